// Stand-in for the crash report service (none exists here): exceptions go to the log.
package unnamed;

import android.util.Log;

public class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void logException(Throwable e) {
        Log.w("CrashReporter", e);
    }
}
