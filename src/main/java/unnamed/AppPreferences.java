/*
 * Thin wrapper over the application's default SharedPreferences; getDefault builds a new wrapper
 * on each call and needs BaseApplication.onCreate to have run.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    private final SharedPreferences prefs;

    private AppPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static AppPreferences getDefault() {
        return new AppPreferences(PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background.
        prefs.edit().putBoolean(key, value).apply();
    }
}
