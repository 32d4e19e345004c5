/*
 * Builds and starts intents for the package in LAUNCHER_PACKAGE and checks whether a package is
 * installed. Home-category intents go either to whatever home app the system resolves or are
 * pinned to that package.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class LauncherUtils {
    private static final String LAUNCHER_PACKAGE = "com.honeycomb.launcher";

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void goToLauncher(Activity activity) {
        activity.startActivity(homeIntent());
    }

    public static void openLauncher(Activity activity) {
        // Pinned to the package, startActivity throws ActivityNotFoundException when it has no
        // matching home activity.
        activity.startActivity(homeIntent().setPackage(LAUNCHER_PACKAGE));
    }

    public static void openLauncherWithAction(Activity activity, String actionClass) {
        // The launcher receives actionClass under the extra key load.theme.on.launch.
        activity.startActivity(homeIntent().setPackage(LAUNCHER_PACKAGE).putExtra("load.theme.on.launch", actionClass));
    }

    public static void showMoreThemes(Activity activity) {
        activity.startActivity(new Intent(LAUNCHER_PACKAGE + ".ACTION_MORE_THEMES").setPackage(LAUNCHER_PACKAGE));
    }

    private static Intent homeIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    }
}
