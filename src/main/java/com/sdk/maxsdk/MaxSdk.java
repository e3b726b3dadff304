/*
 * Singleton bridge between the app's SdkInterface calls and the AppLovin MAX SDK. init checks
 * Google Play services, sets consent and starts AppLovin. The rewarded, interstitial and banner
 * wrappers are created only when AppLovin's initialization callback fires, so until then the show
 * calls do nothing and the readiness queries return false. Each wrapper registers this instance as
 * its revenue listener, and onAdRevenuePaid forwards every paid impression to MySdk and reports it
 * as analytics. Lifecycle callbacks are handed to SdkLifecycle.
 */
package com.sdk.maxsdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sdk.MySdk;
import com.sdk.SdkInterface;
import com.sdk.utils.SdkLifecycle;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxSdk extends MaxAdBase implements SdkInterface, MaxAdRevenueListener {


    static String TAG = "MaxSdk";
    /**
     * Keys of the JSON object built by getJsonByAd.
     */
    private static String REPORT_REVENUE = "revenue";

    /**
     * 国家代码
     */
    private static String REPORT_COUNTRY_CODE = "country_code";
    private static String REPORT_NETWORK_NAME = "network_name";
    private static String REPORT_AD_UNIT_ID = "ad_unit_id";
    private static String REPORT_AD_FORMAT = "ad_format";
    private static String REPORT_PLACEMENT = "placement";
    /**
     * Separate from the inherited context field; set by init and used for the AppLovin calls in
     * this class.
     */
    private Context context;
    protected static MaxSdk instance = null;
    private MyMaxInterstitialAd interstitialAd = null;
    private MyMaxRewardedAd rewardedAd = null;
    private MyMaxBannerAd bannerAd = null;

    public static final String MAX_AD_INFO = "max_ad_info";


    /**
     * Creates the instance on first call; init also stores the instance it runs on here.
     */
    public static MaxSdk getInstance() {
        if (instance == null) {
            instance = new MaxSdk();
        }
        return instance;
    }


    private MaxSdk() {

    }

    /**
     * Analytics event names. REWARD_AD and INTERS_AD are passed to MySdk.reportAdAnalytics as the
     * group name alongside the other events of their kind.
     */
    public enum AdEvent {
        /**
         * 激励广告
         */
        REWARD_AD("RewardAd"),
        /**
         * 激励广告场景
         */
        REWARD_AD_SCENE("RewardAdScene"),
        /**
         * 广告点击
         */
        REWARD_AD_CLICK("RewardAdClick"),
        /**
         * 广告播放
         */
        REWARD_AD_PLAY("RewardAdPlay"),
        /**
         * 广告播放成功
         */
        REWARD_AD_SUCCESS("RewardAdSuccess"),
        /**
         * 广告加载时间
         */
        REWARD_AD_LOAD_TIME("RewardAdLoadTime"),
        //===================华丽的分割线================
        INTERS_AD("IntersAd"),
        INTERS_AD_START("InitersAdStart"),
        INTERS_AD_LOAD_FAILED("IntersAdLoadFailed"),
        INTERS_AD_REMOTE_CTRL("IntersAdRemoteCtrl"),
        INTERS_AD_PLAY("IntersAdPlay"),
        INTERS_AD_SUCCESS("IntersAdSuccess"),
        INTERS_AD_LOAD_TIME("IntersAdLoadTime");
        public final String value;

        private AdEvent(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }


    private AppLovinAd loadedAd;
    private boolean isInit = false;


    @Override
    public void init(final Context context) {
        // isInit is set before the Play services check, so a second call returns here even when
        // the first one stopped at that check.
        if (isInit) return;
        isInit = true;
        this.context = context;
        MaxSdk.instance=this;
        // Without Play services an initMaxSdkFail event is reported and AppLovin is never started,
        // which leaves all three ad wrappers null.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            MySdk.reportAnalytics("onCreateActivity", "initMaxSdkFail");
            return;
        }
        MySdk.reportAnalytics("onCreateActivity", "initMaxSdkStart");
        //设置用户同意
        setHasUserConsent(true);
        //初始化max
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.getInstance(context).getSettings().setTestDeviceAdvertisingIds(Collections.singletonList("YOUR_TEST_DEVICE_ADVERTISING_ID"));
        // Each wrapper's init calls its createAd, which casts context to Activity, so init must be
        // given an Activity. The revenue listener is attached only after createAd has built
        // instanceAd.
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                rewardedAd=new MyMaxRewardedAd();
                rewardedAd.init(MaxSdk.getInstance(), context);
                rewardedAd.instanceAd.setRevenueListener(MaxSdk.getInstance());
                interstitialAd=new MyMaxInterstitialAd();
                interstitialAd.init(MaxSdk.getInstance(), context);
                interstitialAd.instanceAd.setRevenueListener(MaxSdk.getInstance());
                bannerAd=new MyMaxBannerAd();
                bannerAd.init(MaxSdk.getInstance(), context);
                bannerAd.instanceAd.setRevenueListener(MaxSdk.getInstance());
            }
        });
        // This is reported as soon as initializeSdk returns, not when the SDK has finished
        // initializing.
        //报事件
        MySdk.reportAnalytics("onCreateActivity", "initMaxSdkEnd");
    }



    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        // A null network, unit id or placement becomes "unKnow" before it goes to MySdk;
        // getJsonByAd applies the same fallback to the analytics payload.
        double revenue = maxAd.getRevenue();
        String networkName = maxAd.getNetworkName();
        String adUnitId = maxAd.getAdUnitId();
        String placement = maxAd.getPlacement();
        if (networkName == null) {
            networkName = "unKnow";
        }
        if (adUnitId == null) {
            adUnitId = "unKnow";
        }
        if (placement == null) {
            placement = "unKnow";
        }
        //收益回调

        MySdk.getInstance(context).onAdRevenuePaid(revenue,networkName,adUnitId,placement);
        MySdk.reportAnalytics(MAX_AD_INFO, getJsonByAd(maxAd));
    }

    /**
     * 设置用户同意
     */
    public void setHasUserConsent(boolean hasUserConsent){
        // Uses the context field, so it works only after init has set it.
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context);
    }

    /**
     * Collects the revenue, the country code from the AppLovin configuration, the network, the
     * unit id, the format display name and the placement into one object. The wrappers also call
     * it from onAdLoaded and add load_time to it. On a JSONException an empty object is returned
     * instead of a partial one.
     */
    public JSONObject getJsonByAd(MaxAd maxAd) {
        double revenue = maxAd.getRevenue();
        AppLovinSdkConfiguration configuration = AppLovinSdk.getInstance(context).getConfiguration();
        String countryCode = configuration.getCountryCode();
        String networkName = maxAd.getNetworkName();
        String adUnitId = maxAd.getAdUnitId();
        MaxAdFormat adFormat = maxAd.getFormat();
        String placement = maxAd.getPlacement();

        JSONObject jsonObject = new JSONObject();
        if (networkName == null) {
            networkName = "unKnow";
        }
        if (adUnitId == null) {
            adUnitId = "unKnow";
        }
        if (placement == null) {
            placement = "unKnow";
        }
        try {
            jsonObject.put(REPORT_REVENUE, revenue);
            jsonObject.put(REPORT_COUNTRY_CODE, countryCode);
            jsonObject.put(REPORT_NETWORK_NAME, networkName);
            jsonObject.put(REPORT_AD_UNIT_ID, adUnitId);
            jsonObject.put(REPORT_AD_FORMAT, adFormat.getDisplayName());
            jsonObject.put(REPORT_PLACEMENT, placement);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * The abstract ad methods do nothing on MaxSdk itself, and its isReady always returns false;
     * readiness is queried through getVideoFlag or getIntersFlag.
     */
    @Override
    public void createAd() {

    }

    @Override
    public void hideAd() {

    }

    /**
     * 显示激励广告
     * @param scene 场景
     */
    public void showVideo(String scene){
        // rewardedAd stays null until AppLovin initialization completes, so calls made before then
        // are dropped.
        if (rewardedAd!=null){
            rewardedAd.showAd(scene);
        }

    }

    /**
     * 激励广告是否准备好
     */
    public boolean getVideoFlag() {
        if (rewardedAd!=null){
            return rewardedAd.isReady();
        }
        return false;
    }



    /**
     * 显示插页广告
     * @param scene 场景
     */
    public void showInters(String scene) {
        //上传事件初始数据
        upShowIntersData(scene);
        // The INTERS_AD_START event has already been sent at this point, whether or not the
        // wrapper exists.
        if (interstitialAd != null) {
            interstitialAd.showAd(scene);
        }
    }

    /**
     * 上传显示插页广告数据
     */
    private void upShowIntersData(String scene){
        // Starts from this instance's own scene object, adds Y or N for whether the interstitial
        // wrapper exists, and then overwrites scene with the argument, writing the text "null" for
        // a null scene.
        JSONObject data = getSceneJsonObject();
        try {
            //写入插页广告
            data.put("interstitialAd", interstitialAd != null ? "Y" : "N");
            //写入广告场景
            data.put("scene", scene == null ? "null" : scene);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MySdk.reportAdAnalytics(AdEvent.INTERS_AD_START.value, data, AdEvent.INTERS_AD.value);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * 获取是否显示插页广告
     */
    public boolean getIntersFlag() {
        // Passes the literal text "null" as the scene, so events raised by isReady carry that text
        // when no scene is given.
        return getIntersFlag("null");
    }

    /**
     * 获取在场景下是否显示插页广告
     * @param scene 场景
     */
    public boolean getIntersFlag(String scene) {
        // The scene is stored on the wrapper before isReady, so its failure events carry that
        // scene. This query can therefore itself report INTERS_AD_LOAD_FAILED or
        // INTERS_AD_REMOTE_CTRL.
        if (interstitialAd != null) {
            interstitialAd.setCurScene(scene);
            return  interstitialAd.isReady();
        }
        return  false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lifecycle callbacks are passed unchanged to SdkLifecycle, together with this instance.
        SdkLifecycle.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        SdkLifecycle.onBackPressed(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SdkLifecycle.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onDestroy() {
        SdkLifecycle.onDestroy(this);
    }

    @Override
    public void onLowMemory() {
        SdkLifecycle.onLowMemory(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        SdkLifecycle.onNewIntent(this, intent);
    }

    @Override
    public void onPause() {
        SdkLifecycle.onPause(this);
    }

    @Override
    public void onRestart() {
        SdkLifecycle.onRestart(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        SdkLifecycle.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onResume() {
        SdkLifecycle.onResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        SdkLifecycle.onSaveInstanceState(this, bundle);
    }

    @Override
    public void onStart() {
        SdkLifecycle.onStart(this);
    }

    @Override
    public void onStop() {
        SdkLifecycle.onStop(this);
    }

    public void hideBanner() {
        if (bannerAd!=null){
            bannerAd.hideAd();
        }
    }



    /**
     * The wrapper decides visibility: its showAd checks the ISSHOW_BANNER parameter before
     * showing, and hideBanner's hideAd makes the view GONE and stops refresh.
     */
    public void showBanner(String scene) {
        if (bannerAd!=null){
            bannerAd.showAd(scene);
        }
    }



    @Override
    public void setUserId(String user) {
        // Passes the id to AppLovin as its user identifier, using the context set by init.
        AppLovinSdk.getInstance(context).setUserIdentifier(user);
    }
}
