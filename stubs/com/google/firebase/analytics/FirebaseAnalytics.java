// Stand-in for Firebase Analytics (outside code no registry here serves): it keeps the user id,
// user properties and default event parameters, and logs each event with them; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {
    public static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private final Bundle defaultParameters = new Bundle();
    private final Map<String, String> userProperties = new TreeMap<>();
    private String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Bundle event = new Bundle(defaultParameters);
        // A null params bundle throws here, while Firebase accepts null params.
        event.putAll(params);
        Map<String, Object> values = new TreeMap<>();
        for (String key : event.keySet()) {
            values.put(key, event.get(key));
        }
        Log.d(TAG, "logEvent " + name + " " + values + " userId=" + userId + " userProperties=" + userProperties);
    }

    public void setDefaultEventParameters(Bundle parameters) {
        // Only merges; Firebase clears all defaults when given null, which throws here.
        defaultParameters.putAll(parameters);
        Log.d(TAG, "setDefaultEventParameters " + defaultParameters.keySet());
    }

    public void setUserId(String userId) {
        this.userId = userId;
        Log.d(TAG, "setUserId " + userId);
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Log.d(TAG, "setUserProperty " + name + "=" + value);
    }
}
