package com.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Vibrator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Threads and helpers shared by the SDKs. init keeps the game's activity: the script runs on its
 * GL thread, and answers to the script go there through evalString.
 */
public class AppUtils {
    private static Activity activity;

    public static void init(Activity activity) {
        AppUtils.activity = activity;
    }

    public static void runOnGameThread(Runnable runnable) {
        ((Cocos2dxActivity) activity).runOnGLThread(runnable);
    }

    public static void runOnUIThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public static void evalString(String script) {
        Cocos2dxJavascriptJavaBridge.evalString(script);
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isApkDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Numbers and booleans keep their type; any other value is put as its text.
     */
    public static Bundle jsonToBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value instanceof Integer || value instanceof Long) {
                bundle.putLong(key, ((Number) value).longValue());
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    /**
     * @param msg how long to vibrate, in milliseconds
     */
    public static void shakePhone(String msg) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(Long.parseLong(msg));
    }
}
