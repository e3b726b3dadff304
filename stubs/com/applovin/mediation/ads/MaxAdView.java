// Stand-in for AppLovin MAX's banner (an ad service, not rebuilt here): a view in the layout whose
// ad loads on the next main-looper turn and then shows as a plain placeholder (a solid strip with
// the word "Ad"); a loaded banner pays its revenue while it refreshes.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        handler.post(() -> {
            loadedAd = new MaxAd(MaxAdFormat.BANNER, adUnitId);
            showPlaceholder();
            listener.onAdLoaded(loadedAd);
            impression();
        });
    }

    /** The loaded ad as a plain placeholder filling the view: black "Ad" on a yellow strip. */
    private void showPlaceholder() {
        TextView ad = new TextView(getContext());
        ad.setText("Ad");
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.YELLOW);
        ad.setGravity(Gravity.CENTER);
        removeAllViews();
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        impression();
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    private void impression() {
        if (autoRefresh && loadedAd != null && revenueListener != null) {
            listener.onAdDisplayed(loadedAd);
            revenueListener.onAdRevenuePaid(loadedAd);
        }
    }
}
