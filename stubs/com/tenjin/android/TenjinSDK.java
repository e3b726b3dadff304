// Stand-in for Tenjin's attribution SDK (outside code no registry here serves): one instance an API
// key; it logs the connection and each event; nothing is sent.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TenjinSDK {
    public static final String TAG = "TenjinSDK";
    private static final Map<String, TenjinSDK> instances = new HashMap<>();
    private final String apiKey;

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (!instances.containsKey(apiKey)) {
            instances.put(apiKey, new TenjinSDK(apiKey));
        }
        return instances.get(apiKey);
    }

    public void connect() {
        Log.d(TAG, "connect " + apiKey);
    }

    public void eventWithNameAndValue(String name, String value) {
        Log.d(TAG, "event " + name + " " + value);
    }
}
