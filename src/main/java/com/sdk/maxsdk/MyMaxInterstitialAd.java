/*
 * Wraps one MAX interstitial and limits how often it is shown. isReady reports an event and
 * returns false when no ad is loaded, when the shared nextShowTime has not passed, or when the
 * ISSHOW_INTERS parameter is off. showAd skips the first NUM_INTERSSHOW_NEWUSER ready requests,
 * counted in triggerShowTimes and saved through SPUtils. After an ad closes, nextShowTime moves
 * forward and a new ad is loaded; MyMaxRewardedAd also moves it through setNextShowTime.
 */
package com.sdk.maxsdk;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.sdk.MySdk;
import com.sdk.utils.LogUtil;
import com.sdk.utils.ParamsUtils;
import com.sdk.utils.SPUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插页广告
 * 写入请求次数，间隔时间，频率
 */
public class MyMaxInterstitialAd extends MaxAdBase<MaxInterstitialAd> implements MaxAdListener {
    static String TAG = "MyMaxInterstitialAd:";
    //广告当前显示次数
    static int triggerShowTimes;
    //下次显示间隔时间
    static long nextShowTime = -1;
    /**
     * Start of the current timed load in epoch milliseconds, or -1 once that load's time has been
     * reported.
     */
    static long loadStartTime = -1;
    /**
     * 设置下次显示广告时间
     * @param delayAfterShow 间隔时间（秒)
     */
    public static void setNextShowTime(int delayAfterShow) {
        // Keeps the later of the existing deadline and now plus the delay, so a shorter delay
        // never shortens a pending one. For example, a 30 s delay at t = 1000000 ms gives 1030000
        // unless nextShowTime is already later. The field is static, so both wrappers share it.
        nextShowTime = Math.max(new Date().getTime() + delayAfterShow * 1000, nextShowTime);
    }

    /**
     * 创建广告
     */
    @Override
    public void createAd() {
        instanceAd = new MaxInterstitialAd(context.getString(R.string.max_inters_unit_id), (Activity) context);
        instanceAd.setListener(this);
        loadAd();
        // The show counter is reloaded from storage on every createAd, including the one that
        // hideAd triggers.
        triggerShowTimes = (int) SPUtils.get(context, "inters_trigger_show_times", 0);
    }

    /**
     * 关闭广告
     */
    @Override
    public void hideAd() {
        // This does more than hide: it destroys the current ad, then builds and loads a fresh one.
        instanceAd.destroy();
        createAd();
    }


    @Override
    public boolean isReady() {
        if (!instanceAd.isReady()) {
            JSONObject data = getSceneJsonObject();
            MySdk.reportAdAnalytics(MaxSdk.AdEvent.INTERS_AD_LOAD_FAILED.value(), data, MaxSdk.AdEvent.INTERS_AD.value());
            //加载失败
            return false;
        }
        if (new Date().getTime() < nextShowTime) {
            //时间不满足上次广告和当前广告间隔时间
            LogUtil.log_D(TAG+"time limit");
            JSONObject data = getSceneJsonObject();
            MySdk.reportAdAnalytics(MaxSdk.AdEvent.INTERS_AD_REMOTE_CTRL.value(), data, MaxSdk.AdEvent.INTERS_AD.value());
            return false;
        }
        boolean isshowinters = (boolean) ParamsUtils.getParamValue(ParamsUtils.ISSHOW_INTERS);
        if (isshowinters) {
            // Any path that reaches this line has already passed the first readiness check, so
            // this repeats it.
            return instanceAd.isReady();
        }else {
            JSONObject data = getSceneJsonObject();
            MySdk.reportAdAnalytics(MaxSdk.AdEvent.INTERS_AD_REMOTE_CTRL.value(), data, MaxSdk.AdEvent.INTERS_AD.value());
            LogUtil.log_D(TAG+"no show limit");
            return false;
        }
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        instanceAd.loadAd();
        // The start time is recorded only here. Retries from onAdLoadFailed call instanceAd.loadAd
        // directly and leave it unchanged, so the reported load_time includes the failed attempts.
        loadStartTime = new Date().getTime();
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        retryAttempt = 0;
        // A load whose start has already been reported finds -1 here and sends nothing, for
        // example the reload started by onAdDisplayFailed.
        if (loadStartTime != -1) {
            JSONObject jsonObject = maxSdk.getJsonByAd(maxAd);
            try {
                jsonObject.put("load_time", ((double) (new Date().getTime() - loadStartTime)) / 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadStartTime = -1;
            //上传广告加载时间
            MySdk.reportAnalytics(MaxSdk.AdEvent.INTERS_AD_LOAD_TIME.value(), jsonObject);
        }

    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
        retryAttempt++;
        // 采用指数退避算法重试加载
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        // new Handler() binds to the calling thread's looper, so the retry runs on the thread that
        // delivered this callback.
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
        MySdk.reportAdAnalytics(MaxSdk.AdEvent.INTERS_AD_PLAY.value(), data, MaxSdk.AdEvent.INTERS_AD.value());
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        instanceAd.loadAd();
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // The earliest next show time is set from TIME_INTERSSHOW_AFTER_INTERS seconds after
        // closing, and the next ad is then preloaded.
        int delayAfterShow = (int) ParamsUtils.getParamValue(ParamsUtils.TIME_INTERSSHOW_AFTER_INTERS);
        setNextShowTime(delayAfterShow);
        loadAd();
        JSONObject data = getSceneJsonObject();
        //上传广告播放完成事件
        MySdk.reportAdAnalytics(MaxSdk.AdEvent.INTERS_AD_SUCCESS.value(), data, MaxSdk.AdEvent.INTERS_AD.value());
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    /**
     * 显示广告
     * @param scene 场景
     */
    @Override
    public void showAd(String scene) {
        super.showAd(scene);
        if (instanceAd.isReady()) {
            int numIntersShowNewUser = (int) ParamsUtils.getParamValue(ParamsUtils.NUM_INTERSSHOW_NEWUSER);
            // The post-increment counts this request before comparing. With NUM_INTERSSHOW_NEWUSER
            // = 2, the first two ready calls see 0 and 1 and return, and the third sees 2 and
            // shows. The counter is saved only after a show, and requests made while no ad is
            // ready are not counted.
            if (triggerShowTimes++ < numIntersShowNewUser) {
                //log
                LogUtil.log_D(TAG+"curNum : " + triggerShowTimes + " num_intersshow_newuser: " + numIntersShowNewUser);
                return;
            }
            instanceAd.showAd();
            SPUtils.put(context, "inters_trigger_show_times", triggerShowTimes);
        }
    }
}
