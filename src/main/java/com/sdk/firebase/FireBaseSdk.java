/*
 * Connects the app to Firebase analytics and remote config as one shared object that the SDK's
 * report list sends events through. `init` runs once. It registers the object in
 * `MySdk.reportList` and gets the analytics handle. It then starts a remote-config fetch whose
 * success copies every value into `ParamsUtils`, and asks messaging for a registration token that
 * is only logged. The reporting methods return silently until `init` has set the analytics handle,
 * so calls made earlier are dropped rather than queued. The lifecycle overrides add no behaviour
 * of their own.
 */
package com.sdk.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.sdk.MySdk;
import com.sdk.ReportInterface;
import com.sdk.SdkInterface;
import com.sdk.utils.AppUtils;
import com.sdk.utils.LogUtil;
import com.sdk.utils.ParamsUtils;
import com.sdk.utils.SdkLifecycle;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connects the app to Firebase analytics, remote config and the messaging service. Every lifecycle
 * hook forwards this instance to SdkLifecycle.
 */
public class FireBaseSdk extends FirebaseMessagingService implements SdkInterface, ReportInterface {
    /**
     * Log calls concatenate `TAG` directly with the message and no separator. For example, the
     * fetch start logs as "FireBaseSdkstart Config params update".
     */
    static String TAG = FireBaseSdk.class.getSimpleName();
    private FirebaseAnalytics fbInstance = null;
    private FirebaseRemoteConfig mFirebaseRemoteConfig = null;
    /**
     * Set before any Firebase call is made, so a second `init` returns at once even while the
     * first call's asynchronous tasks are still pending.
     */
    private boolean isInit = false;
    private Context context;

    /**
     * `getInstance` builds this with the no-argument constructor on the first call and returns the
     * same object afterwards.
     */
    protected static FireBaseSdk instance;
    public static FireBaseSdk getInstance() {
        if (instance == null) {
            instance = new FireBaseSdk();
        }
        return instance;
    }

    /**
     * Flattens every remote-config entry into a JSON object of key to string value. Before `init`
     * it returns "{}". Each value is read as a string, so a numeric config of 5 appears as "5". A
     * key whose put fails is skipped and the remaining keys are still added.
     */
    public String getRemoteConfigToJsonStr() {
        JSONObject configs = new JSONObject();



        if (mFirebaseRemoteConfig == null) {
            return configs.toString();
        }

        for (Map.Entry<String, FirebaseRemoteConfigValue> entry : mFirebaseRemoteConfig.getAll().entrySet()) {

            try {
                configs.put(entry.getKey(), entry.getValue().asString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return configs.toString();
    }



    @Override
    public void init(final Context context) {
        if(isInit) return;
        MySdk.reportAnalytics("onCreateActivity","initFireBaseSdkStart");
        // The object is added to the report list before `fbInstance` is set. Any report reaching
        // it in that window hits the null check in `reportAnalytics` and is dropped.
        MySdk.reportList.add(this);
        this.isInit = true;
        this.context = context;

        fbInstance = FirebaseAnalytics.getInstance(context);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A 20-second minimum interval means cached values younger than 20 s are reused by
        // `fetchAndActivate` instead of being fetched again.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(20)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Defaults come from the bundled XML resource, so `getAll` yields values even when the
        // fetch below fails.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        LogUtil.log_D(TAG + "start Config params update");
        // The completion listener is registered against the context cast to an `Activity`, so
        // `init` must be given an `Activity`. A listener bound this way is removed when that
        // `Activity` stops.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener((Activity) this.context, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            LogUtil.log_D(TAG + "Config params updated: " + getRemoteConfigToJsonStr());
                            // On success `ParamsUtils` receives the whole activated map. On
                            // failure it keeps whatever it held before.
                            ParamsUtils.setRemoteConfig(mFirebaseRemoteConfig.getAll());

                        } else {
                            LogUtil.log_D(TAG + "Config params updated fail");


                        }
                    }
                });

        // The token is only written to the log; nothing stores it or sends it anywhere.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();

                LogUtil.log_D(TAG, token);
            }
        });

        MySdk.reportAnalytics("onCreateActivity","initFireBaseSdkEnd");
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void reportAnalytics(String eventName, JSONObject eventValue) {
        if (fbInstance == null) return;

        fbInstance.logEvent(eventName, AppUtils.jsonToBundle(eventValue));
    }

    @Override
    public <T> void setUserProperty(String property, T propertyValue) {
        if (fbInstance == null) return;

        // The value is sent as its `toString()` form, so `Integer` 3 becomes "3". A null
        // `propertyValue` throws a `NullPointerException` here.
        fbInstance.setUserProperty(property, propertyValue.toString());
    }

    @Override
    public void setUserId(String userId) {
        if (fbInstance == null) return;

        fbInstance.setUserId(userId);
    }

    @Override
    public <T> void setDefaultProperty(JSONObject userProperty) {
        // Requires both a completed `init` and the `FB_REPORT` parameter. The cast means that
        // parameter must hold a `Boolean`.
        if (fbInstance != null && (Boolean)ParamsUtils.getParamValue(ParamsUtils.FB_REPORT)) {
            fbInstance.setDefaultEventParameters(AppUtils.jsonToBundle(userProperty));
        }
    }

    @Override
    public void onStart() {
        SdkLifecycle.onStart(this);
    }

    @Override
    public void onStop() {
        SdkLifecycle.onStop(this);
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
}
