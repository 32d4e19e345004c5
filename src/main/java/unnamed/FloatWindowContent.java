/*
 * Dialog kinds; ThemeFloatWindowManager treats every value other than GUIDE_DOWNLOAD_LAUNCHER
 * alike.
 */
package unnamed;

public class FloatWindowContent {
    public enum Type {
        GUIDE_DOWNLOAD_LAUNCHER,
        DISCOVER_THEME
    }
}
