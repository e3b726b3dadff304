/*
 * Holds app-wide settings in a static map seeded with defaults and lets Firebase Remote Config
 * values overwrite them. getParamValue returns the stored value cast to the caller's type.
 * setRemoteConfig replaces only keys that already exist, converting each remote value to the type
 * of its current default. The ADJUST constants are only declared here.
 */
package com.sdk.utils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ParamsUtils {
    public final static String FB_REPORT = "FB_report";
    public final static String TA_REPORT = "TA_report";
    public final static String ADJUST= "adjust_";
    public final static ArrayList<String> ADJUST_KEY_LIST=new ArrayList<>(Arrays.asList("trackerToken"
            ,"trackerName","network","campaign","adgroup","creative","clickLabel","adid","costType"
            ,"costAmount","costCurrency"));
    //时间间隔为x秒之后开始开启插屏广告
    public static final String TIME_INTERSSHOW_AFTER_INTERS= "time_intersshow_after_inters";
    //奖励广告观看后x秒,开始开启插屏广告
    public static final String TIME_INTERSSHOW_AFTER_REWARD= "time_intersshow_after_reward";
    //新用户插屏广告显示次数
    public static final String NUM_INTERSSHOW_NEWUSER= "num_intersshow_newuser";
    //是否显示插屏广告
    public static final String ISSHOW_INTERS= "isshow_inters";
    //是否显示横幅广告
    public static final String ISSHOW_BANNER= "isshow_banner";

    public static final String ISSHOW_APPOPEN= "isshow_appopen";

    /**
     * Anonymous HashMap subclass whose initializer stores the defaults: three Integer values and
     * five Boolean flags. setRemoteConfig uses each default's type to decide how to convert
     * incoming values.
     */
    public static Map<String, Object> remoteConfigMap = new HashMap<String, Object>() {
        {
            put(TIME_INTERSSHOW_AFTER_REWARD, 60);
            put(TIME_INTERSSHOW_AFTER_INTERS, 30);
            put(NUM_INTERSSHOW_NEWUSER, 0);
            put(ISSHOW_INTERS, true);
            put(ISSHOW_BANNER, true);
            put(ISSHOW_APPOPEN, true);
            put(TA_REPORT, true);
            put(FB_REPORT, true);
        }
    };

    /**
     * The cast is unchecked, so a wrong type only fails at the caller. For a missing key, the
     * returned plain Object makes a caller's cast such as (Boolean) throw ClassCastException.
     */
    public static <T> T getParamValue(String key) {
        if (remoteConfigMap.containsKey(key)) {
            return (T) remoteConfigMap.get(key);
        }
        return (T) new Object();
    }

    public static void setRemoteConfig(Map<String, FirebaseRemoteConfigValue> parameters) {
        for (Map.Entry<String, FirebaseRemoteConfigValue> paramEntry : parameters.entrySet()) {
            try {
                Object originValue = remoteConfigMap.get(paramEntry.getKey());
                // Keys with no default are skipped, so Remote Config cannot add new settings.
                if (originValue == null) continue;
                if (Boolean.class.equals(originValue.getClass())) {
                    // A conversion that throws is caught below, and the key then keeps its
                    // previous value.
                    remoteConfigMap.put(paramEntry.getKey(), paramEntry.getValue().asBoolean());
                } else if (Double.class.equals(originValue.getClass())) {
                    remoteConfigMap.put(paramEntry.getKey(), paramEntry.getValue().asDouble());
                } else if (Long.class.equals(originValue.getClass())
                        || Integer.class.equals(originValue.getClass())) {
                    // Both Integer and Long defaults are stored back as int, so a Long default
                    // becomes an Integer. Out-of-range values wrap: 4294967297 is stored as 1.
                    remoteConfigMap.put(paramEntry.getKey(), (int)paramEntry.getValue().asLong());
                } else if (String.class.equals(originValue.getClass())) {
                    remoteConfigMap.put(paramEntry.getKey(), paramEntry.getValue().asString());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Logs the whole map after all updates have been applied.
        LogUtil.log_D(remoteConfigMap.toString());
    }
}
