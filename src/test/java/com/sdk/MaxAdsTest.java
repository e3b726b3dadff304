/*
 * Tests of ads through AppLovin MAX as the game sees them: rewarded videos, interstitials and the
 * banner, the remote switches that turn them off, the new-user interstitial allowance, and the
 * paid-impression callback. Each test launches the activity after a reset and clears the log, then
 * checks the scripts sent back to the game and the Firebase events logged for each step. Cooldowns
 * are checked by idling the main looper, which runs the tasks the show posted.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.sdk.utils.ParamsUtils;
import com.sdk.utils.SPUtils;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaxAdsTest {
    /**
     * The game is told "1" for a video watched to the end and "0" for one that could not be shown.
     */
    private static final String VIDEO_DONE = "window.AndroidVideoCallback(\"1\")";
    private static final String VIDEO_FAILED = "window.AndroidVideoCallback(\"0\")";
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        activity = AppHarness.start().get();
        AppHarness.clearLogs();
    }

    private static String firebase() {
        return AppHarness.logs("FirebaseAnalytics").toString();
    }

    @Test
    public void rewardedVideoAnswersTheGameAndDelaysTheNextInterstitial() {
        // Before any show, the video flag and the interstitial flag are both on.
        assertTrue(MySdk.getVideoFlag());
        assertEquals("true", MySdk.getIntersFlag("menu"));

        MySdk.showVideo("shop");

        assertEquals(List.of(VIDEO_DONE), AppHarness.scripts());
        assertTrue(firebase(), firebase().contains("logEvent RewardAd {scene=shop, type=RewardAdPlay}"));
        assertTrue(firebase().contains("logEvent RewardAd {scene=shop, type=RewardAdSuccess}"));
        // Right after the video the flag is off until the looper runs the posted work. After that
        // the video is ready again, and the interstitial flag is false, so a reward holds back the
        // next interstitial.
        assertFalse(MySdk.getVideoFlag());
        AppHarness.idle();
        assertTrue(MySdk.getVideoFlag());
        assertEquals("false", MySdk.getIntersFlag("menu"));
    }

    @Test
    public void videoThatCannotBeDisplayedAnswersZero() {
        // A finished activity can't display the video, so the game gets the failure answer.
        activity.finish();

        MySdk.showVideo("shop");

        assertEquals(List.of(VIDEO_FAILED), AppHarness.scripts());
    }

    @Test
    public void interstitialShowsThenCoolsDown() {
        assertEquals("true", MySdk.getIntersFlag("level_end"));

        MySdk.showInters("level_end");

        String events = firebase();
        // A single show is expected to log three steps in flow order: the start with
        // interstitialAd=Y, then the play, then the success.
        assertTrue(events, events.contains("logEvent IntersAd {interstitialAd=Y, scene=level_end, type=InitersAdStart}"));
        assertTrue(events.contains("logEvent IntersAd {scene=level_end, type=IntersAdPlay}"));
        assertTrue(events.contains("logEvent IntersAd {scene=level_end, type=IntersAdSuccess}"));
        AppHarness.idle();
        // After the show the interstitial is refused, and the refusal is logged as
        // IntersAdRemoteCtrl, the same event the switch-off test expects.
        assertEquals("false", MySdk.getIntersFlag("level_end"));
        assertTrue(firebase().contains("logEvent IntersAd {scene=level_end, type=IntersAdRemoteCtrl}"));
    }

    @Test
    public void interstitialSwitchOffKeepsItAway() {
        ParamsUtils.remoteConfigMap.put(ParamsUtils.ISSHOW_INTERS, false);

        assertEquals("false", MySdk.getIntersFlag("level_end"));
        assertTrue(firebase().contains("logEvent IntersAd {scene=level_end, type=IntersAdRemoteCtrl}"));
    }

    @Test
    public void newUserSkipsTheFirstInterstitialsAndTheCountIsKept() {
        // With an allowance of 2, the first two requests show nothing and the third one plays.
        // Every request is counted, so the stored count reaches 3, and it is read with an Integer
        // default because it is stored as an int.
        ParamsUtils.remoteConfigMap.put(ParamsUtils.NUM_INTERSSHOW_NEWUSER, 2);

        MySdk.showInters("a");
        MySdk.showInters("b");
        assertFalse(firebase().contains("IntersAdPlay"));
        MySdk.showInters("c");

        assertTrue(firebase().contains("logEvent IntersAd {scene=c, type=IntersAdPlay}"));
        assertEquals(3, SPUtils.get(activity, "inters_trigger_show_times", 0));
    }

    private MaxAdView banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is taken to be the last child added to the content view.
        return (MaxAdView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() {
        assertEquals(View.GONE, banner().getVisibility());

        MySdk.showBanner("main");
        assertEquals(View.VISIBLE, banner().getVisibility());
        // The banner sits at the bottom of the screen through FrameLayout gravity.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);

        MySdk.hideBanner("main");
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void bannerSwitchOffKeepsItHidden() {
        ParamsUtils.remoteConfigMap.put(ParamsUtils.ISSHOW_BANNER, false);

        MySdk.showBanner("main");

        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void everyPaidImpressionReachesTheRevenueListenerAndTheReporters() {
        List<String> paid = new ArrayList<>();
        // The listener receives revenue, network, unit id and placement. One line is expected for
        // each paid impression, in the order the ads were shown.
        MySdk.setReportInterface((revenue, network, unitId, placement) -> paid.add(revenue + " " + network + " " + unitId + " " + placement));

        MySdk.showVideo("shop");
        MySdk.showInters("level_end");
        MySdk.showBanner("main");

        // Every impression carries revenue 0.0, network AppLovin and placement unKnow; each ad
        // format reports its own unit id.
        assertEquals(List.of("0.0 AppLovin reward_unit_id unKnow", "0.0 AppLovin inters_unit_id unKnow",
                "0.0 AppLovin banner_unit_id unKnow"), paid);
        // The same impression also reaches Firebase as a max_ad_info event, with the ad format and
        // country code added.
        assertTrue(firebase(), firebase().contains("logEvent max_ad_info {ad_format=REWARDED, ad_unit_id=reward_unit_id, "
                + "country_code=US, network_name=AppLovin, placement=unKnow, revenue=0.0}"));
    }
}
