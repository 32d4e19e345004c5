/*
 * Builds an AlertDialog from a process-wide instance and keeps the last one so callers can check
 * it or close it. For GUIDE_DOWNLOAD_LAUNCHER the positive button opens the store page of the
 * package named in air_launcher_package; for the other type it calls LauncherUtils.showMoreThemes.
 * The negative button finishes the activity.
 */
package com.obvelia.launcher.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.obvelia.launcher.tron.R;

import unnamed.FloatWindowContent;
import unnamed.LauncherUtils;
import unnamed.MarketUtils;

public class ThemeFloatWindowManager {
    private static final ThemeFloatWindowManager INSTANCE = new ThemeFloatWindowManager();
    private AlertDialog dialog;

    public static ThemeFloatWindowManager getInstance() {
        return INSTANCE;
    }

    public void show(final Activity activity, final FloatWindowContent.Type type) {
        boolean download = type == FloatWindowContent.Type.GUIDE_DOWNLOAD_LAUNCHER;
        dialog = new AlertDialog.Builder(activity)
                .setMessage(download ? R.string.float_window_download_message : R.string.float_window_discover_message)
                .setPositiveButton(download ? R.string.download_btn : R.string.action_more_themes, (d, which) -> {
                    if (download) {
                        MarketUtils.openAppPage(activity.getString(R.string.air_launcher_package));
                    } else {
                        LauncherUtils.showMoreThemes(activity);
                    }
                })
                .setNegativeButton(R.string.float_window_exit, (d, which) -> activity.finish())
                .show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Assumes show has run: the field is null before that and after each dismiss.
     */
    public void dismiss() {
        dialog.dismiss();
        dialog = null;
    }
}
