/*
 * Sends the rewarded-video result to the game's JavaScript once per show, posting
 * window.AndroidVideoCallback with "1" for success or "0" otherwise on the game thread.
 */
package com.sdk.pangle;

import com.sdk.utils.AppUtils;

class VideoCallBack {
    boolean isCallBack = false;
    private boolean success = false;

    void setSuccess(Boolean state) {
        this.success = state;
    }

    void triggerCallback() {
        // Set on the first delivery; PRewardAd.showAd clears it before each show.
        if (isCallBack) return;
        isCallBack = true;
        final String evalString = success ? "window.AndroidVideoCallback(\"1\")" : "window.AndroidVideoCallback(\"0\")";
        AppUtils.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.evalString(evalString);
            }
        });
    }
}
