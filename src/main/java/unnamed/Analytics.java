// Stand-in for the analytics service (none exists here): events go to the log.
package unnamed;

import android.util.Log;

public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String name) {
        Log.i(TAG, name);
    }

    public static void logEventWithParam(String name, String key, String value) {
        Log.i(TAG, name + " " + key + "=" + value);
    }
}
