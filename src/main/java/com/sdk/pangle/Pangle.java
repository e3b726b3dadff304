/*
 * Singleton facade that starts the Pangle SDK and sends the host's banner, interstitial and
 * rewarded calls to three ad wrappers. init builds the SDK config and starts the SDK
 * asynchronously. The success callback then creates each wrapper and initialises it, which starts
 * its first load. Ready checks combine a null check with the wrapper's isReady, and show and hide
 * calls are forwarded only when the wrapper exists. The lifecycle overrides just pass through to
 * the SdkInterface defaults, and setUserId does nothing.
 */
package com.sdk.pangle;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.sdk.SdkInterface;

public class Pangle implements SdkInterface {
    private static String TAG = "Pangle";
    private static Pangle instance = null;
    private PRewardAd reward = null;
    private PInterAd inter = null;
    private PBannerAd banner = null;
    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static Pangle getInstance() {
        if (instance == null) {
            instance = new Pangle();
        }
        return instance;
    }

    /**
     * The config turns multi-process support off and sets the coppa value together with the app
     * id.
     */
    private TTAdConfig buildConfig(){
        return new TTAdConfig.Builder()
                .appId("2131689474")
                .supportMultiProcess(false)
                .coppa(0)
                .build();
    }
    @Override
    public void init(Context context) {
        Log.d(TAG, "init: ");
        // Captured by the anonymous callback below, which runs after init has returned.
        final Context finalContext = context;
        TTAdSdk.init(context, buildConfig(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                Log.d(TAG, "success: ");
                // Until success runs, reward, inter and banner are null. Before then, or after a
                // failed init, the flag calls answer false and the show and hide calls do nothing.
                reward = new PRewardAd();
                reward.init(finalContext);

                inter = new PInterAd();
                inter.init(finalContext);

                banner = new PBannerAd();
                banner.init(finalContext);

            }

            @Override
            public void fail(int i, String s) {
                // A failure is only logged; the SDK is not initialised again here.
                Log.d(TAG, "fail: "+s);
            }
        });
    }

    @Override
    public void onStart() {
        SdkInterface.super.onStart();
    }

    @Override
    public void onRestart() {
        SdkInterface.super.onRestart();
    }

    @Override
    public void onPause() {
        SdkInterface.super.onPause();
    }

    @Override
    public void onStop() {
        SdkInterface.super.onStop();
    }

    @Override
    public void onDestroy() {
        SdkInterface.super.onDestroy();
    }

    @Override
    public void onResume() {
        SdkInterface.super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        SdkInterface.super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        SdkInterface.super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkInterface.super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        SdkInterface.super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        SdkInterface.super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        SdkInterface.super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SdkInterface.super.onConfigurationChanged(newConfig);
    }

    public boolean getIntersFlag() {
        // The placeholder string has no effect, because the one-argument overload ignores its
        // argument.
        return getIntersFlag("null");
    }

    public boolean getVideoFlag() {
        return reward != null && reward.isReady();
    }

    public void hideBanner() {
        Log.d(TAG, "hideBanner: ");
        if (banner != null) banner.hideAd();
    }

    @Override
    public void setUserId(String s) {

    }



    public void showBanner(String scene) {
        Log.d(TAG, "showBanner: ");
        if (banner != null) banner.showAd(scene);
    }

    public void showInters(String i) {
        Log.d(TAG, "showInters: ");
        // PInterAd may still skip this request because of its new-user trigger count.
        if (inter != null) inter.showAd(i);
    }

    public void showVideo(String i) {
        Log.d(TAG, "showVideo: ");
        if (reward != null) reward.showAd(i);
    }
    public boolean getIntersFlag(String i){
        Log.d(TAG, "getIntersFlag: ");
        // The scene argument is not read; the result depends only on whether the interstitial has
        // loaded.
        return inter != null && inter.isReady();
    }


}
