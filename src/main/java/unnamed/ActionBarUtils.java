/*
 * Turns the toolbar's overflow icon white; the activity's layout must hold a Toolbar with id
 * action_bar.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;

import com.obvelia.launcher.tron.R;

public class ActionBarUtils {
    public static void tintOverflowButton(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.action_bar);
        Drawable overflow = toolbar.getOverflowIcon();
        if (overflow != null) {
            // mutate gives this drawable its own state, so the tint doesn't spread to other users
            // of the same icon.
            overflow.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            toolbar.setOverflowIcon(overflow);
        }
    }
}
