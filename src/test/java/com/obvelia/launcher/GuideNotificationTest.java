/*
 * Drives the guide notification through the theme activity: each test starts it with
 * ThemeActivityTest.start(false), fires the PendingIntent of the first scheduled alarm and drains
 * the main looper. postedView then fetches the notification posted under the id
 * R.drawable.ic_launcher_guide_notification, checks its auto-cancel flag and inflates its
 * RemoteViews so the texts can be read.
 */
package com.obvelia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.honeycomb.launcher.LauncherStandIn;
import com.obvelia.launcher.tron.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GuideNotificationTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    void fireGuideAlarm() throws Exception {
        ThemeActivityTest.start(false);
        // Assumes the guide alarm is the first one scheduled.
        shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    View postedView() throws Exception {
        fireGuideAlarm();
        Notification notification = notifications.getNotification(R.drawable.ic_launcher_guide_notification);
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
        // apply inflates the remote layout into a real view tree; the FrameLayout is only its
        // parent.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void guideAlarmPostsNotificationWithoutLauncher() throws Exception {
        View view = postedView();
        assertEquals("Tron Launcher Theme", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Install", ((TextView) view.findViewById(R.id.notification_btn_text)).getText().toString());
    }

    @Test
    public void guideAlarmPostsNothingWithLauncher() throws Exception {
        LauncherStandIn.install(45);
        fireGuideAlarm();
        assertEquals(0, notifications.size());
    }

    @Test
    public void notificationButtonOpensStorePageAndCancelsIt() throws Exception {
        postedView().findViewById(R.id.notification_btn_text).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class, store).create().get();
        // Creating StoreActivity must start the store page and leave no notification behind.
        assertEquals(ThemeActivityTest.MARKET_PAGE, shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(0, notifications.size());
        assertTrue(activity.isFinishing());
    }
}
