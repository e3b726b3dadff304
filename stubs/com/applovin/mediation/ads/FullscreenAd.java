// Stand-in for AppLovin MAX's full-screen ads (an ad service, not rebuilt here): an ad loads on the
// next main-looper turn and is then ready; showing it, while its activity is alive, displays it,
// pays its revenue, rewards the user (rewarded ads) and closes it.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MaxAdFormat format;
    private final String adUnitId;
    private final Activity activity;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    FullscreenAd(MaxAdFormat format, String adUnitId, Activity activity) {
        this.format = format;
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        handler.post(() -> {
            loadedAd = new MaxAd(format, adUnitId);
            listener.onAdLoaded(loadedAd);
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        MaxAd ad = loadedAd;
        if (ad == null || activity.isFinishing() || activity.isDestroyed()) {
            listener.onAdDisplayFailed(ad, new MaxError(ad == null ? "no ad loaded" : "activity is gone"));
            return;
        }
        loadedAd = null;
        listener.onAdDisplayed(ad);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        watched(ad);
        listener.onAdHidden(ad);
    }

    /** What happens between display and close; a rewarded ad rewards the user here. */
    void watched(MaxAd ad) {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loadedAd = null;
    }
}
