/*
 * Opens a store details page by the market scheme from the application context, which needs
 * FLAG_ACTIVITY_NEW_TASK.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

public class MarketUtils {
    public static void openAppPage(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        BaseApplication.getInstance().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
