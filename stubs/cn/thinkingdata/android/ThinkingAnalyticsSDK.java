// Stand-in for ThinkingData's analytics SDK (outside code no registry here serves): one instance an
// app id; it keeps super and user properties and logs each event with the super properties added;
// nothing is sent.
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    public static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject userProperties = new JSONObject();

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (!instances.containsKey(appId)) {
            instances.put(appId, new ThinkingAnalyticsSDK());
            Log.d(TAG, "instance for " + appId + " reporting to " + serverUrl);
        }
        return instances.get(appId);
    }

    /** The instance made for appId, or null when none was. */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        return instances.get(appId);
    }

    /**
     * Only logs the list, whereas the ThinkingData SDK starts collecting the listed events itself,
     * such as app starts, ends and crashes.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        Log.d(TAG, "enableAutoTrack " + eventTypes);
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        copy(superProperties, event);
        copy(properties, event);
        Log.d(TAG, "track " + eventName + " " + event);
    }

    public void user_set(JSONObject properties) {
        copy(properties, userProperties);
        Log.d(TAG, "user_set " + properties);
    }

    public void setSuperProperties(JSONObject properties) {
        copy(properties, superProperties);
        Log.d(TAG, "setSuperProperties " + superProperties);
    }

    private static void copy(JSONObject from, JSONObject to) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException e) {
                Log.e(TAG, "property " + key + " dropped", e);
            }
        }
    }
}
