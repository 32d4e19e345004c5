/*
 * Main theme screen: it shows the theme's preview images in a swipeable pager with an animated
 * page indicator, and a bottom button whose label and action follow the launcher's state (missing,
 * too old, ready to apply, already applied). detectLauncherState works out that state from the
 * installed launcher's version and, once bindLauncherService has connected, from the launcher's
 * customize service; refreshState then updates the views. onStart binds the service and registers
 * a package receiver, and onStop releases both. The first run also schedules the guide
 * notification alarms that LauncherGuideReceiver handles.
 */
package com.obvelia.launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.honeycomb.launcher.theme.NonUniformPageWidthViewPager;
import com.honeycomb.launcher.view.AdvancedPageIndicator;
import com.obvelia.launcher.dialog.ThemeFloatWindowManager;
import com.obvelia.launcher.tron.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.ActionBarUtils;
import unnamed.Analytics;
import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.CrashReporter;
import unnamed.FloatWindowContent;
import unnamed.ICustomizeService;
import unnamed.LauncherUtils;
import unnamed.MarketUtils;
import unnamed.NonFatalException;
import unnamed.PageIndicatorSymbols;
import unnamed.RatioLayout;
import unnamed.ThemeProgressDialog;
import unnamed.ToastUtils;

public class ThemeActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = ThemeActivity.class.getSimpleName();

    /**
     * Set in onStart and by PackageChangeReceiver; it decides whether the options menu appears and
     * which floating window a back press shows.
     */
    private boolean launcherInstalled;
    private LauncherState launcherState = LauncherState.NO_LAUNCHER;

    private NonUniformPageWidthViewPager previewPager;
    AdvancedPageIndicator pageIndicator;
    /**
     * The next onPageSelected clears this flag, so a page change caused by a tap is not logged as
     * a slide.
     */
    boolean previewTapped = false; // indicate a user tap one of the previews

    private Button bottomButton;
    private View downloadHintView;
    private TextView downloadHintText;
    /**
     * Set to this app's package name only in detectLauncherState, and only while the service is
     * available; it is sent to the launcher on apply, and READY is returned only right after it is
     * set.
     */
    String themePackage;

    /**
     * Guards onStart so the toolbar and preview pages are built once per activity instance, while
     * the views themselves are looked up again on every start.
     */
    private boolean previewsLoaded;
    private boolean launchedByAirLauncher;
    /**
     * True between onStop and the next onStart; lets a service connection that completes after
     * stop unbind at once.
     */
    private boolean stopped = false;
    private PackageChangeReceiver packageReceiver;
    /**
     * True only after a connection was accepted, so onStop unbinds only a connection that actually
     * arrived.
     */
    private boolean serviceBound;

    /**
     * Non-null while connected; needed to tell READY from APPLIED.
     */
    ICustomizeService customizeService = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        readLaunchedByExtra(getIntent());

        // schedule notifications at 5pm that guide the user to download the launcher
        AppPreferences prefs = AppPreferences.getDefault();
        // The flag is set only after the alarms are scheduled, so scheduling happens only on a
        // creation that finds the flag unset.
        final String KEY_LAUNCHER_GUIDE_NOTIFICATION = "guide_to_launcher_notification";
        boolean hasTriggeredNotification = prefs.getBoolean(KEY_LAUNCHER_GUIDE_NOTIFICATION, false);
        if (!hasTriggeredNotification) {
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);
            int sec = c.get(Calendar.SECOND);
            int timeToFirstNotify = 0;
            // Seconds until the next 17:00 local time: at 18:30:00, passed is 5400 and the wait is
            // 86400 - 5400 = 81000 s, which reaches 17:00 the next day; exactly 17:00:00 also
            // waits a full day.
            if (hour >= 17) {
                int inCurDay = hour - 17;
                int passed = inCurDay * 3600 + min * 60 + sec;
                timeToFirstNotify = 24*3600 - passed;
            } else {
                // Before 17:00 the wait is the rest of today, e.g. 09:00:00 gives 61200 - 32400 =
                // 28800 s.
                timeToFirstNotify = 17 * 3600 - (hour*3600 + min*60 + sec) ;
            }

            AlarmManager am  = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(this, LauncherGuideReceiver.class);
            // gaps in days between the notifications
            int[] dayGaps = new int[] {0, 2, 4, 9, 14};
            c.add(Calendar.SECOND, timeToFirstNotify);
            for (int i = 0; i < dayGaps.length; ++i) {
                // Each alarm gets its own request code (a base plus the index); with one shared
                // code the same PendingIntent would come back and each set call would replace the
                // previous alarm.
                PendingIntent pending = PendingIntent.getBroadcast(this, 2017111917 + i, intent, 0);
                // The gaps accumulate on the same calendar, so the five alarms fall 0, 2, 6, 15
                // and 29 days after the first 17:00.
                c.add(Calendar.SECOND, dayGaps[i] * 24 * 3600);
                am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pending);
            }
            prefs.putBoolean(KEY_LAUNCHER_GUIDE_NOTIFICATION, true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readLaunchedByExtra(intent);
    }

    private void readLaunchedByExtra(Intent intent) {
        // Read again for every new intent so the flag reflects the latest launch; it changes how
        // APPLIED and the back key behave.
        launchedByAirLauncher = intent.getBooleanExtra("launched_by_air_launcher", false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The more-themes menu appears only when the launcher was found installed.
        if (launcherInstalled) {
            getMenuInflater().inflate(R.menu.menu_theme, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_more_themes:
                Analytics.logEvent("Main_MoreThemes_Clicked");
                LauncherUtils.showMoreThemes(this);
                break;
        }

        // Every item, including the one handled above, also goes to the base handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Install state is checked again on each start, since the launcher may have been added or
        // removed while the screen was stopped.
        launcherInstalled = LauncherUtils.isPackageInstalled(this, "com.honeycomb.launcher");
        stopped = false;

        previewPager = findViewById(R.id.theme_swipe);
        pageIndicator = findViewById(R.id.theme_intro_page_indicator);
        bottomButton = findViewById(R.id.theme_bottom_btn);
        downloadHintView = findViewById(R.id.theme_download_launcher_hint);
        downloadHintText = downloadHintView.findViewById(R.id.theme_download_launcher_hint_text);

        // setup previews
        if (!previewsLoaded) {
            Toolbar toolbar = findViewById(R.id.action_bar);
            toolbar.setTitleTextColor(Color.WHITE);
            getDelegate().setSupportActionBar(toolbar);
            ActionBarUtils.tintOverflowButton(this);
            // The theme name, preview count and preview images are looked up by resource name in
            // this app's own package.
            Resources res = getResources();
            // fill title text
            String title = res.getString(res.getIdentifier("theme_name", "string", getPackageName()));
            getDelegate().getSupportActionBar().setTitle(title);
            // inflate theme previews
            int previewsCount = res.getInteger(res.getIdentifier("theme_preview_count", "integer", getPackageName()));
            if (previewsCount > 0) {
                List<PageIndicatorSymbols.Symbol> symbols = new ArrayList<>();
                // Resource names count pages from 1 (theme_preview_1 and on), while each image's
                // tag holds the zero-based page index that onClick passes to snapToPage; the
                // indicator gets one circle symbol per page.
                for (int i = 1; i <= previewsCount; i++) {
                    symbols.add(PageIndicatorSymbols.Symbol.CIRCLE);
                    Drawable previewImage = ResourcesCompat.getDrawable(res, res.getIdentifier("theme_preview_" + i, "drawable", getPackageName()), null);
                    RatioLayout preview = new RatioLayout(this);
                    preview.ratioMode = 1;
                    preview.ratioWidth = 9;
                    preview.ratioHeight = 16;
                    ImageView innerImageView = new ImageView(this);
                    innerImageView.setTag(i - 1);
                    innerImageView.setOnClickListener(this);
                    innerImageView.setImageDrawable(previewImage);
                    preview.addView(innerImageView);
                    previewPager.addView(preview);
                }
                pageIndicator.setSymbols(symbols);
            }
            previewsLoaded = true;
        }

        // When no service is held yet, an installed launcher that is new enough shows as
        // UNDETERMINED until the connection calls refreshState again.
        refreshState();

        bindLauncherService();

        // handle swipe events
        previewPager.setOnPageChangedListener(new NonUniformPageWidthViewPager.OnPageChangedListener() {
            @Override
            public void onPageScrolled(int currentPage, float progress) {
                AdvancedPageIndicator indicator = pageIndicator;
                if (!Float.isInfinite(progress) && !Float.isNaN(progress)) {
                    float offset;
                    int position;
                    // Normalizes the scroll: a non-positive progress on any page after the first
                    // counts as moving on from the previous page, e.g. page 2 with progress -0.3
                    // becomes position 1 with offset 0.7.
                    if (currentPage > 0 && progress <= 0.0F) {
                        offset = progress + 1.0F;
                        position = currentPage - 1;
                    } else {
                        position = currentPage;
                        offset = progress;
                    }
                    float radiusRange = indicator.maxDotRadius - indicator.minSelectedRadius;
                    // Forward scroll: the head dot stays at the minimum radius until offset 0.25
                    // and then grows linearly to maxDotRadius at 1, while the tail shrinks from
                    // maxDotRadius to the minimum.
                    if (progress > 0.0F) {
                        if (offset < 0.25F) {
                            indicator.selection.head.radius = indicator.minSelectedRadius;
                        } else {
                            indicator.selection.head.radius = (offset - 0.25F) / 0.75F * radiusRange + indicator.minSelectedRadius;
                        }
                        indicator.selection.tail.radius = (1.0F - offset) * radiusRange + indicator.minSelectedRadius;
                    } else if (progress < 0.0F) {
                        // Backward scroll mirrors this: the head grows with offset, and the tail
                        // shrinks to the minimum by offset 0.75 and stays there; when progress is
                        // exactly 0 the radii are left unchanged.
                        indicator.selection.head.radius = offset * radiusRange + indicator.minSelectedRadius;
                        if (offset < 0.75F) {
                            indicator.selection.tail.radius = (0.75F - offset) / 0.75F * radiusRange + indicator.minSelectedRadius;
                        } else {
                            indicator.selection.tail.radius = indicator.minSelectedRadius;
                        }
                    }

                    // distance between the centers of two neighbouring dots
                    float dotStep = 2.0F * indicator.dotRadius + indicator.dotSpacing;
                    float baseX;
                    if (indicator.rtl) {
                        baseX = indicator.indicatorWidth - indicator.maxDotRadius - indicator.getDisplayIndex(position) * dotStep;
                    } else {
                        baseX = indicator.maxDotRadius + indicator.getDisplayIndex(position) * dotStep;
                    }
                    // The head moves one dot step while offset goes from 0 to 0.5, along an
                    // arctangent curve scaled to run from 0 to 1; e.g. offset 0.25 gives (atan(0)
                    // + atan(0.5)) / (2·atan(0.5)) = 0.5.
                    float headProgress = offset < 0.5F
                            ? (float) ((Math.atan(offset / 0.5F * 0.5F * 2.0F - 0.5F) + Math.atan(0.5)) / (2.0 * Math.atan(0.5)))
                            : 1.0F;
                    indicator.selection.head.x = headProgress * (indicator.rtl ? -1 : 1) * dotStep + baseX;
                    // The tail follows the same curve while offset goes from 0.5 to 1, so the
                    // selection stretches toward the next dot and then contracts behind it; RTL
                    // flips the direction.
                    float tailProgress = offset > 0.5F
                            ? (float) ((Math.atan((offset - 0.5F) / 0.5F * 0.5F * 2.0F - 0.5F) + Math.atan(0.5))
                            / (2.0 * Math.atan(0.5))) : 0.0F;
                    indicator.selection.tail.x = tailProgress * (indicator.rtl ? -1 : 1) * dotStep + baseX;

                    // Top byte of each ARGB color, i.e. its alpha, used to fade between dot and
                    // highlight.
                    int dotShade = indicator.dotColor >>> 24;
                    int highlightShade = indicator.highlightColor >>> 24;
                    // Offset past which a plus-sign neighbour takes over; e.g. with dotRadius 4
                    // and dotSpacing 8, dotStep is 16 and the threshold is 0.375.
                    float plusThreshold = 0.5F * (indicator.dotRadius + indicator.dotSpacing) / dotStep;
                    int nextPosition = (int) Math.ceil(position + offset);
                    // When scrolling toward a plus sign, the head stops just past the current dot
                    // with a fixed radius. Meanwhile the plus sign's alpha and radius grow from
                    // the dot's values to the highlight alpha and maxDotRadius as offset goes from
                    // the threshold to 1.
                    if (nextPosition >= 0 && nextPosition < indicator.symbols.size()
                            && indicator.symbols.get(nextPosition) == PageIndicatorSymbols.Symbol.PLUS_SIGN
                            && offset > plusThreshold) {
                        indicator.selection.head.radius = radiusRange * ((plusThreshold - 0.25F) / 0.75F) + indicator.minSelectedRadius;
                        if (indicator.rtl) {
                            indicator.selection.head.x = indicator.indicatorWidth - indicator.maxDotRadius
                                    - indicator.getDisplayIndex(position) * dotStep
                                    - indicator.dotRadius - indicator.dotSpacing;
                        } else {
                            indicator.selection.head.x = indicator.maxDotRadius
                                    + indicator.getDisplayIndex(position) * dotStep
                                    + indicator.dotRadius + indicator.dotSpacing;
                        }
                        int shade = (int) ((offset - plusThreshold) * (highlightShade - dotShade) / (1.0F - plusThreshold)) + dotShade;
                        // Keeps the dot color's RGB and replaces only its alpha byte.
                        indicator.plusSignColor = shade << 24 | indicator.dotColor & 0xffffff;
                        indicator.plusSignRadius = (offset - plusThreshold) * (indicator.maxDotRadius - indicator.dotRadius)
                                / (1.0F - plusThreshold) + indicator.dotRadius;
                    } else {
                        indicator.plusSignColor = indicator.dotColor;
                        indicator.plusSignRadius = indicator.dotRadius;
                    }
                    // A negative position is reported as a non-fatal error and drawing continues;
                    // the index checks below skip symbol lookups for it.
                    if (position < 0) {
                        CrashReporter.getInstance().logException(new NonFatalException("position = " + currentPage
                                + ", unifiedPosition = " + position + ", offset: " + progress));
                    }
                    // A rectangle symbol on the current page fades from the highlight alpha and
                    // maxDotRadius at offset 0 to plain dot values at offset 0.5; the addition
                    // binds before the shift, so the whole sum becomes the alpha byte.
                    if (position >= 0 && position < indicator.symbols.size()
                            && indicator.symbols.get(position) == PageIndicatorSymbols.Symbol.RECT && offset < 0.5F) {
                        indicator.rectColor = dotShade + (int) ((highlightShade - dotShade) * (0.5F - offset) / 0.5F) << 24
                                | indicator.dotColor & 0xffffff;
                        indicator.rectRadius = indicator.dotRadius
                                + (0.5F - offset) * (indicator.maxDotRadius - indicator.dotRadius) / 0.5F;
                    } else {
                        indicator.rectColor = indicator.dotColor;
                        indicator.rectRadius = indicator.dotRadius;
                    }
                    indicator.currentIndex = position;
                    // Only a scroll that lands exactly on offset 1 moves the indicator's index on
                    // to the next page.
                    if (offset == 1.0F) {
                        indicator.currentIndex++;
                        indicator.setIndex(indicator.currentIndex);
                    }
                    indicator.invalidate();
                }
            }

            @Override
            public void onPageSelected(int currentPage) {
                // A page change caused by tapping a preview only clears the flag; swipes update
                // the indicator and are logged.
                if (previewTapped) {
                    previewTapped = false;
                } else {
                    pageIndicator.setIndex(currentPage);
                    Analytics.logEvent("Main_Preview_Slided");
                }
            }
        });

        bottomButton.setOnClickListener(this);

        // Registered on every start and unregistered in onStop, so the two calls stay paired; the
        // "package" data scheme makes the intents carry the package name.
        packageReceiver = new PackageChangeReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);

        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Set first so that a service connection arriving later unbinds itself instead of holding
        // on to the service.
        stopped = true;
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
            customizeService = null;
        }

        super.onStop();

        unregisterReceiver(packageReceiver);

        // A floating window still on screen is dismissed when the screen stops.
        if (ThemeFloatWindowManager.getInstance().isShowing()) {
            ThemeFloatWindowManager.getInstance().dismiss();
        }
    }

    /**
     * Recomputes the launcher state and updates the bottom button and download hint to match;
     * called from onStart, after the service connects, from bindLauncherService when already
     * connected, and on package removal.
     */
    private void refreshState() {
        launcherState = detectLauncherState();
        switch (launcherState) {
            case NO_LAUNCHER:
                bottomButton.setText(getString(R.string.download_btn));
                bottomButton.setBackgroundResource(R.drawable.selector_blue_btn);
                downloadHintText.setText(getString(R.string.download_launcher_hint));
                downloadHintView.setVisibility(View.VISIBLE);
                break;
            case LAUNCHER_UPGRADE_NEEDED:
                bottomButton.setText(getString(R.string.upgrade_btn));
                bottomButton.setBackgroundResource(R.drawable.selector_blue_btn);
                downloadHintText.setText(getString(R.string.upgrade_launcher_hint));
                downloadHintView.setVisibility(View.VISIBLE);
                break;
            case READY:
                downloadHintView.setVisibility(View.GONE);
                bottomButton.setText(getString(R.string.apply_btn));
                bottomButton.setBackgroundResource(R.drawable.selector_blue_btn);
                break;
            case APPLIED:
                // Already applied: when opened from the launcher, the screen offers to open the
                // theme; otherwise it hands off to the launcher, logs the view and finishes
                // without a transition animation.
                if (launchedByAirLauncher) {
                    downloadHintView.setVisibility(View.GONE);
                    bottomButton.setText(getString(R.string.open_theme_btn));
                    bottomButton.setBackgroundResource(R.drawable.selector_blue_btn);
                } else {
                    Analytics.logEvent("Main_Launcher_Viewed");
                    LauncherUtils.goToLauncher(this);
                    finish();
                    overridePendingTransition(0, 0);
                }
                break;
            // UNDETERMINED lands here: only the background is set, so the earlier text and hint
            // stay, and onClick has no case for this state.
            default:
                bottomButton.setBackgroundResource(R.drawable.selector_blue_btn);
                break;
        }
    }

    private LauncherState detectLauncherState() {
        PackageInfo homeApp = null;
        try {
            // A missing package throws NameNotFoundException, which leaves homeApp null and gives
            // NO_LAUNCHER.
            homeApp = getPackageManager().getPackageInfo("com.honeycomb.launcher", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (homeApp == null) {
            return LauncherState.NO_LAUNCHER;
        }
        Resources res = getResources();
        int minCodeId = res.getIdentifier("minimum_launcher_version_code", "integer", getPackageName());
        int targetCodeId = res.getIdentifier("target_launcher_version_code", "integer", getPackageName());
        int minCode = res.getInteger(minCodeId);
        // Below the minimum version code the theme is unsupported; between the minimum and the
        // target it is still usable, and the state then depends on the service.
        if (homeApp.versionCode < minCode) {
            String msg = "Launcher version %s (%d) is too low to support this theme, minimum version code %d";
            String.format(Locale.US, msg, homeApp.versionName, homeApp.versionCode, minCode);
            return LauncherState.LAUNCHER_UPGRADE_NEEDED;
        } else {
            int targetCode = res.getInteger(targetCodeId);
            if (homeApp.versionCode < targetCode) {
                String msg = "Launcher version %s (%d) is too low to fully support this theme, target version code %d";
                String.format(Locale.US, msg, homeApp.versionName, homeApp.versionCode, targetCode);
            }
            // With a connected service, the launcher's current theme is compared with this package
            // name; with no service, or when the remote call fails, the state is UNDETERMINED.
            if (customizeService != null) {
                try {
                    themePackage = getPackageName();
                    return themePackage.equals(customizeService.getCurrentTheme()) ? LauncherState.APPLIED : LauncherState.READY;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return LauncherState.UNDETERMINED;
        }
    }

    private void bindLauncherService() {
        // Binds only when no service is held, and the result arrives later in serviceConnection,
        // which refreshes the state; with a service already held, the state is refreshed directly.
        if (customizeService == null) {
            Intent intent = new Intent("com.honeycomb.launcher.ACTION_CUSTOMIZE_SERVICE");
            // Setting the package makes the intent explicit, which bindService requires on newer
            // Android versions.
            intent.setPackage("com.honeycomb.launcher");
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            refreshState();
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // A bind started in onStart may complete after onStop; serviceBound is still false at
            // that point, so onStop did not unbind and the unbind happens here.
            if (stopped) {
                unbindService(serviceConnection);
                return;
            }

            serviceBound = true;
            customizeService = ICustomizeService.Stub.asInterface(iBinder);
            refreshState();
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            // serviceBound stays true, so onStop still unbinds the connection.
            customizeService = null;
        }
    };

    @Override
    public void onClick(View view) {
        if (view == bottomButton) {
            switch (launcherState) {
                case NO_LAUNCHER:
                    MarketUtils.openAppPage(getString(R.string.air_launcher_package));
                    Analytics.logEventWithParam("Main_Btn_Clicked", "type", "NeedDownload");
                    break;
                case LAUNCHER_UPGRADE_NEEDED:
                    MarketUtils.openAppPage(getString(R.string.air_launcher_package));
                    Analytics.logEventWithParam("Main_Btn_Clicked", "type", "NeedsUpdate");
                    break;
                case READY:
                    final ThemeProgressDialog progressDialog = ThemeProgressDialog.create(this, getString(R.string.theme_setting_progress_dialog_text));
                    progressDialog.show();

                    // The remote call runs off the main thread while a progress dialog shows, and
                    // its result arrives later as a broadcast.
                    new Thread() {
                        @Override
                        public void run() {
                            // A local copy, so a disconnect that clears the field during the call
                            // does not affect this run.
                            ICustomizeService service = customizeService;
                            BroadcastReceiver reloadReceiver = null;
                            try {
                                if (service != null) {
                                    // The reload receiver is registered before setCurrentTheme so
                                    // a quick reply is not missed, and it unregisters itself on
                                    // the first broadcast.
                                    registerReceiver(reloadReceiver = new BroadcastReceiver() {
                                        @Override
                                        public void onReceive(Context context, Intent intent) {
                                            unregisterReceiver(this);
                                            progressDialog.dismiss();

                                            // When present, the extra holds an action class string
                                            // that is handed to openLauncherWithAction; without it
                                            // the launcher is simply opened.
                                            if (intent.hasExtra("load.theme.on.launch")) {
                                                String actionClass = intent.getStringExtra("load.theme.on.launch");
                                                ToastUtils.showToast(R.string.theme_toast_set_deferred_action);
                                                LauncherUtils.openLauncherWithAction(ThemeActivity.this, actionClass);
                                            } else {
                                                ToastUtils.showToast(R.string.theme_toast_set_success);
                                                LauncherUtils.openLauncher(ThemeActivity.this);
                                            }

                                            ThemeActivity.this.finish();
                                        }
                                    }, new IntentFilter("com.honeycomb.launcher.broadcast.THEME_RELOAD_FINISHED"));

                                    service.setCurrentTheme(themePackage);
                                }
                            } catch (RemoteException | Resources.NotFoundException e) {
                                e.printStackTrace();
                                // On failure the receiver, if it was registered, is removed and
                                // the dialog closed, leaving the screen open.
                                if (reloadReceiver != null) {
                                    unregisterReceiver(reloadReceiver);
                                }
                                progressDialog.dismiss();
                            }
                        }
                    }.start();
                    Analytics.logEventWithParam("Main_Btn_Clicked", "type", "Apply");
                    break;
                case APPLIED:
                    LauncherUtils.openLauncher(this);
                    Analytics.logEventWithParam("Main_Btn_Clicked", "type", "Open");
                    break;
            }
        } else if (view instanceof ImageView && view.getTag() != null) {
            previewPager.snapToPage((int) view.getTag());
            // Set so that the page selection caused by the snap is not logged as a slide.
            previewTapped = true;
            Analytics.logEvent("Main_Preview_Clicked");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open floating window; when the screen was opened from the launcher,
        // back behaves normally; otherwise a floating window is shown instead of leaving, guiding
        // to a launcher download if the launcher is missing or to more themes if it is installed.
        if (ThemeFloatWindowManager.getInstance().isShowing()) {
            ThemeFloatWindowManager.getInstance().dismiss();
        } else if (launchedByAirLauncher) {
            super.onBackPressed();
        } else {
            if (!launcherInstalled) {
                Analytics.logEvent("Main_Alert_InstallLauncher_Viewed");
                ThemeFloatWindowManager.getInstance().show(this, FloatWindowContent.Type.GUIDE_DOWNLOAD_LAUNCHER);
            } else {
                Analytics.logEvent("Main_Alert_MoreThemes_Viewed");
                ThemeFloatWindowManager.getInstance().show(this, FloatWindowContent.Type.DISCOVER_THEME);
            }
        }
    }

    /**
     * UNDETERMINED means the launcher is new enough but the applied theme cannot be checked yet.
     */
    enum LauncherState {
        NO_LAUNCHER,
        LAUNCHER_UPGRADE_NEEDED,
        READY,
        APPLIED,
        UNDETERMINED
    }

    final class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String packageName = intent.getData().getSchemeSpecificPart();
            // Only changes to the launcher package matter.
            if (!"com.honeycomb.launcher".equals(packageName)) {
                return;
            }
            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED:
                    launcherInstalled = true;
                    // A newly installed launcher may now offer the customize service, so binding
                    // is attempted.
                    bindLauncherService();
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    launcherInstalled = false;
                    // Refreshing after removal finds no package and shows the download state.
                    refreshState();
                    break;
            }
        }
    }
}
