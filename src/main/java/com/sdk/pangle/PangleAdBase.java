/*
 * Generic base for the Pangle ad wrappers, holding the loaded ad of type T, the context, a retry
 * counter and the current scene name. init stores the context and then calls createAd, so
 * subclasses must set up their loaders before calling super.init. showAd(scene) only records the
 * scene; subclasses call it first and then display their ad.
 */
package com.sdk.pangle;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PangleAdBase<T> {
    protected T instanceAd;
    protected Context context;
    /**
     * Subclass error handlers increment this to grow their retry delay, and their load callbacks
     * reset it to 0.
     */
    protected int retryAttempt = 0;

    //当前广告场景名
    private String curScene = "";

    public String getCurScene() {
        return curScene;
    }
    //创建广告 子类实现
    public abstract void createAd();

    //广告准备完成
    public abstract boolean isReady();

    //显示广告 不指定场景
    public void showAd() {
        showAd("");
    }

    //设置当前要显示的广告场景
    public void showAd(String scene) {
        curScene=scene;
    }

    //隐藏广告
    public abstract void hideAd();

    //子类如有额外的初始化操作 重写该方法 默认createAd();
    public void init(Context context) {
        this.context = context;
        createAd();
    }

    /**
     * Builds {"scene": <current scene>} for analytics; a JSONException is only printed, and the
     * object is still returned.
     */
    protected JSONObject getSceneJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scene",getCurScene());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void setCurScene(String curScene) {
        this.curScene = curScene;
    }
}
