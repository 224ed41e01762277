/*
 * Copies the p_name string resource into the static pName when the application is created, before
 * any activity runs.
 */
package com.dalsalor.hitcat;

import android.app.Application;

public class App extends Application {
    // the site that MainActivity opens when started with open=1
    public static String pName;

    @Override
    public void onCreate() {
        super.onCreate();
        pName = getString(R.string.p_name);
    }
}
