/*
 * Loads a full-screen video ad, shows it as an interstitial, and holds back a configured number of
 * early show requests. init creates the loader and slot, and the base init then calls createAd,
 * which requests an ad and reads the stored trigger count. A successful load stores the ad and
 * resets the retry count, and a failed load schedules another request with growing delays. Closing
 * the ad sets the interstitial cooldown and requests the next ad. hideAd drops the current ad and
 * runs createAd again.
 */
package com.sdk.pangle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.sdk.maxsdk.MyMaxInterstitialAd;
import com.sdk.utils.LogUtil;
import com.sdk.utils.ParamsUtils;
import com.sdk.utils.SPUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PInterAd extends PangleAdBase<TTFullScreenVideoAd> implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public static String TAG = "PInterAd";
    /**
     * Static, so these values are shared by every PInterAd instance.
     */
    static long loadStartTime = -1;
    static long nextShowTime = -1;
    static int triggerShowTimes = 0;

    public static void setNextShowTime(int nextShowTime) {
        // Math.max lets the deadline only move later: calling with 60 and then 10 keeps the
        // deadline 60 s out. The 1000L keeps the multiplication in long arithmetic.
        PInterAd.nextShowTime = Math.max(new Date().getTime() + nextShowTime * 1000L, PInterAd.nextShowTime);
    }

    AdSlot adSlot = null;
    TTFullScreenVideoAd ttFullScreenVideoAd = null;
    TTAdNative mTTAdNative = null;

    @Override
    public void createAd() {
        loadAd();
        // The persisted count defaults to 0 when nothing has been stored yet.
        triggerShowTimes = (int) SPUtils.get(context, "inters_trigger_show_times", 0);
    }

    private void loadAd() {
        mTTAdNative.loadFullScreenVideoAd(adSlot, this);
        loadStartTime = new Date().getTime();
    }

    @Override
    public boolean isReady() {
        return instanceAd != null;
    }

    @Override
    public void showAd(String scene) {
        super.showAd(scene);
        if (instanceAd != null) {
            // The cast needs the parameter to be an Integer. The comparison uses the value before
            // the increment: with a limit of 2, the first two calls see 0 and 1 and return, and
            // the third sees 2 and shows.
            int num_intersshow_newuser = (int) ParamsUtils.getParamValue("num_intersshow_newuser");

            // new users skip the first few interstitial triggers
            if (triggerShowTimes++ < num_intersshow_newuser) {
                LogUtil.log_D(TAG + "curNum : " + triggerShowTimes + " num_intersshow_newuser: " + num_intersshow_newuser);
                return;
            }

            // ttFullScreenVideoAd and instanceAd are assigned together on load, so the null check
            // above also covers this reference.
            ttFullScreenVideoAd.showFullScreenVideoAd((Activity) context);

            // The count is written back only when an ad is actually shown.
            SPUtils.put(context, "inters_trigger_show_times", triggerShowTimes);
        }
    }

    @Override
    public void hideAd() {
        // Clearing instanceAd makes isReady false until createAd's new request loads.
        instanceAd = null;
        createAd();
    }

    @Override
    public void init(Context context) {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        adSlot = new AdSlot.Builder()
                .setCodeId("2131689477")
                .build();
        super.init(context);
    }

    @Override
    public void onFullScreenVideoCached() {

    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        Log.d(TAG, "onFullScreenVideoAdLoaded");
        this.ttFullScreenVideoAd = ad;
        this.instanceAd = ad;
        ad.setFullScreenVideoAdInteractionListener(this);
        // Resetting here makes the next failure start its backoff again at 2 s.
        retryAttempt = 0;
        if (loadStartTime != -1) {
            loadStartTime = -1;
        }
    }

    @Override
    public void onError(int i, String s) {
        Log.d(TAG, "onError: " + s);
        retryAttempt++;
        // exponential backoff, capped at 64 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        // Retry delays run 2 s, 4 s, 8 s and so on. The no-argument Handler binds to the calling
        // thread's Looper, so this callback must run on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayMillis);
    }


    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdVideoBarClick() {

    }

    @Override
    public void onAdClose() {
        // The cast expects an Integer parameter; the cooldown is set on MyMaxInterstitialAd, and a
        // new ad is requested straight away.
        MyMaxInterstitialAd.setNextShowTime((Integer) ParamsUtils.getParamValue("time_intersshow_after_inters"));
        loadAd();
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onSkippedVideo() {

    }

}
