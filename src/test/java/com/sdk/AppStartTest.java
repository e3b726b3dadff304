/*
 * Tests of the launch: reporter registration and SDK set-up, the first-launch consent dialog in
 * both its outcomes, and the passing of lifecycle calls to UMeng. Each test resets the singletons
 * first. Several tests start the activity twice to check what the second launch keeps from the
 * first, resetting ShadowDialog between the two so that only the second launch's dialog is seen.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.sdk.firebase.FireBaseSdk;
import com.sdk.tasdk.TaSkd;
import com.sdk.tenjin.Tenjin;
import com.sdk.umeng.UMengSDK;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    @Test
    public void launchRegistersTheReportersAndSetsUpEverySdk() {
        AppHarness.start();

        // The list order is the order the reporters are expected to register in: Firebase,
        // ThinkingData, Tenjin, then UMeng.
        assertEquals(Arrays.asList(FireBaseSdk.getInstance(), TaSkd.getInstance(), Tenjin.getInstance(), UMengSDK.getInstance()),
                MySdk.reportList);
        // the set-up markers of the SDKs set up after the reporters reach them
        String markers = AppHarness.logs("FirebaseAnalytics").toString();
        assertTrue(markers, markers.contains("logEvent onCreateActivity {initMaxSdkEnd=1}"));
        assertTrue(markers, markers.contains("logEvent onCreateActivity {initUMengSDK=1}"));
        assertTrue(markers, markers.contains("logEvent onCreateActivity {initGoogleBillingSdkEnd=1}"));
        assertTrue(AppHarness.logs("TenjinSDK").contains("connect tenjin_app_id"));
    }

    @Test
    public void firstStartAsksForConsentAndConfirmingIsRemembered() {
        AppActivity activity = AppHarness.start().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TextView content = dialog.findViewById(R.id.content);
        // The consent text carries exactly two clickable links. Clicking the first is expected to
        // start an ACTION_VIEW intent, read here as the next activity the shadow recorded.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        // Confirming closes the dialog without finishing the activity. The choice is kept, since
        // the second launch below shows no dialog.
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // ShadowDialog.reset forgets the latest dialog, so a null after the next start means that
        // start showed none.
        ShadowDialog.reset();
        AppActivity second = AppHarness.start().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(second.isFinishing());
    }

    @Test
    public void refusingConsentClosesTheGameAndAsksAgainNextStart() {
        AppActivity activity = AppHarness.start().get();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Cancel finishes the activity. The refusal is not kept, so the next launch asks again.
        dialog.findViewById(R.id.cancel).performClick();

        assertTrue(activity.isFinishing());
        ShadowDialog.reset();
        AppHarness.start();
        Dialog again = ShadowDialog.getLatestDialog();
        // assertNotSame makes sure the dialog checked is a new one and not the first dialog still
        // being returned.
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
    }

    @Test
    public void activityLifecycleReachesTheSdks() {
        ActivityController<AppActivity> controller = AppHarness.start();
        AppHarness.clearLogs();

        // These five lifecycle steps are expected to leave exactly three UMeng lines: onPause,
        // onKillProcess and onResume, in that order.
        controller.pause().stop().restart().start().resume();

        assertEquals(Arrays.asList("onPause", "onKillProcess", "onResume"), AppHarness.logs("MobclickAgent"));
    }
}
