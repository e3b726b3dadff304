/*
 * Static hooks called by every wrapper and by SDKInterface's default lifecycle methods, each
 * passing itself as self. Every body is empty, so these calls have no effect.
 */
package com.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public final class SdkLifecycle {
    public static void init(MySDKWrapper.SDKInterface self,Context context){

    }

    /**
     * Receives the same requestCode, resultCode and data the activity got, with self identifying
     * the forwarding wrapper.
     */
    public static void onActivityResult(MySDKWrapper.SDKInterface self, int requestCode, int resultCode, Intent data) {
    }

    public static void onSaveInstanceState(MySDKWrapper.SDKInterface self, Bundle outState) {
    }

    public static void onRestoreInstanceState(MySDKWrapper.SDKInterface self, Bundle savedInstanceState) {
    }

    public static void onRestart(MySDKWrapper.SDKInterface self) {
    }

    public static void onNewIntent(MySDKWrapper.SDKInterface self, Intent intent) {
    }

    public static void onConfigurationChanged(MySDKWrapper.SDKInterface self, Configuration newConfig) {
    }

    public static void onLowMemory(MySDKWrapper.SDKInterface self) {
    }

    public static void onBackPressed(MySDKWrapper.SDKInterface self) {
    }

    public static void onResume(MySDKWrapper.SDKInterface self) {
    }

    public static void onStart(MySDKWrapper.SDKInterface self) {
    }

    public static void onPause(MySDKWrapper.SDKInterface self) {
    }

    public static void onStop(MySDKWrapper.SDKInterface self) {
    }

    /**
     * Like the other hooks, it does nothing with self or with any shared state.
     */
    public static void onDestroy(MySDKWrapper.SDKInterface self) {
    }
}
