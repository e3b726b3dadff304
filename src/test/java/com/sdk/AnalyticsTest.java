/*
 * Robolectric tests of the analytics path. Messages from the game are expected to reach four
 * reporters, which are observed through the Robolectric log under each SDK's tag: Firebase,
 * ThinkingData, Tenjin and UMeng. Each test starts from reset singletons, a fresh launch and an
 * empty log, so only the events sent inside the test are seen. Other tests check that Firebase
 * remote config values keep the types of their defaults and come back to the game through
 * AndroidNDKHelper.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.asc.sdk.ndk.AndroidNDKHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.sdk.firebase.FireBaseSdk;
import com.sdk.utils.ParamsUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void setUp() throws Exception {
        // reset runs before start so that the launch sees singletons as they are in a new process.
        // clearLogs runs afterwards and drops what the launch itself logged.
        AppHarness.reset();
        AppHarness.start();
        AppHarness.clearLogs();
    }

    private static String reached(String tag) {
        return AppHarness.logs(tag).toString();
    }

    @Test
    public void gameEventReachesEveryAnalyticsSdk() {
        // The data field is itself a JSON string nested inside the message, so its quotes are
        // escaped twice. Firebase and UMeng log it as a map, {level=3}, while ThinkingData and
        // Tenjin log it as JSON text.
        MySdk.reportAnalytics("{\"eventName\":\"level_up\",\"data\":\"{\\\"level\\\":3}\"}");

        assertTrue(reached("FirebaseAnalytics"), reached("FirebaseAnalytics").contains("logEvent level_up {level=3}"));
        assertTrue(reached("ThinkingAnalyticsSDK").contains("track level_up {\"level\":3}"));
        assertTrue(reached("TenjinSDK").contains("event level_up {\"level\":3}"));
        assertTrue(reached("MobclickAgent").contains("onEventObject level_up {level=3}"));
    }

    @Test
    public void repeatedOrIncompleteMessagesAreNotSent() {
        String message = "{\"eventName\":\"tap\",\"data\":\"{}\"}";
        MySdk.reportAnalytics(message);
        // The same message sent twice in a row goes out only once. The three malformed messages
        // below are also dropped, which leaves exactly one UMeng line.
        MySdk.reportAnalytics(message);
        MySdk.reportAnalytics("{\"eventName\":\"no_data\"}");
        MySdk.reportAnalytics("{\"data\":\"{}\"}");
        MySdk.reportAnalytics("not json");

        assertEquals(1, AppHarness.logs("MobclickAgent").size());
        assertTrue(reached("MobclickAgent").contains("onEventObject tap {}"));
    }

    @Test
    public void thinkingDataAndTenjinFollowTheTaReportSwitch() {
        // Turning TA_REPORT off silences only ThinkingData and Tenjin; Firebase and UMeng still
        // receive the event.
        ParamsUtils.remoteConfigMap.put(ParamsUtils.TA_REPORT, false);

        // The two-argument form sends the key with the value 1, as the expected {key=1} below
        // shows.
        MySdk.reportAnalytics("quiet", "key");

        assertTrue(AppHarness.logs("ThinkingAnalyticsSDK").isEmpty());
        assertTrue(AppHarness.logs("TenjinSDK").isEmpty());
        assertTrue(reached("FirebaseAnalytics").contains("logEvent quiet {key=1}"));
        assertTrue(reached("MobclickAgent").contains("onEventObject quiet {key=1}"));
    }

    @Test
    public void userPropertyReachesFirebaseAndThinkingData() {
        MySdk.setUserProperty("{\"key\":\"vip\",\"data\":2}");
        // The property with an empty key is expected to be dropped, and setUserId logs nothing
        // under either tag, so each tag holds only the vip line.
        MySdk.setUserProperty("{\"key\":\"\",\"data\":5}");
        new FireBaseSdk().setUserId("player-1");

        assertEquals("[setUserProperty vip=2]", reached("FirebaseAnalytics"));
        assertEquals("[user_set {\"vip\":2}]", reached("ThinkingAnalyticsSDK"));
    }

    @Test
    public void remoteConfigReachesTheSwitchesAndTheGame() throws Exception {
        // This test resets again after setUp so that the changed default is in place before the
        // launch reads the remote config.
        AppHarness.reset();
        ParamsUtils.remoteConfigMap.put(ParamsUtils.TIME_INTERSSHOW_AFTER_REWARD, 0);
        AppHarness.start();

        JSONObject config = new JSONObject(AndroidNDKHelper.callReceiver("getRemoteConfig", "[\"any\"]"));

        // The launch replaces the 0 put in place before it with 60. The answer carries every value
        // as text and holds seven keys in all.
        assertEquals("60", config.getString(ParamsUtils.TIME_INTERSSHOW_AFTER_REWARD));
        assertEquals("true", config.getString(ParamsUtils.ISSHOW_BANNER));
        assertEquals(7, config.length());
        // getParamValue returns the same 60 as an Integer.
        assertEquals(60, (int) ParamsUtils.getParamValue(ParamsUtils.TIME_INTERSSHOW_AFTER_REWARD));
    }

    @Test
    public void remoteValuesKeepTheDefaultsTypes() {
        Map<String, FirebaseRemoteConfigValue> remote = new HashMap<>();
        remote.put(ParamsUtils.ISSHOW_INTERS, new FirebaseRemoteConfigValue("false"));
        remote.put(ParamsUtils.NUM_INTERSSHOW_NEWUSER, new FirebaseRemoteConfigValue("3"));
        // A value that can't be read as the default's type, such as "soon" for an int, leaves the
        // default of 30 in place. A key with no default is never added to the map.
        remote.put(ParamsUtils.TIME_INTERSSHOW_AFTER_INTERS, new FirebaseRemoteConfigValue("soon"));
        remote.put("unknown_key", new FirebaseRemoteConfigValue("1"));

        ParamsUtils.setRemoteConfig(remote);

        assertEquals(false, ParamsUtils.remoteConfigMap.get(ParamsUtils.ISSHOW_INTERS));
        assertEquals(3, ParamsUtils.remoteConfigMap.get(ParamsUtils.NUM_INTERSSHOW_NEWUSER));
        assertEquals(30, ParamsUtils.remoteConfigMap.get(ParamsUtils.TIME_INTERSSHOW_AFTER_INTERS));
        assertFalse(ParamsUtils.remoteConfigMap.containsKey("unknown_key"));
        // A key missing from the remote map keeps its default, which is true here.
        assertEquals(true, (Boolean) ParamsUtils.getParamValue(ParamsUtils.ISSHOW_APPOPEN));
    }

    @Test
    public void shakeVibratesForTheGivenTime() {
        // The milliseconds are sent as text. callReceiver finds shakePhone on the receiver by its
        // name and its single argument.
        AndroidNDKHelper.callReceiver("shakePhone", "[\"300\"]");

        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }
}
