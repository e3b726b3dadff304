/*
 * Wraps the Tenjin SDK in a lazily created singleton that joins MySdk's report list and forwards
 * each event as a name plus a JSON string value. init reads the app key from a string resource,
 * gets the TenjinSDK instance and calls connect. Until then tjInstance is null and reportAnalytics
 * does nothing. Reporting shares the TA_REPORT flag with the ThinkingAnalytics wrapper, so turning
 * that flag off silences both. The user id and property methods are empty, and the lifecycle calls
 * go to SdkLifecycle.
 */
package com.sdk.tenjin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.sdk.MySdk;
import com.sdk.ReportInterface;
import com.sdk.SdkInterface;
import com.sdk.utils.ParamsUtils;
import com.sdk.utils.SdkLifecycle;
import com.tenjin.android.TenjinSDK;

import org.json.JSONObject;

public class Tenjin implements SdkInterface, ReportInterface {
    private static String TAG = "Tenjin";
    private boolean isInit = false;
    private TenjinSDK tjInstance = null;
    private String appId;
    static Tenjin instance;
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static Tenjin getInstance() {
        if(instance == null)
            instance = new Tenjin();
        return instance;
    }
    @Override
    public void reportAnalytics(String event, JSONObject jsonParams) {
        // Uses the same TA_REPORT flag as TaSkd, not a Tenjin-specific key.
        if(tjInstance != null
                && (Boolean)ParamsUtils.getParamValue(ParamsUtils.TA_REPORT)){
            // Sends the whole parameter object as one JSON string value; jsonParams must be
            // non-null here or toString throws.
            tjInstance.eventWithNameAndValue(event, jsonParams.toString());
            Log.d(TAG,"上报数据:" + event + ": "  + jsonParams.toString());
        }
    }

    @Override
    public void init(Context activity) {
        // Guards against a second call, so connect runs at most once per instance.
        if (isInit) return;
        isInit = true;
        MySdk.reportList.add(this);
        // Assigns appId inline from the resource, then passes it to getInstance.
        tjInstance = TenjinSDK.getInstance(activity,appId = activity.getString(R.string.Tenjin_appId));

        // Connect is called right after the instance is obtained.
        tjInstance.connect();

        Log.d(TAG,"初始化");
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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

}
