// Stand-in for the launcher com.honeycomb.launcher (the host program, not rebuilt): installs it under Robolectric and serves its customize service.
package com.honeycomb.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import unnamed.ICustomizeService;

public class LauncherStandIn extends ICustomizeService.Stub {
    public static final String PACKAGE = "com.honeycomb.launcher";
    public String deferredAction;
    private String currentTheme;

    public static LauncherStandIn install(int versionCode) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        LauncherStandIn launcher = new LauncherStandIn();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PACKAGE + ".ACTION_CUSTOMIZE_SERVICE").setPackage(PACKAGE),
                new ComponentName(PACKAGE, PACKAGE + ".CustomizeService"), launcher);
        return launcher;
    }

    public static void uninstall() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(PACKAGE);
    }

    @Override
    public String getCurrentTheme() {
        return currentTheme;
    }

    @Override
    public void setCurrentTheme(String themePackage) {
        currentTheme = themePackage;
        Intent finished = new Intent(PACKAGE + ".broadcast.THEME_RELOAD_FINISHED");
        if (deferredAction != null) {
            finished.putExtra("load.theme.on.launch", deferredAction);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(finished);
    }
}
