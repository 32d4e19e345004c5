/*
 * Shows a short toast of a string resource through the application context.
 */
package unnamed;

import android.widget.Toast;

public class ToastUtils {
    public static void showToast(int resId) {
        Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
