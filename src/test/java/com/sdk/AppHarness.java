/*
 * Test support that puts the app's static state back, launches AppActivity under Robolectric and
 * reads back what the app logged. reset walks the static fields of each listed class. It nulls
 * fields named instance and empties static collections and maps, then sets a few named statics by
 * hand and refills the remote config map from a copy taken when this class loaded. Tests call
 * reset before start, then read events per tag with logs and read the game's scripts with scripts.
 */
package com.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sdk.firebase.FireBaseSdk;
import com.sdk.googlebilling.GoogleBillingSdk;
import com.sdk.maxsdk.MaxSdk;
import com.sdk.maxsdk.MyMaxInterstitialAd;
import com.sdk.tasdk.TaSkd;
import com.sdk.tenjin.Tenjin;
import com.sdk.umeng.UMengSDK;
import com.sdk.utils.ParamsUtils;
import com.tenjin.android.TenjinSDK;
import com.yifants.sdk.purchase.b_2;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as the launcher does. The SDK layer is made of process-wide singletons, which
 * Robolectric keeps from one test to the next: reset() puts them back to a new process's state.
 */
public class AppHarness {
    /**
     * The copy is taken once, when this class first loads, so it holds the real defaults only if
     * no test has changed the map before then. Every reset restores the map from this copy.
     */
    private static final Map<String, Object> REMOTE_CONFIG_DEFAULTS = new HashMap<>(ParamsUtils.remoteConfigMap);

    public static void reset() throws Exception {
        Class<?>[] singletons = {MySdk.class, PrivacyUtils.class, FireBaseSdk.class, TaSkd.class, Tenjin.class,
                UMengSDK.class, MaxSdk.class, GoogleBillingSdk.class, AppLovinSdk.class, FirebaseAnalytics.class,
                FirebaseRemoteConfig.class, ThinkingAnalyticsSDK.class, TenjinSDK.class, b_2.class};
        for (Class<?> type : singletons) {
            // getDeclaredFields returns only the fields declared on the class itself, not
            // inherited ones.
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                // A field named instance is nulled whatever its type. Collections and maps are
                // cleared in place, so any reference the app already holds to them sees them
                // empty.
                if (field.getName().equals("instance")) {
                    field.set(null, null);
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                }
            }
        }
        // These statics are set by hand because the loop above leaves alone any static field that
        // is neither named instance nor a collection or map.
        MySdk.reportAdInterface = null;
        MySdk.preReportMsg = "";
        setStatic(MyMaxInterstitialAd.class, "triggerShowTimes", 0);
        setStatic(MyMaxInterstitialAd.class, "nextShowTime", -1L);
        // putAll overwrites changed keys with their defaults, but it keeps any key a test added
        // that the defaults lack.
        ParamsUtils.remoteConfigMap.putAll(REMOTE_CONFIG_DEFAULTS);
    }

    /**
     * Only a field declared on that exact class is found; a field from a superclass makes
     * getDeclaredField throw NoSuchFieldException.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Launches AppActivity and lets the main looper run what it posted (ad loads). */
    public static ActivityController<AppActivity> start() {
        // setup takes the activity through create, start, postCreate, resume and visible, in that
        // order.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Robolectric's main looper runs posted tasks only when told to, so idling here runs
        // everything that onCreate queued.
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the given tag logged, in order. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The scripts handed to the game, in order. */
    public static List<String> scripts() {
        // Scripts are read back from the log under the bridge's TAG, so clearLogs empties this
        // list as well.
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    public static void clearLogs() {
        ShadowLog.clear();
    }
}
