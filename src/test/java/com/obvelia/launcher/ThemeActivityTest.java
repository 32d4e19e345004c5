/*
 * Robolectric tests that drive ThemeActivity through each launcher state and check what it shows
 * and which intents it starts. The states are: no launcher, an old launcher (version 39), version
 * 40 applying this theme, and version 45 with the theme already current. LauncherStandIn installs
 * the launcher package and binds its customize service. Each helper starts the activity, or clicks
 * a control, and then idles the main looper so that posted work has run before the assertions.
 * Started intents are read one at a time from the shadow application's queue.
 */
package com.obvelia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.honeycomb.launcher.LauncherStandIn;
import com.obvelia.launcher.tron.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import unnamed.BaseApplication;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    /**
     * Both the Download flow and the Upgrade flow must open this store URI; DOWNLOAD and DISCOVER
     * are the back-dialog messages expected without and with the launcher.
     */
    static final String MARKET_PAGE = "market://details?id=com.honeycomb.launcher";
    static final String DOWNLOAD = "This theme needs the launcher. Download it now?";
    static final String DISCOVER = "Discover more themes for your launcher?";
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume; the extra tells the activity whether the launcher
     * opened it, which changes the button label and the back behaviour.
     */
    static ActivityController<ThemeActivity> start(boolean launchedByLauncher) {
        Intent intent = new Intent().putExtra("launched_by_air_launcher", launchedByLauncher);
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static Button button(ThemeActivity activity) {
        return activity.findViewById(R.id.theme_bottom_btn);
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next started
     * activity, or null once none are left.
     */
    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Shared check for the missing-launcher and outdated-launcher cases: the label must match, the
     * download hint must be visible and a click must open the store page.
     */
    void assertOffersStorePage(String text) {
        ThemeActivity activity = start(false).get();
        assertEquals(text, button(activity).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.theme_download_launcher_hint).getVisibility());
        button(activity).performClick();
        assertEquals(MARKET_PAGE, started().getDataString());
    }

    @Test
    public void withoutLauncherDownloadOpensStorePage() {
        assertOffersStorePage("Download");
        // Also checks that BaseApplication's singleton is the Robolectric application instance.
        assertSame(app, BaseApplication.getInstance());
    }

    @Test
    public void oldLauncherUpgradeOpensStorePage() {
        // Version 39 gets Upgrade, while apply() installs 40 and gets the apply path, so in these
        // tests the cutoff lies between 39 and 40.
        LauncherStandIn.install(39);
        assertOffersStorePage("Upgrade");
    }

    Intent apply(String deferredAction) throws InterruptedException {
        LauncherStandIn launcher = LauncherStandIn.install(40);
        launcher.deferredAction = deferredAction;
        ThemeActivity activity = start(false).get();
        assertEquals(View.GONE, activity.findViewById(R.id.theme_download_launcher_hint).getVisibility());
        button(activity).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Applying may finish asynchronously, so this polls up to 500 times at 10 ms (about 5 s),
        // idling the looper each time so broadcasts and callbacks queued meanwhile run.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertFalse(progress.isShowing());
        assertEquals(app.getPackageName(), launcher.getCurrentTheme());
        Intent opened = started();
        assertEquals(LauncherStandIn.PACKAGE, opened.getPackage());
        assertTrue(opened.hasCategory(Intent.CATEGORY_HOME));
        return opened;
    }

    @Test
    public void applySetsThemeAndOpensLauncher() throws InterruptedException {
        // With no deferred action, the home intent carries no extra and the toast says the theme
        // was applied.
        assertNull(apply(null).getStringExtra("load.theme.on.launch"));
        assertEquals("Theme applied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyWithDeferredActionOpensLauncherWithIt() throws InterruptedException {
        assertEquals("SetWallpaper", apply("SetWallpaper").getStringExtra("load.theme.on.launch"));
        assertEquals("Theme will be applied in the launcher", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appliedThemeOpensLauncherOrGoesHome() {
        // Marks this theme as already current: when the launcher started the activity it offers
        // Open, and when the user started it the activity finishes and sends a home intent with no
        // package.
        LauncherStandIn.install(45).setCurrentTheme(app.getPackageName());
        ThemeActivity byLauncher = start(true).get();
        assertEquals("Open", button(byLauncher).getText().toString());
        button(byLauncher).performClick();
        assertEquals(LauncherStandIn.PACKAGE, started().getPackage());
        ThemeActivity byUser = start(false).get();
        assertTrue(byUser.isFinishing());
        Intent home = started();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertNull(home.getPackage());
    }

    @Test
    public void moreThemesMenuOnlyWithLauncher() {
        Toolbar toolbar = start(false).get().findViewById(R.id.action_bar);
        // The menu item is absent without the launcher; a new activity started after install shows
        // it.
        assertNull(toolbar.getMenu().findItem(R.id.action_more_themes));
        LauncherStandIn.install(45);
        toolbar = start(false).get().findViewById(R.id.action_bar);
        toolbar.getMenu().performIdentifierAction(R.id.action_more_themes, 0);
        assertEquals("com.honeycomb.launcher.ACTION_MORE_THEMES", started().getAction());
    }

    @Test
    public void packageChangesRefreshState() {
        ThemeActivity activity = start(false).get();
        LauncherStandIn.install(45);
        // These broadcasts reach the activity that is already running, so its button must change
        // without a restart.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.honeycomb.launcher")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Apply", button(activity).getText().toString());
        LauncherStandIn.uninstall();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.honeycomb.launcher")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download", button(activity).getText().toString());
    }

    /**
     * Presses back and returns the dialog that is now showing after checking its message.
     */
    AlertDialog back(ThemeActivity activity, String message) {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void backShowsFloatWindowThatBackAndStopDismiss() {
        ActivityController<ThemeActivity> controller = start(false);
        ThemeActivity activity = controller.get();
        click(back(activity, DOWNLOAD), DialogInterface.BUTTON_POSITIVE);
        assertEquals(MARKET_PAGE, started().getDataString());
        AlertDialog dialog = back(activity, DOWNLOAD);
        // A second back press dismisses the dialog but leaves the activity running.
        activity.onBackPressed();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog = back(activity, DOWNLOAD);
        // Stopping the activity must also dismiss a dialog that is still showing.
        controller.stop();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backWithLauncherOffersMoreThemesOrExit() {
        LauncherStandIn.install(45);
        ThemeActivity activity = start(false).get();
        click(back(activity, DISCOVER), DialogInterface.BUTTON_POSITIVE);
        assertEquals("com.honeycomb.launcher.ACTION_MORE_THEMES", started().getAction());
        click(back(activity, DISCOVER), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // When the launcher started the activity, back finishes it directly and shows no dialog.
        ThemeActivity byLauncher = start(true).get();
        byLauncher.onBackPressed();
        assertTrue(byLauncher.isFinishing());
    }

    @Test
    public void firstStartSchedulesGuideAlarmsOnce() {
        // Two starts but five alarms: scheduling must happen only on the first start.
        start(false);
        start(false);
        List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(5, alarms.size());
        long first = alarms.get(0).getTriggerAtMs();
        // The first alarm must fall within the next 24 hours.
        assertTrue(first > System.currentTimeMillis() && first <= System.currentTimeMillis() + 24 * 3600 * 1000L);
        int[] days = {0, 2, 6, 15, 29};
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < days.length; i++) {
            c.setTimeInMillis(alarms.get(i).getTriggerAtMs());
            assertEquals(17, c.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, c.get(Calendar.MINUTE));
            // Each alarm is at 17:00, and its day offset from the first alarm is rounded. For
            // example, 2 × 86,400,000 ms gives 2; rounding also absorbs a 23- or 25-hour day,
            // where 0.958 still rounds to 1.
            assertEquals(days[i], Math.round((c.getTimeInMillis() - first) / (24 * 3600 * 1000.0)));
        }
    }
}
