package com.sdk;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in Robolectric as a device would (MyApplication, then AppActivity) and prints
 * the app's log and what the screen shows. Not part of the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        AppHarness.start();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView cancel = dialog.findViewById(R.id.cancel);
            TextView confirm = dialog.findViewById(R.id.confirm);
            System.out.println("Consent dialog shown: [" + cancel.getText() + "] [" + confirm.getText() + "]");
            System.out.println(((TextView) dialog.findViewById(R.id.content)).getText());
        }
    }
}
