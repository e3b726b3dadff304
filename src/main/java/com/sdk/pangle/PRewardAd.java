/*
 * Loads and shows rewarded video ads and passes the result to the game through VideoCallBack. The
 * base init calls createAd, which requests an ad and creates the callback. A successful load
 * stores the ad and resets the retry count, and a failed load retries with growing delays. showAd
 * resets the callback and shows the video. A verified reward marks success and reports analytics.
 * Both closing and a playback error request a new ad and fire the callback, which delivers its
 * result once per show.
 */
package com.sdk.pangle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sdk.MySdk;
import com.sdk.maxsdk.MaxSdk;
import com.sdk.maxsdk.MyMaxInterstitialAd;
import com.sdk.utils.ParamsUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PRewardAd  extends PangleAdBase<TTRewardVideoAd> implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
    private static String TAG = "PRewardAd";
    static long loadStartTime = -1;

    private VideoCallBack videoCallBack;

    TTAdNative mTTAdNative = null;
    AdSlot adSlot = null;
    @Override
    public void createAd() {
        Log.d(TAG, "createAd: ");
        loadAd();
        // The load callbacks never use videoCallBack; only the show, verify, close and error paths
        // do, so creating it after the load request works.
        videoCallBack = new VideoCallBack();
    }

    public void loadAd() {
        Log.d(TAG, "loadAd: ss");
        mTTAdNative.loadRewardVideoAd( adSlot, this);
        loadStartTime = new Date().getTime();
    }

    @Override
    public boolean isReady() {
        return instanceAd != null;
    }

    @Override
    public void hideAd() {

    }

    @Override
    public void init(Context context) {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        adSlot = new AdSlot.Builder()
                .setCodeId("2131689477")
                .build();
        Log.d(TAG, "init: ");
        super.init(context);
    }

    @Override
    public void onError(int i, String s) {
        Log.d(TAG, "onError: " + s);
        retryAttempt++;
        // exponential backoff, capped at 64 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        Log.d(TAG, "onRewardVideoAdLoaded");
        this.instanceAd=ttRewardVideoAd;
        ttRewardVideoAd.setRewardAdInteractionListener(this);
        // A successful load starts the next failure's backoff again at 2 s.
        retryAttempt = 0;
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdVideoBarClick() {

    }

    @Override
    public void onAdClose() {
        // The next ad is requested before the game is told the result. The cooldown cast expects
        // an Integer parameter.
        loadAd();
        MyMaxInterstitialAd.setNextShowTime((Integer) ParamsUtils.getParamValue("time_intersshow_after_reward"));
        // Sends "1" only if onRewardVerify set success during this show; otherwise it sends "0".
        videoCallBack.triggerCallback();
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError() {
        loadAd();
        // success is still false unless a reward was verified first, so this usually reports "0".
        // If close also fires later, the isCallBack guard stops a second delivery.
        videoCallBack.triggerCallback();
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
        // Only a verified reward counts. The success flag is read when the callback fires on
        // close, so the game then receives "1".
        if (!rewardVerify) return;
        videoCallBack.setSuccess(true);
        // The analytics payload is {"scene": <current scene>}, where the scene was recorded by
        // showAd.
        JSONObject jsonObject = getSceneJsonObject();
        MySdk.reportAdAnalytics(MaxSdk.AdEvent.REWARD_AD_SUCCESS.value,jsonObject,MaxSdk.AdEvent.REWARD_AD.value);
    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void showAd(String scene) {
        super.showAd(scene);
        if (instanceAd != null) {
            // Resetting both flags before each show lets the callback fire again, with failure as
            // the default result.
            videoCallBack.isCallBack = false;
            videoCallBack.setSuccess(false);
            instanceAd.showRewardVideoAd((Activity) context);
        }
    }

}
