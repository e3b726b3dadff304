/*
 * A process-wide singleton that keeps a weak reference to the launch activity and fans each
 * activity lifecycle callback out to a list of SDKInterface implementations. init must be called
 * first: it stores the activity, creates the list, calls init on each entry, and then initialises
 * MySdk and AppUtils. Every lifecycle method iterates over serviceInstances, which is null before
 * init. loadSDKInterface replaces the list with a new empty ArrayList each time it runs, and this
 * class adds no entries to it. SDKInterface supplies default lifecycle methods that hand off to
 * SdkLifecycle, so an implementer needs to write only init.
 */
package com.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.MySdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MySDKWrapper {

    /**
     * SDK要实现的接口
     */
    public interface SDKInterface {
        /**
         * The only abstract method; every other member has a default that passes this to
         * SdkLifecycle.
         */
        public void init(Context context);

        public default void onResume() {
            SdkLifecycle.onResume(this);
        }

        public default void onStart() {
            SdkLifecycle.onStart(this);
        }

        public default void onPause() {
            SdkLifecycle.onPause(this);
        }

        public default void onStop() {
            SdkLifecycle.onStop(this);
        }

        public default void onDestroy() {
            SdkLifecycle.onDestroy(this);
        }

        public default void onActivityResult(int requestCode, int resultCode, Intent data) {
            SdkLifecycle.onActivityResult(this, requestCode, resultCode, data);
        }

        public default void onSaveInstanceState(Bundle outState) {
            SdkLifecycle.onSaveInstanceState(this, outState);
        }

        public default void onRestoreInstanceState(Bundle savedInstanceState) {
            SdkLifecycle.onRestoreInstanceState(this, savedInstanceState);
        }

        public default void onRestart() {
            SdkLifecycle.onRestart(this);
        }

        public default void onNewIntent(Intent intent) {
            SdkLifecycle.onNewIntent(this, intent);
        }

        public default void onConfigurationChanged(Configuration newConfig) {
            SdkLifecycle.onConfigurationChanged(this, newConfig);
        }

        public default void onLowMemory() {
            SdkLifecycle.onLowMemory(this);
        }

        public default void onBackPressed() {
            SdkLifecycle.onBackPressed(this);
        }
    }

    /**
     * A weak reference, so the wrapper does not keep the activity alive. getActivity throws before
     * init because this is null, and returns null once the activity has been collected.
     */
    private WeakReference<Activity> mActivity = null;
    private List<SDKInterface> serviceInstances;// 保存所有的渠道接口实现类的实例

    /**
     * Concatenates the asset's lines with no separators, so lines "{\"a\":1," and "\"b\":2}" give
     * {"a":1,"b":2}, then trims the ends. It needs init to have run and the activity to still
     * exist, or it throws NullPointerException, which is not caught.
     */
    private String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = mActivity.get().getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // Clears any partial text, so a read that fails halfway returns an empty string
            // instead of a fragment.
            stringBuilder.delete(0, stringBuilder.length());
        }
        return stringBuilder.toString().trim();

    }

    private void loadSDKInterface() {
        // A fresh list on each call drops any entries from an earlier init.
        serviceInstances = new ArrayList<SDKInterface>();// 保存所有的渠道接口实现类的实例
    }

    /**
     * Holder idiom: the JVM builds mInstance lazily and once, when shared first touches this
     * class.
     */
    private static class SDKWrapperInstance {
        private static final MySDKWrapper mInstance = new MySDKWrapper();
    }

    public static MySDKWrapper shared() {
        return SDKWrapperInstance.mInstance;
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    /**
     * 初始化
     *
     * @param launchActivity 入口Activity
     */
    public void init(Activity launchActivity) {
        // Reported before the activity is stored and before MySdk.getInstance runs at the end of
        // init.
        MySdk.reportAnalytics("onCreateActivity","onCreate");

        mActivity = new WeakReference<>(launchActivity);
        loadSDKInterface();
        Iterator<SDKInterface> serviceIterator = serviceInstances.iterator();
        while (serviceIterator.hasNext()) {
            SDKInterface sdkInterface = serviceIterator.next();
            // Each SDK receives the launch activity as its Context, in list order.
            sdkInterface.init(launchActivity);
        }
        // MySdk and AppUtils are initialised only after every listed SDK's init has returned.
        MySdk.getInstance(launchActivity);//初始化MySdk
        AppUtils.init(launchActivity);
    }

    /**
     * 执行SDK的onActivityResult函数
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        Intent
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Like every fan-out below, this visits entries in list order; an exception from one entry
        // skips the rest, and calling before init throws NullPointerException.
        Iterator<SDKInterface> serviceIterator = serviceInstances.iterator();
        while (serviceIterator.hasNext()) {
            SDKInterface sdkInterface = serviceIterator.next();
            sdkInterface.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 执行SDK的onBackPressed函数
     */
    public void onBackPressed() {
        Iterator<SDKInterface> serviceIterator = serviceInstances.iterator();
        while (serviceIterator.hasNext()) {
            SDKInterface sdkInterface = serviceIterator.next();
            sdkInterface.onBackPressed();
        }
    }

    /**
     * 执行SDK的onConfigurationChanged函数
     *
     * @param newConfig
     */
    public void onConfigurationChanged(final Configuration newConfig) {
        Iterator<SDKInterface> serviceIterator = serviceInstances.iterator();
        while (serviceIterator.hasNext()) {
            SDKInterface sdkInterface = serviceIterator.next();
            // Every entry receives the same Configuration object.
            sdkInterface.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 执行SDK的onDestroy函数
     */
    public void onDestroy() {
        Iterator<SDKInterface> serviceIterator = serviceInstances.iterator();
        while (serviceIterator.hasNext()) {
            SDKInterface sdkInterface = serviceIterator.next();
            // Neither the list nor the activity reference is cleared after destruction, so later
            // callbacks still reach the same entries.
            sdkInterface.onDestroy();
        }
    }

    /**
     * 执行SDK的onLowMemory函数
     */
    public void onLowMemory() {
        Iterator<SDKInterface> serviceIterator = serviceInstances.iterator();
        while (serviceIterator.hasNext()) {
            SDKInterface sdkInterface = serviceIterator.next();
            sdkInterface.onLowMemory();
        }
    }

    /**
     * 执行SDK的onNewIntent函数
     *
     * @param intent 新的Intent
     */
    public void onNewIntent(final Intent intent) {
        Iterator<SDKInterface> serviceIterator = serviceInstances.iterator();
        while (serviceIterator.hasNext()) {
            SDKInterface sdkInterface = serviceIterator.next();
            // All entries receive the same Intent object.
            sdkInterface.onNewIntent(intent);
        }
    }

    /**
     * 执行SDK的onPause函数
     */
    public void onPause() {
        Iterator<SDKInterface> serviceIterator = serviceInstances.iterator();
        while (serviceIterator.hasNext()) {
            SDKInterface sdkInterface = serviceIterator.next();
            sdkInterface.onPause();
        }
    }

    /**
     * 执行SDK的onRestart函数
     */
    public void onRestart() {
        Iterator<SDKInterface> serviceIterator = serviceInstances.iterator();
        while (serviceIterator.hasNext()) {
            SDKInterface sdkInterface = serviceIterator.next();
            sdkInterface.onRestart();
        }
    }

    /**
     * 执行SDK的onRestoreInstanceState函数
     *
     * @param savedInstanceState Bundle
     */
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        Iterator<SDKInterface> serviceIterator = serviceInstances.iterator();
        while (serviceIterator.hasNext()) {
            SDKInterface sdkInterface = serviceIterator.next();
            sdkInterface.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * 执行SDK的onResume函数
     */
    public void onResume() {
        Iterator<SDKInterface> serviceIterator = serviceInstances.iterator();
        while (serviceIterator.hasNext()) {
            SDKInterface sdkInterface = serviceIterator.next();
            sdkInterface.onResume();
        }
    }

    /**
     * 执行SDK的onSaveInstanceState函数
     *
     * @param outState Bundle
     */
    public void onSaveInstanceState(final Bundle outState) {
        Iterator<SDKInterface> serviceIterator = serviceInstances.iterator();
        while (serviceIterator.hasNext()) {
            SDKInterface sdkInterface = serviceIterator.next();
            // All entries write into one shared Bundle, so keys used by different SDKs can
            // overwrite each other.
            sdkInterface.onSaveInstanceState(outState);
        }
    }

    /**
     * 执行SDK的onStart函数
     */
    public void onStart() {
        Iterator<SDKInterface> serviceIterator = serviceInstances.iterator();
        while (serviceIterator.hasNext()) {
            SDKInterface sdkInterface = serviceIterator.next();
            sdkInterface.onStart();
        }
    }

    /**
     * 执行SDK的onStop函数
     */
    public void onStop() {
        Iterator<SDKInterface> serviceIterator = serviceInstances.iterator();
        while (serviceIterator.hasNext()) {
            SDKInterface sdkInterface = serviceIterator.next();
            sdkInterface.onStop();
        }
    }


    /**
     * The private constructor leaves shared() as the only way to get an instance.
     */
    private MySDKWrapper() {

    }

}
