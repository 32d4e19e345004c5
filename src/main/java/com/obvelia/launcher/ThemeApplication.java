/*
 * Application class that only runs BaseApplication's startup.
 */
package com.obvelia.launcher;

import unnamed.BaseApplication;

public class ThemeApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
