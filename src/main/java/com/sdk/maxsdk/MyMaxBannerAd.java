/*
 * Wraps one MAX banner view that is attached to the bottom of the activity's content view when
 * created and kept hidden until shown. createAd loads the first ad and then hides the view. showAd
 * makes it visible and starts auto-refresh, but only if the ISSHOW_BANNER parameter is true;
 * hideAd reverses both steps. Of the listener callbacks, only onAdLoaded has any behavior, and it
 * resets the retry count.
 */
package com.sdk.maxsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.sdk.utils.AppUtils;
import com.sdk.utils.LogUtil;
import com.sdk.utils.ParamsUtils;

public class MyMaxBannerAd extends MaxAdBase<MaxAdView> implements MaxAdViewAdListener{

    static String TAG="MyMaxBannerAd:";
    @Override
    public void createAd() {
        // context must be an Activity, because it is cast here and again when the view is added to
        // the content view.
        instanceAd=new MaxAdView(context.getString(R.string.max_banner_unit_id), (Activity)context);
        instanceAd.setListener(this);

// Stretch to the width of the screen for banners to be fully functional
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

// Get the banner height (dp)
        int heightDp = context.getResources().getInteger(R.integer.max_banner_height);
        // The height comes from a dp integer resource converted to pixels, and the width matches
        // the parent.
        int heightPx = AppUtils.dp2px((Activity)context,heightDp);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( width, heightPx );
        // 贴底显示
        layoutParams.gravity = Gravity.BOTTOM;
        instanceAd.setLayoutParams( layoutParams );
        instanceAd.setBackgroundColor( Color.TRANSPARENT );

// Add the banner to the content view
        ViewGroup rootView = ((ViewGroup) ((Activity)context).findViewById( android.R.id.content ) );
        rootView.addView( instanceAd );

// Load the first ad
        instanceAd.loadAd();
        // Hiding right after loadAd stops auto-refresh, which stays off until showAd restarts it.
        hideAd();
    }

    @Override
    public void hideAd() {
        instanceAd.setVisibility(View.GONE);
        instanceAd.stopAutoRefresh();
    }

    @Override
    public boolean isReady() {
        // Always true; banners are shown through showAd without a readiness check.
        return true;
    }

    @Override
    public void showAd(String scene) {
        super.showAd(scene);
        // The value is cast to boolean, so ParamsUtils must hold a non-null Boolean for this key.
        boolean isshow = (boolean) ParamsUtils.getParamValue(ParamsUtils.ISSHOW_BANNER);
        if (!isshow) {
            LogUtil.log_D(TAG+"no show limit");
            return;
        }
        instanceAd.setVisibility(View.VISIBLE);
        instanceAd.startAutoRefresh();
    }
    @Override
    public void onAdLoaded(MaxAd maxAd) {
        retryAttempt = 0;
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {

    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {

    }
}
