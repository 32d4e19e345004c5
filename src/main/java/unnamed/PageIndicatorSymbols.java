/*
 * Symbols AdvancedPageIndicator draws per page; CIRCLE takes its default branch.
 */
package unnamed;

public class PageIndicatorSymbols {
    public enum Symbol {
        CIRCLE,
        PLUS_SIGN,
        RECT
    }
}
