/*
 * Generic base for the ad wrappers, holding the ad object of type T, the owning MaxSdk and the
 * Context. init stores both before calling the subclass's createAd, so createAd can use them.
 * showAd records the scene that getSceneJsonObject later puts into analytics payloads.
 */
package com.sdk.maxsdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * max广告抽象基类
 */
public abstract class MaxAdBase<T> {
    protected T instanceAd;
    protected MaxSdk maxSdk;
    protected Context context;
    /**
     * Failure count that the subclasses reset on a successful load and use to size retry delays.
     */
    protected int retryAttempt;
    //广告代码所在现场
    private String curScene = "";

    public String getCurScene() {
        return curScene;
    }


    /**
     * Builds a one-key object {"scene": current scene}; a JSONException is only printed.
     */
    protected JSONObject getSceneJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("scene", getCurScene());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * 创建广告
     */
    public abstract void createAd();

    /**
     * 销毁广告
     */
    public abstract void hideAd();

    /**
     * 初始化max基类
     */
    public void init(MaxSdk maxSdk, final Context context) {
        this.maxSdk = maxSdk;
        this.context = context;
        createAd();
    }

    /**
     * 广告是否准备好 准备好才能显示广告
     */
    public abstract boolean isReady();


    public void setCurScene(String curScene) {
        this.curScene = curScene;
    }

    /**
     * 显示广告
     * @param curScene 当前场景
     */
    public void showAd(String curScene) {
        this.curScene = curScene;
    }

    /**
     * 显示广告
     */
    public void showAd() {
        showAd("");
    }
}
