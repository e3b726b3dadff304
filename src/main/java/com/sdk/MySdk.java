/*
 * Central static entry point that fans analytics events and user properties out to every
 * ReportInterface in reportList, and routes ad display and readiness checks to MaxSdk. getInstance
 * builds the single instance once and runs init. init registers the instance with
 * AndroidNDKHelper, initializes each service wrapper and appends it to MySDKWrapper's service
 * list, then seeds user properties from saved preferences. The MaxSdk calls catch and print any
 * Exception, answering false where a flag is asked. Ad revenue reaches the listener set through
 * setReportInterface, if there is one.
 */
package com.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.asc.sdk.ndk.AndroidNDKHelper;
import com.sdk.firebase.FireBaseSdk;
import com.sdk.googlebilling.GoogleBillingSdk;
import com.sdk.maxsdk.MaxSdk;
import com.sdk.tasdk.TaSkd;
import com.sdk.tenjin.Tenjin;
import com.sdk.umeng.UMengSDK;
import com.sdk.utils.AppUtils;
import com.sdk.utils.MySDKWrapper;
import com.sdk.utils.ParamsUtils;
import com.sdk.utils.SPUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MySdk implements MySDKWrapper.SDKInterface, ReportAdInterface {
    static MySdk instance = null;
    private Context context;
    /**
     * Shared fan-out targets for every report and user-property call; entries come from outside
     * this class, and while the list is empty those calls do nothing.
     */
    public static List<ReportInterface> reportList = new ArrayList<>();
    /**
     * Optional revenue listener, null until setReportInterface is called.
     */
    static ReportAdInterface reportAdInterface = null;
    /**
     * Last accepted JSON message and its time in milliseconds, used by reportAnalytics(String) to
     * drop the same message repeated within one second.
     */
    static String preReportMsg = "";
    static long preReportTime = -1;

    public static Boolean getNavigatePasterFlag() {

        return false;
    }

    public static void showNavigatePaster() {

    }


    public static void hideNavigatePaster() {

    }

    /**
     * Video interstitials share the plain interstitial readiness check and show path.
     */
    public static boolean getVideoIntersFlag() {
        return getIntersFlag();
    }

    public static void showVideoInters(String placementId) {
        showInters(placementId);
    }

    public static String AppInfo_01() {
        return "";
    }

    public static String AppInfo_02() {
        return "";
    }

    public static void setReportInterface(ReportAdInterface sReportAdInterface) {
        reportAdInterface = sReportAdInterface;
    }

    public static void onClickNativaGgSettleBanner() {

    }

    private MySdk() {
    }

    /**
     * init runs only on the first call, so only that call's context is kept; later calls return
     * the existing instance whatever context they pass.
     */
    public static MySdk getInstance(Context context) {
        if (instance == null) {
            instance = new MySdk();
            instance.init(context);
        }
        return instance;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void init(Context context) {
        MySdk.reportAnalytics("onCreateActivity", "initSdkUtil");
        AndroidNDKHelper.SetNDKReceiver(this);
        this.context = context;
        MySDKWrapper sdkWrapper = MySDKWrapper.shared();
        try {
            // The wrapper keeps its service list private, so it is reached through reflection
            Field field = MySDKWrapper.class.getDeclaredField("serviceInstances");
            field.setAccessible(true);
            List mList = (List) field.get(sdkWrapper);
            // Each wrapper below is initialized with the context before it is appended, so the
            // list holds this object first, then the wrappers in the order shown.
            mList.add(this);


            FireBaseSdk fireBaseSdk = FireBaseSdk.getInstance();
            fireBaseSdk.init(context);
            mList.add(fireBaseSdk);

            TaSkd taSkd = TaSkd.getInstance();
            taSkd.init(context);
            mList.add(taSkd);

            //初始化Tenjin

            Tenjin tenjin = Tenjin.getInstance();
            tenjin.init(context);
            mList.add(tenjin);

            MaxSdk maxSdk = MaxSdk.getInstance();
            maxSdk.init(context);
            mList.add(maxSdk);

            UMengSDK umengSDK = UMengSDK.getInstance();
            umengSDK.init(context);
            mList.add(umengSDK);

            GoogleBillingSdk googleBillingSdk = GoogleBillingSdk.getInstance();
            googleBillingSdk.init(context);
            mList.add(googleBillingSdk);

        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Only these two reflection failures are caught. If either occurs, no wrapper is
            // initialized or registered, yet initUserProperty still runs. An exception from a
            // wrapper's own init is not caught here.
            e.printStackTrace();
        }
        initUserProperty();
    }


    /**
     * Mutates the caller's object: the event id is stored under "type" and the whole object is
     * reported with trackid as the event name. For example, reportVideoBtn("shop") reports event
     * REWARD_AD.value with {"scene":"shop","type":REWARD_AD_SCENE.value}. data must not be null.
     */
    public static void reportAdAnalytics(String eventId, JSONObject data, String trackid) {
        try {
            data.put("type", eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportAnalytics(trackid, data);
    }

    /**
     * Expects a JSON object with "eventName" and "data". data is read as a string and parsed
     * again, so it may be a nested object or a string of JSON object text. For example,
     * {"eventName":"level_end","data":"{\"lv\":3}"} reports level_end with {"lv":3}.
     */
    public static void reportAnalytics(String message) {
        // Skip the same message repeated within one second
        if (preReportMsg.equals(message) && new Date().getTime() - preReportTime < 1000) {
            return;
        }
        String eventId = "";
        JSONObject data = null;
        try {
            JSONObject json = new JSONObject(message);
            if (json.has("eventName")) {
                eventId = json.getString("eventName");
            }
            if (json.has("data")) {
                data = new JSONObject(json.getString("data"));
            }
        } catch (JSONException e) {
            Log.e("MYSDK", " reportAnalytics JSONException");
            e.printStackTrace();
        }
        // The repeat filter is updated only here, so a rejected message never suppresses a later
        // one and each rejection logs an error.
        if (!TextUtils.isEmpty(eventId) && data != null) {
            preReportMsg = message;
            preReportTime = new Date().getTime();
            reportAnalytics(eventId, data);
        } else {
            Log.e("MYSDK", " reportAnalytics eventId or data  is empty");
        }
    }

    /**
     * Sends the same key and value to every registered listener in list order.
     */
    public static <T> void setUserProperty(String key, T value) {

        for (ReportInterface sDkInterface : reportList) {
            sDkInterface.setUserProperty(key, value);
        }
    }

    public static void setUserProperty(String message) {
        String key = "";
        Object value = null;
        try {
            JSONObject json = new JSONObject(message);
            if (json.has("key")) {
                key = json.getString("key");
            }
            if (json.has("data")) {
                // The value is taken as any JSON type. A JSON null comes back as JSONObject.NULL,
                // which is not null, so it still passes the check below.
                value = json.get("data");
            }
        } catch (JSONException e) {
            Log.e("MYSDK", " setUserPropertie JSONException");
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(key) && value != null) {
            setUserProperty(key, value);
        } else {
            Log.e("MYSDK", " setUserPropertie key or data  is empty");
        }
    }

    private void initUserProperty() {
        for (int i = 0; i < ParamsUtils.ADJUST_KEY_LIST.size(); i++) {
            // The same prefixed key, ParamsUtils.ADJUST followed by the list entry, names both the
            // stored preference and the user property. A key with nothing saved is still sent,
            // with an empty string as its value.
            String key = ParamsUtils.ADJUST + ParamsUtils.ADJUST_KEY_LIST.get(i);
            setUserProperty(key, SPUtils.get(context, key, ""));
        }
    }

    public static void reportAnalytics(String eventId, JSONObject data) {
        for (ReportInterface sDkInterface : reportList) {
            sDkInterface.reportAnalytics(eventId, data);
        }
    }

    /**
     * Wraps the key as {key:1}; for example, init's first call reports event onCreateActivity with
     * {"initSdkUtil":1}.
     */
    public static void reportAnalytics(String eventId, String key) {
        JSONObject data = new JSONObject();
        try {
            data.put(key, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (ReportInterface sDkInterface : reportList) {
            sDkInterface.reportAnalytics(eventId, data);
        }

    }

    public static void pay(String i, String i2, String j) {

    }

    public static void setPropDeliveredComplete(String i) {

    }

    public static void exit() {

    }

    public static void exitGame() {

    }

    public static void showNativeAd(String id) {

    }

    public static void showNativeGgSettleBanner() {

    }

    public static void hideNativeGgSettleBanner() {

    }

    public static void hideNativeIcon(String id) {

    }

    public static void showNativeIcon(String id) {

    }

    public static void showFloationAd(int i, int j) {

    }

    public static void showNavigateSettle(String id) {

    }

    public static void hideNavigateSettle(String id) {

    }

    public static void showNavigateGroup(String id) {

    }

    public static void hideNavigateGroup(String id) {

    }

    public static void showNavigateIcon(String id) {

    }

    public static void hideNavigateIcon(String id) {

    }

    public static void showOPPOMoreGame(String gameCode) {

    }

    public static boolean getShowMoreGameFlag() {
        return false;
    }

    public static String reqeustChannelValue() {
        return "";
    }

    public static String requestUserId() {
        return "";
    }

    public static void showPrivacyPolicy() {

    }

    public static boolean getBigNativeFlag() {

        return false;
    }

    public static boolean getFloatinAdFlag() {

        return false;
    }

    public static boolean getIconNativeFlag() {

        return false;
    }

    /**
     * Readiness checks ask MaxSdk and answer false if the call throws.
     */
    public static boolean getVideoFlag() {
        try {
            return MaxSdk.getInstance().getVideoFlag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns an empty string whether or not the ad was shown.
     */
    public static String showVideo(String msg) {
        try {
            MaxSdk.getInstance().showVideo(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String showInters(String msg) {
        try {
            MaxSdk.getInstance().showInters(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String hideSplash() {

        return "";
    }

    public static boolean getIntersFlag() {
        try {
            return MaxSdk.getInstance().getIntersFlag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * String form of the per-placement check: "true" or "false", with "false" also returned when
     * the call throws.
     */
    public static String getIntersFlag(String msg) {
        try {
            return MaxSdk.getInstance().getIntersFlag(msg) ? "true" : "false";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "false";
    }

    public static void showBanner(String msg) {
        try {
            MaxSdk.getInstance().showBanner(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void hideBanner(String msg) {
        try {
            MaxSdk.getInstance().hideBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shakePhone(String msg) {
        AppUtils.shakePhone(msg);
    }

    /**
     * Returns the whole remote config from FireBaseSdk as one JSON string, whatever key is passed.
     */
    public String getRemoteConfig(String key) {
        return FireBaseSdk.getInstance().getRemoteConfigToJsonStr();
    }

    public static void reportVideoBtn(String scene) {
        JSONObject json = new JSONObject();
        try {
            json.put("scene", scene);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MySdk.reportAdAnalytics(MaxSdk.AdEvent.REWARD_AD_SCENE.value, json, MaxSdk.AdEvent.REWARD_AD.value);
    }


    /**
     * Same as reportVideoBtn, but with the REWARD_AD_CLICK type.
     */
    public static void reportVideoClick(String scene) {
        JSONObject json = new JSONObject();
        try {
            json.put("scene", scene);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MySdk.reportAdAnalytics(MaxSdk.AdEvent.REWARD_AD_CLICK.value, json, MaxSdk.AdEvent.REWARD_AD.value);
    }

    /**
     * Forwards the arguments unchanged to the listener from setReportInterface and drops the call
     * when none is set.
     */
    @Override
    public void onAdRevenuePaid(Double revenue, String network, String unitId, String placement) {
        if (reportAdInterface != null) {
            reportAdInterface.onAdRevenuePaid(revenue, network, unitId, placement);
        }
    }
}
