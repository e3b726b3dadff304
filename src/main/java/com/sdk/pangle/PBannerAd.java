/*
 * Loads one express banner through the Pangle SDK and pins it to the bottom of the activity's
 * content view. init builds the native loader and ad slot, and the base init then calls createAd,
 * which starts the load and prepares the layout parameters and container. The load callback keeps
 * the first ad, registers this object as its interaction listener, sets a 30-second rotation and
 * renders it. The render-success callback attaches the rendered view once, and after that showAd
 * and hideAd only switch that view's visibility.
 */
package com.sdk.pangle;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sdk.utils.AppUtils;

import java.util.List;

public class PBannerAd extends PangleAdBase<TTNativeExpressAd> implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener {
    private static String TAG = "PBannerAd";
    AdSlot adSlot = null;
    ViewGroup rootView = null;
    /**
     * Set by the first successful render; a non-null value means the view is already attached to
     * rootView.
     */
    View bannerView = null;
    FrameLayout.LayoutParams params = null;
    TTAdNative mTTAdNative = null;


    @Override
    public void createAd() {

        // rootView and params are assigned after this call and must be set before onRenderSuccess
        // runs, because that callback adds the view to rootView with params.
        mTTAdNative.loadBannerExpressAd(adSlot, this);

        // Width fills the parent and height is an integer resource converted from dp to pixels;
        // the cast means context must be an Activity.
        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                AppUtils.dp2px((Activity) context, context.getResources().getInteger(R.integer.quku_fullscreen_ad_height))
        );
        params.gravity = Gravity.BOTTOM;
        // The activity's content container is a FrameLayout, so FrameLayout params with bottom
        // gravity place the banner at the bottom edge.
        rootView = ((Activity) context).findViewById(android.R.id.content);

    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void showAd(String scene) {
        super.showAd(scene);
        // the banner view only exists once rendering has succeeded
        if (instanceAd != null && bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideAd() {
        // GONE frees the banner's layout space as well as hiding it; showAd sets it back to
        // VISIBLE.
        if(bannerView!=null){bannerView.setVisibility(View.GONE);}

    }
    @Override
    public void init(Context context) {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // The loader and slot must exist before super.init, because super.init calls createAd,
        // which uses both.
        adSlot = new AdSlot.Builder()
                .setCodeId("2131689477")
                .build();
        super.init(context);
    }

    @Override
    public void onError(int i, String s) {

    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // A null or empty list leaves instanceAd unset, so nothing is rendered and showAd does
        // nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        Log.d(TAG, "onNativeExpressAdLoaded");
        instanceAd = list.get(0);
        instanceAd.setExpressInteractionListener(this);
        // 30 * 1000 = 30000 ms between banner rotations.
        instanceAd.setSlideIntervalTime(30 * 1000);
        instanceAd.render();
    }

    @Override
    public void onAdClicked(View view, int i) {

    }

    @Override
    public void onAdShow(View view, int i) {

    }

    @Override
    public void onRenderFail(View view, String s, int i) {

    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {
        // Guards against a second render callback: adding a view that already has a parent throws
        // IllegalStateException.
        if (this.bannerView != null) {
            return;
        }
        this.bannerView = view;
        rootView.addView(view, params);
    }
}
