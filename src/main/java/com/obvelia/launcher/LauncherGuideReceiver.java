/*
 * The alarms that ThemeActivity schedules target this receiver, which posts a custom-layout
 * notification pointing the user to the launcher, but only when the launcher package is not
 * installed. Every clickable part of the notification opens StoreActivity. The button's intent
 * carries an extra that StoreActivity reads as the notification id; the title, description and
 * icon share a second intent without that extra. Posting errors go to the crash reporter instead
 * of being thrown.
 */
package com.obvelia.launcher;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.obvelia.launcher.tron.R;

import unnamed.Analytics;
import unnamed.BaseApplication;
import unnamed.CrashReporter;
import unnamed.LauncherUtils;
import unnamed.Notifications;
import unnamed.StyledNotifications;

/**
 * Posts the launcher download guide notification when the launcher is not installed.
 */

public class LauncherGuideReceiver extends BroadcastReceiver {
    /**
     * The two request codes differ so the button intent and the plain intent become separate
     * PendingIntents; with one code, two intents for the same activity would match and the
     * button's extra would not stay apart.
     */
    private static int contentRequestCode = 0;
    private static int actionRequestCode = 102;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean hasInstalledHomeLauncher = LauncherUtils.isPackageInstalled(context, "com.honeycomb.launcher");
        if (hasInstalledHomeLauncher) {
            return;
        }

        Analytics.logEvent("Main_Notification_viewed");

        Intent linkIntent = new Intent(context, StoreActivity.class);
        // The value is the drawable id also used below as the notification id, so StoreActivity
        // can cancel exactly this notification.
        linkIntent.putExtra("install_button_clicked",
                R.drawable.ic_launcher_guide_notification);
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, contentRequestCode,
                linkIntent, 0);

        Intent iconIntent = new Intent(context, StoreActivity.class);
        PendingIntent iconPendingIntent = PendingIntent.getActivity(context, actionRequestCode,
                iconIntent, 0);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_set_as_default);
        remoteViews.setOnClickPendingIntent(R.id.notification_btn_text, contentPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.notification_title, iconPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.notification_description, iconPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.notification_icon, iconPendingIntent);
        remoteViews.setTextViewText(R.id.notification_title,
                context.getString(R.string.theme_app_name));
        remoteViews.setTextViewText(R.id.notification_description,
                context.getString(R.string.launcher_guide_notification_description));
        remoteViews.setTextViewText(R.id.notification_btn_text,
                context.getString(R.string.launcher_guide_notification_action));
        remoteViews.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher_guide_notification);

        Notifications.Builder builder = new StyledNotifications.Builder(context).setSmallIcon(R.drawable.notification_home_small_icon);
        builder.notification.contentView = remoteViews;
        // Vibration pattern: no delay, vibrate for 1000 ms, then no pause.
        builder.notification.vibrate = new long[] {0, 1000, 0};
        Notifications.Builder preparedBuilder = builder.prepare();
        NotificationManager notificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            notificationManager.notify(R.drawable.ic_launcher_guide_notification, preparedBuilder.build());
        } catch(Exception e){
            CrashReporter.getInstance().logException(e);
        }

    }
}
