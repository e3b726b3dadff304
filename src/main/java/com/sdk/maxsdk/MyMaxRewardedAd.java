/*
 * Wraps one MAX rewarded ad and reports each show's outcome to the game through VideoCallBack.
 * showAd clears the callback state before showing, and onUserRewarded marks success. onAdHidden or
 * onAdDisplayFailed then fires the callback, which sends 1 or 0 at most once per show. Closing an
 * ad also preloads the next one and pushes back the interstitial's next show time.
 */
package com.sdk.maxsdk;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.sdk.MySdk;
import com.sdk.utils.ParamsUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMaxRewardedAd extends MaxAdBase<MaxRewardedAd> implements MaxRewardedAdListener {

    /**
     * Start of the current timed load in epoch milliseconds, or -1 once it has been reported.
     */
    static long loadStartTime=-1;
    private VideoCallBack videoCallBack;

    @Override
    public void createAd() {
        instanceAd =MaxRewardedAd.getInstance(context.getString(R.string.max_reward_unit_id), (Activity) context);
        instanceAd.setListener(this);
        loadAd();
        // A fresh VideoCallBack is made on every createAd, so hideAd discards any pending callback
        // state.
        videoCallBack = new VideoCallBack();
    }

    @Override
    public void hideAd() {
        instanceAd.destroy();
        createAd();
    }

    @Override
    public boolean isReady() {
        return instanceAd.isReady();
    }


    public void loadAd() {
        instanceAd.loadAd();
        loadStartTime = new Date().getTime();
    }

    /**
     * 广告加载成功
     */
    @Override
    public void onAdLoaded(MaxAd maxAd) {
        retryAttempt = 0;
        // Only loads started through loadAd are timed, and the value goes back to -1 after one
        // report.
        if (loadStartTime != -1) {
            JSONObject jsonObject = maxSdk.getJsonByAd(maxAd);
            try {
                jsonObject.put("load_time", ((double) (new Date().getTime() - loadStartTime)) / 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadStartTime = -1;
            //上传广告加载时间
            MySdk.reportAnalytics(MaxSdk.AdEvent.REWARD_AD_LOAD_TIME.value(), jsonObject);
        }

    }

    /**
     * 广告加载失败
     */
    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
        retryAttempt++;
        // 采用指数退避算法重试加载
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                instanceAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        JSONObject data = getSceneJsonObject();
        MySdk.reportAdAnalytics(MaxSdk.AdEvent.REWARD_AD_PLAY.value(), data, MaxSdk.AdEvent.REWARD_AD.value());
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        //进行重试
        instanceAd.loadAd();
        // A display failure sends the callback with success still false, so the game receives 0.
        videoCallBack.triggerCallback();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        loadAd();
        int delayAfterShow = (int) ParamsUtils.getParamValue(ParamsUtils.TIME_INTERSSHOW_AFTER_REWARD);
        // After a rewarded ad, interstitials are held back for TIME_INTERSSHOW_AFTER_REWARD
        // seconds unless a later deadline is already set.
        MyMaxInterstitialAd.setNextShowTime(delayAfterShow);
        // If onUserRewarded has already run, success is true and 1 is sent; otherwise 0 is sent.
        videoCallBack.triggerCallback();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {

    }
    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        videoCallBack.setSuccess(true);
        //上传广告成功数据
        JSONObject data = getSceneJsonObject();
        MySdk.reportAdAnalytics(MaxSdk.AdEvent.REWARD_AD_SUCCESS.value(), data, MaxSdk.AdEvent.REWARD_AD.value());
    }

    /**
     * 显示广告
     * @param scene 场景
     */
    @Override
    public void showAd(String scene) {
        super.showAd(scene);
        if (instanceAd.isReady()) {
            // Both flags are reset only when an ad is actually shown, so no callback fires for a
            // request made while nothing is ready.
            videoCallBack.isCallBack = false;
            videoCallBack.setSuccess(false);
            instanceAd.showAd();
        }
    }
}
