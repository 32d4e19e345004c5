/*
 * Progress dialog made only through create, which sets its message and stops the back key from
 * cancelling it; the caller must show and dismiss it.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public class ThemeProgressDialog extends ProgressDialog {
    private ThemeProgressDialog(Context context) {
        super(context);
    }

    public static ThemeProgressDialog create(Context context, String text) {
        ThemeProgressDialog dialog = new ThemeProgressDialog(context);
        dialog.setMessage(text);
        dialog.setCancelable(false);
        return dialog;
    }
}
