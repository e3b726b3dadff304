/*
 * One-shot result reporter for a rewarded show. triggerCallback evaluates
 * window.AndroidVideoCallback with "1" or "0" on the game thread, and isCallBack blocks repeat
 * calls until MyMaxRewardedAd.showAd resets it.
 */
package com.sdk.maxsdk;

import com.sdk.utils.AppUtils;

class VideoCallBack {
    boolean isCallBack = false;
    private boolean success = false;


    void setSuccess(Boolean success) {
        this.success = success;
    }

    void triggerCallback() {
        if (isCallBack) {
            return;
        }
        isCallBack = true;

        final String evalString = success
                ? "window.AndroidVideoCallback(\"1\")"
                : "window.AndroidVideoCallback(\"0\")";

        AppUtils.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.evalString(evalString);
            }
        });
    }
}
