/*
 * Taps on the launcher guide notification open this activity, on first launch or on a redelivered
 * intent; it logs which part was tapped, opens the launcher's store page, cancels the notification
 * and finishes at once.
 */
package com.obvelia.launcher;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvelia.launcher.tron.R;

import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.BaseApplication;
import unnamed.CrashReporter;
import unnamed.MarketUtils;

/**
 * Opens the launcher's store page from the launcher guide notification.
 */
public class StoreActivity extends BaseActivity {
    /**
     * Notification id from the button intent's extra; it is 0 until a button intent arrives.
     */
    private int notificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent(getIntent());
        cancelNotificationAndFinish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
        cancelNotificationAndFinish();
    }


    // Check whether the notification's button or another part of it was clicked.
    private void handleIntent(Intent intent) {
        if (intent != null && intent.hasExtra("install_button_clicked")) {
            notificationId = intent.getIntExtra("install_button_clicked", 0);
            Analytics.logEventWithParam("Main_Notification_Clicked", "type", "Btn");

        } else {
            Analytics.logEventWithParam("Main_Notification_Clicked", "type", "Others");

        }
    }

    // Open the launcher's store page, cancel the guide notification and finish.
    private void cancelNotificationAndFinish() {
        MarketUtils.openAppPage("com.honeycomb.launcher");

        NotificationManager notificationManager = (NotificationManager) BaseApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // A zero id falls back to the drawable id the receiver posts with, so taps on the
            // title, description or icon also cancel the notification.
            notificationManager.cancel(notificationId == 0 ?
                    R.drawable.ic_launcher_guide_notification
                    : notificationId);
        } catch (Exception e) {
            CrashReporter.getInstance().logException(e);
        }

        finish();
    }
}
