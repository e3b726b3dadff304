/*
 * Wraps the ThinkingAnalytics SDK in a lazily created singleton that joins MySdk's report list and
 * forwards events and user properties to it. init must run first: until then taInstance is null
 * and every reporting method returns without doing anything. init reads an app id and server URL
 * from string resources and creates the shared instance. It reports its own start and end through
 * MySdk and enables automatic tracking of six event types. Event tracking is further gated by the
 * TA_REPORT remote-config flag, and the lifecycle methods only hand off to SdkLifecycle.
 */
package com.sdk.tasdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.sdk.MySdk;
import com.sdk.ReportInterface;
import com.sdk.SdkInterface;
import com.sdk.utils.ParamsUtils;
import com.sdk.utils.SdkLifecycle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaSkd implements SdkInterface , ReportInterface {
    /**
     * Set to true before any other step of init, so a second call returns at once even if the
     * first one threw partway through.
     */
    private boolean isInit = false;
    private ThinkingAnalyticsSDK taInstance = null;
    private String appId ;
    static TaSkd instance;

    private TaSkd() {}

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TaSkd getInstance() {
        if(instance == null)
            instance = new TaSkd();
        return instance;
    }

    /**
     * Returns null until init has created the SDK instance.
     */
    public static ThinkingAnalyticsSDK getTaInstance(){
        return getInstance().taInstance;
    }

    @Override
    public void init(Context context) {
        //防止重复初始化
        if (isInit) return;
        isInit = true;
        // Registered before taInstance exists; reportAnalytics tolerates that because it checks
        // taInstance for null.
        MySdk.reportList.add(this);

        appId = context.getString(R.string.tasdk_appId1);
        String serverUrl = context.getString(R.string.tasdk_serverUrl);
        taInstance = ThinkingAnalyticsSDK.sharedInstance(context, appId,serverUrl);
        MySdk.reportAnalytics("applicationEvent","initThinkingAnalyticsSDKStart");

        // Install, start, end, screen view, click and crash events, handed to enableAutoTrack
        // below.
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
// 采集安装
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
// 采集启动
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
// 采集退出
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
// 采集页面浏览
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
// 采集控件点击
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
// 采集应用崩溃信息
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);

// 设置自动采集
        ThinkingAnalyticsSDK ta = ThinkingAnalyticsSDK.sharedInstance(context, appId);
        ta.enableAutoTrack(eventTypeList);
        MySdk.reportAnalytics("applicationEvent","initThinkingAnalyticsSDKEnd");

    }

    @Override
    public void reportAnalytics(String event, JSONObject jsonObject) {
        // TA_REPORT is seeded as Boolean true in ParamsUtils and only ever replaced with a
        // Boolean, so the cast holds; a false remote value stops all tracking here.
        if(taInstance != null
        && (Boolean)ParamsUtils.getParamValue(ParamsUtils.TA_REPORT)
        ){
            taInstance.track(event  ,jsonObject);
        }
    }

    @Override
    public void setUserId(String userId) {
    }

    @Override
    public <T> void setUserProperty(String property, T value) {
        if (taInstance == null) return;
          // Wraps the single property in its own object because user_set takes a JSONObject.
          JSONObject jsonObject = new JSONObject();
        try {
            // org.json throws JSONException for a non-finite number such as NaN; the property is
            // then not sent.
            jsonObject.put(property, value);
            taInstance.user_set(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void setDefaultProperty(JSONObject jsonObject) {
        if (taInstance == null) return;
        // Super properties are attached to each later tracked event, not to events already sent.
        taInstance.setSuperProperties(jsonObject);
    }


    //region 抽象方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each lifecycle method passes this wrapper as self to the matching SdkLifecycle hook.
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
    public void onSaveInstanceState(Bundle outState) {
        SdkLifecycle.onSaveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        SdkLifecycle.onStart(this);
    }

    @Override
    public void onStop() {
        SdkLifecycle.onStop(this);
    }
    //endregion
}
