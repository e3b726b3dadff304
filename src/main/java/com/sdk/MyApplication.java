/*
 * Application subclass whose onCreate sends one analytics event through MySdk.
 */
package com.sdk;

import android.app.Application;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MySdk.reportAnalytics("applicationEvent", "onCreate");
    }
}
