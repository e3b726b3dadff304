/*
 * Wraps the Umeng analytics SDK. init stores the context, enables Umeng logging, initialises
 * UMConfigure with an app key and channel from string resources, and then registers with MySdk's
 * report list. reportAnalytics converts each JSONObject to a map through fastjson and sends it as
 * an object event. onPause, onResume and onStop call MobclickAgent with the stored context, so
 * init must run before any of them. This wrapper has no init guard: each call to init adds the
 * instance to the report list again.
 */
package com.sdk.umeng;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.sdk.MySdk;
import com.sdk.ReportInterface;
import com.sdk.SdkInterface;
import com.sdk.utils.SdkLifecycle;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UMengSDK implements SdkInterface , ReportInterface {
    private static String TAG = "UMengSDK";

    /**
     * Set only by init; it stays null before init, and MobclickAgent then receives null.
     */
    private Context context;
    protected static UMengSDK instance;
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static UMengSDK getInstance() {
        if(instance == null)
            instance = new UMengSDK();
        return instance;
    }


    @Override
    public void init(Context context) {
        this.context = context;
        Log.d(TAG,"init: ");
        // 开启日志
        UMConfigure.setLogEnabled(true);
        // Registers as a phone device type, with the app key and channel read from resources.
        UMConfigure.init(this.context
                ,context.getString(R.string.UMeng_AppId)
                ,context.getString(R.string.UMeng_channel)
                , UMConfigure.DEVICE_TYPE_PHONE, "");
        // Sent before this wrapper joins reportList on the next step.
        MySdk.reportAnalytics("onCreateActivity","initUMengSDK");

        MySdk.reportList.add(this);
    }

    @Override
    public void onPause() {
        // Pause and resume go straight to MobclickAgent rather than to SdkLifecycle.
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(context);
    }


    @Override
    public void onStop() {
        // Each host onStop is passed to MobclickAgent.onKillProcess with the stored context.
        MobclickAgent.onKillProcess(context);
    }

    @Override
    public void reportAnalytics(String key, JSONObject values) {
        Log.d(TAG,"sendEvent: " + key + "," + values);
        // values must be non-null. Its JSON text is parsed by fastjson.
        Map<String, Object> map = JSON.parseObject(values.toString());
        // For example, values {"level":3} yields map2 {level=3}, which is then sent under key.
        Map<String, Object> map2 = new HashMap<>();
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            // Entries are copied into a HashMap<String, Object> for onEventObject.
            Map.Entry<String, Object> entry = iterator.next();
            Log.d(TAG,"key:" + entry.getKey() +"，value:" + entry.getValue());
            map2.put(entry.getKey(), entry.getValue());
        }
        Log.d(TAG,"sendEvent: "+ key + "," + map2.toString());

        // Sent with the context stored by init.
        MobclickAgent.onEventObject(context, key, map2);
    }

    @Override
    public <T> void setUserProperty(String property, T value) {

    }

    @Override
    public <T> void setDefaultProperty(JSONObject jsonObject) {

    }

    @Override
    public void setUserId(String userId) {

    }


    //region 抽象方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The remaining lifecycle methods pass this wrapper to the matching SdkLifecycle hook.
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
    public void onRestart() {
        SdkLifecycle.onRestart(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        SdkLifecycle.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        SdkLifecycle.onSaveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        SdkLifecycle.onStart(this);
    }

    //endregion
}
