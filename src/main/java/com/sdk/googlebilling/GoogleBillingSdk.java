/*
 * Bridges Google Play billing to a JavaScript page. The page's requests arrive as methods that
 * return a placeholder string at once, and real results go back later as `window.*` calls
 * evaluated on the game thread. Each request first stores a `CallBack` holding a default result.
 * It then either fires that callback immediately, when the billing helper is missing or its `C()`
 * check fails, or starts an asynchronous query. The listener methods fill in the result and fire
 * the stored callback. Subscription remaining time takes two hops: the subscription purchase query
 * is matched against each requested sku, then a per-sku validity query answers it. `init` must run
 * first with an `Activity` context.
 */
package com.sdk.googlebilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.asc.sdk.ndk.AndroidNDKHelper;
import com.sdk.MySdk;
import com.sdk.SdkInterface;
import com.sdk.utils.AppUtils;
import com.sdk.utils.CallBack;
import com.sdk.utils.LogUtil;
import com.sdk.utils.SdkLifecycle;
import com.yifants.sdk.purchase.b_2;
import com.yifants.sdk.purchase.c_2;
import com.yifants.sdk.purchase.e_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The builder in `init` receives this object for each listener slot, so the helper's results come
 * back through the overrides below.
 */
public class GoogleBillingSdk implements SdkInterface, e_2.b_2, b_2.p, b_2.k, b_2.o, b_2.j, b_2.i, b_2.l, b_2.m {

    /**
     * Single shared instance. The private constructor leaves `getInstance` as the only way to
     * obtain one.
     */
    static GoogleBillingSdk instance = null;
    static String TAG = GoogleBillingSdk.class.getSimpleName() + ":";
    /**
     * `GOODS_TYPE` and `SUBS_TYPE` are the Play Billing sku type strings. In most branches any
     * type string other than "inapp" falls into the subscription path.
     */
    static String GOODS_TYPE = "inapp";
    static String SUBS_TYPE = "subs";
    private e_2 verifyPurchaseUtil = null;
    private b_2 googleBillingUtil = null;
    private boolean isInit = false;
    private String[] subsIdList;
    private String[] goodsIdList;
    private Context context;

    /**
     * Keyed by sku id. A repeat request for the same id replaces the earlier `CallBack`, so only
     * the latest one is answered through the map. Entries are never removed.
     */
    private Map<String, CallBack<Long>> subsRemainTimeCallbackMap = new HashMap<>();
    private Map<String, CallBack<Boolean>> purchaseItemCallbackMap = new HashMap<>();
    /**
     * One pending list callback per sku type; each `checkItemList` call replaces the previous one.
     */
    private CallBack<List<SkuDetails>> subsListCallback;
    private CallBack<List<SkuDetails>> goolsListCallback;
    private CallBack<List<Purchase>> queryPurchasesInAppCallback = null;
    private CallBack<List<Purchase>> queryPurchasesSubsCallback = null;

    private GoogleBillingSdk() {
    }

    public static GoogleBillingSdk getInstance() {
        if (instance == null) {
            instance = new GoogleBillingSdk();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        if (isInit) return;
        MySdk.reportAnalytics("onCreateActivity", "initGoogleBillingSdkStart");
        this.context = context;
        isInit = true;
        // Registers this object with the native helper so native pay calls reach it.
        AndroidNDKHelper.setPayReceiver(this);
        verifyPurchaseUtil = e_2.c()
                .d(15)
                .e(this)
                .b(context);
        // Sku id lists are read from string-array resources and must exist before the helper
        // builder below is given them.
        subsIdList = this.context.getResources().getStringArray(R.array.subsSkuAndroidList);
        goodsIdList = this.context.getResources().getStringArray(R.array.goodsSkuAndroidList);

        // The helper is built with a release flag (true when the APK is not debuggable), both sku
        // lists and the boot-time consume flag. This object is passed for every listener, and the
        // context is given last.
        googleBillingUtil = b_2.y()
                .O(!AppUtils.isApkDebug(context))
                .N(verifyPurchaseUtil)
                .P(goodsIdList)
                .X(subsIdList)
                .M(this.context.getResources().getBoolean(R.bool.consumeOwnedPurchasesOnBoot)) //开机启动时消耗商品还是确认
                .W(this)
                .S(this)
                .V(this)
                .R(this)
                .Q(this)
                .T(this)
                .U(this)
                .p(context); //绑定google play
        MySdk.reportAnalytics("onCreateActivity", "initGoogleBillingSdkEnd");
    }

    public String getSubsRemainTime(String subsId, Boolean isTest) {
        // The string returned is always "0". The actual remaining time reaches the page later
        // through `window.SubsRemainTimeCallback`.
        _getSubsRemainTime(subsId, isTest);
        return "0";
    }

    private void _getSubsRemainTime(String subsId, boolean isTest) {
        // The default of -1 is what the page receives whenever no lookup happens. For example, an
        // empty `subsId` fires an entry keyed "" with -1.
        subsRemainTimeCallbackMap.put(subsId, new CallBack<Long>((e) -> subsRemainTimeCallback(subsId, e), -1L));

        if (googleBillingUtil == null || TextUtils.isEmpty(subsId) || !googleBillingUtil.C()) {
            subsRemainTimeCallbackMap.get(subsId).triggerCallback();
            return;
        }

        //查询订阅 非消耗商品 需要的参数
        googleBillingUtil.L();
    }

    // Escapes text for use inside a single-quoted JS string literal
    private static String escapeJsString(String text) {
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * For id "vip" and 3600 the page receives
     * `window.SubsRemainTimeCallback('{"id":"vip","remainTime":3600}');`, with quotes and
     * backslashes escaped.
     */
    public void subsRemainTimeCallback(String id, final long remainTime) {
        LogUtil.log_D("SDK_YiFans：[subsRemainTimeCallback] : " + remainTime);

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("id", id);
            resultJson.put("remainTime", remainTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppUtils.runOnGameThread(() -> {
            String url = "window.SubsRemainTimeCallback('" + escapeJsString(resultJson.toString()) + "');";
            LogUtil.log_D("SDK_YiFans：[SubsRemainTimeCallback] : " + remainTime);
            AppUtils.evalString(url);
        });
    }

    @Override
    public void onQueryFail(int code, String skuType, List<SkuDetails> skuDetailsList) {
        LogUtil.log_D("SDK_YiFans：[onQuerySuccess] 查询商品详情失败 skuType: " + skuType);
        if(GOODS_TYPE.equals(skuType)){
            if(goolsListCallback != null) {
                goolsListCallback.setResult(skuDetailsList);
                goolsListCallback.triggerCallback();
            }
        }else{
            if(subsListCallback != null) {
                subsListCallback.setResult(skuDetailsList);
                subsListCallback.triggerCallback();
            }
        }
    }

    @Override
    public void onQueryError() {
        LogUtil.log_D("SDK_YiFans：[onQuerySuccess] 查询商品详情错误");
        if(goolsListCallback != null)  goolsListCallback.triggerCallback();
        if(subsListCallback != null)  subsListCallback.triggerCallback();
    }

    @Override
    public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList) {
        LogUtil.log_D("SDK_YiFans：[onQuerySuccess] 查询商品详情成功 skuType: " + skuDetailsList.toString());
        if(GOODS_TYPE.equals(skuType)){
            if(goolsListCallback != null) {
                goolsListCallback.setResult(skuDetailsList);
                goolsListCallback.triggerCallback();
            }
        }else{
            if(subsListCallback != null) {
                subsListCallback.setResult(skuDetailsList);
                subsListCallback.triggerCallback();
            }
        }
    }

    @Override
    public void onPurchasePending(int responseCode, Purchase purchase) { //交易待处理
        LogUtil.log_D(TAG + "sssssss");
    }

    @Override
    public void onPurchaseCompleted(int responseCode, Purchase purchase) { //交易完成
        // Only skus with a pending callback are answered true. A purchase for an sku nobody
        // requested is ignored here.
        for (String s : purchase.getSkus()) {
            if(purchaseItemCallbackMap.containsKey(s)){
                purchaseItemCallbackMap.get(s).setResult(true);
                purchaseItemCallbackMap.get(s).triggerCallback();
            }
        }
    }

    @Override
    public void onPurchaseFailed(int responseCode) { //交易失败
        // A failure carries no sku, so every callback still in the map is answered false. Ones
        // answered earlier stay as they were, since a CallBack fires only once.
        for (CallBack<Boolean> value : purchaseItemCallbackMap.values()) {
            value.setResult(false);
            value.triggerCallback();
        }
    }

    @Override
    public void onPurchaseError(String msg) {
        // Same handling as `onPurchaseFailed`: every pending purchase callback is answered false.
        for (CallBack<Boolean> value : purchaseItemCallbackMap.values()) {
            value.setResult(false);
            value.triggerCallback();
        }
    }

    @Override
    public void onPurchaseCanceled() {
        // A cancel is reported to the page as a plain false, indistinguishable from a failure.
        for (CallBack<Boolean>  value : purchaseItemCallbackMap.values()) {
            value.setResult(false);
            value.triggerCallback();
        }
    }

    @Override
    public void onSetupSuccess() { //连接成功
    }

    @Override
    public void onSetupFail(int responseCode) { //连接失败

    }

    @Override
    public void onSetupError() {

    }

    @Override
    public void onConsumeSuccess(String orderId) {

    }

    @Override
    public void onConsumeFail(int responseCode, String requestOrderId) {

    }

    @Override
    public void onRepeatConsume(String orderId) {

    }

    public void onQueryUnConsumeSuccess(int i, List<c_2> list) {

    }

    public void onQueryUnConsumeFail(int responseCode, String requestCode) {

    }

    public void onPurchaseHistoryResponse(String skuType, int responseCode, List<Purchase> purchases) {

    }

    @Override
    public void onVerifyFinish(c_2 orderInfo) {

    }

    @Override
    public void onVerifyError(int code, c_2 orderInfo) {

    }

    @Override
    public void setUserId(String id) {

    }

    public String checkItemList(String itemType, Boolean isTest){
        // Always returns "" at once. The sku details reach the page through
        // `window.ItemListCallback`.
        _checkItemList(isTest, itemType);
        return "";
    }

    public String purchaseItem(String itemId, String itemType, Boolean isTest) {

        LogUtil.log_E(itemId + "   SDK_YiFans===  " + itemType);
        // The default result is false. An `itemType` that is neither "subs" nor "inapp" starts no
        // purchase, leaving this callback pending until a later purchase event fires it.
        purchaseItemCallbackMap.put(itemId, new CallBack<>((e) -> purchaseCallBack(itemId, e),false));

        if (googleBillingUtil == null || !googleBillingUtil.C()) {
            purchaseItemCallbackMap.get(itemId).triggerCallback();
            return "false";
        }

        if(SUBS_TYPE.equals(itemType)){
            // The purchase flow is started on the UI thread with the stored context cast to an
            // `Activity`.
            AppUtils.runOnUIThread(() -> googleBillingUtil.G((Activity) this.context, itemId));
        }else if(GOODS_TYPE.equals(itemType)){
            AppUtils.runOnUIThread(() -> googleBillingUtil.E((Activity) this.context, itemId));
        }
        return "false";
    }

    public void purchaseCallBack(String itemId, final boolean isSuccess) {
        AppUtils.runOnGameThread(() -> {
            LogUtil.log_D("SDK_YiFans：[PurchaseItemCallback] : " + isSuccess);
            // Only the success flag reaches the page, not the item id, for example
            // `window.PurchaseItemCallback('true');`.
            String url = "window.PurchaseItemCallback('" + (isSuccess?"true":"false") + "');";
            AppUtils.evalString(url);
        });

    }

    public String queryPurchases(String queryType, Boolean isTest) {
        if(GOODS_TYPE.equals(queryType)) {
            // Both branches name `onQueryPurchasesInApp`, so in-app and subscription results both
            // reach the page through `window.QueryPurchasesCallback`.
            queryPurchasesInAppCallback = new CallBack<List<Purchase>>(this, "onQueryPurchasesInApp", new ArrayList<>());
        }else{
            queryPurchasesSubsCallback = new CallBack<List<Purchase>>(this, "onQueryPurchasesInApp", new ArrayList<>());
        }

        if (googleBillingUtil == null || !googleBillingUtil.C()) {
            if(GOODS_TYPE.equals(queryType)) {
                queryPurchasesInAppCallback.triggerCallback();
            }else{
                queryPurchasesSubsCallback.triggerCallback();
            }

            return "";
        }

        if(GOODS_TYPE.equals(queryType)) {
            // "inapp" starts `K()` and any other type starts `L()`. The results return through
            // `onQueryPurchasesAsyncCallback`.
            googleBillingUtil.K();
        }else{
            googleBillingUtil.L();
        }
        return "";
    }

    public void onQueryPurchasesInApp(ArrayList<Purchase> purchaseList) {
        AppUtils.runOnGameThread(() -> {
            LogUtil.log_D("SDK_YiFans：[QueryPurchasesCallback] : " + purchaseList.toString());
            // An empty list yields "[]". Each purchase becomes one JSON object built from its original JSON.
            String url = "window.QueryPurchasesCallback('" + escapeJsString(getPurchaseResultListJsonString(purchaseList)) + "');";
            AppUtils.evalString(url);
        });
    }

    /**
     * Same pattern as `purchaseItem`: store a callback with an empty-list default, then fire it at
     * once or start the type's query.
     */
    private void _checkItemList(boolean isTest, String itemType) {
        if(GOODS_TYPE.equals(itemType)){
            goolsListCallback = new CallBack<>(this, "goodsListCallback", new ArrayList<>());
            if (googleBillingUtil == null || !googleBillingUtil.C()) {
                goolsListCallback.triggerCallback();
            }else{
                googleBillingUtil.I();
            }
        } else{
            subsListCallback = new CallBack<>(this, "subsListCallback", new ArrayList<>());
            if (googleBillingUtil == null || !googleBillingUtil.C()) {
                subsListCallback.triggerCallback();
            }else{
                googleBillingUtil.J();
            }
        }
    }

    /**
     * Each purchase becomes the JSON object parsed from its original JSON. A null list gives "[]".
     * A parse failure stops the loop but keeps earlier items, so a bad second entry of two yields
     * a one-element array.
     */
    private String getPurchaseResultListJsonString(List<Purchase> purchaseList) {
        JSONArray configs = new JSONArray();
        try {
            if (purchaseList != null) {
                for (Purchase purchase : purchaseList) {
                    configs.put(new JSONObject(purchase.getOriginalJson()));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return configs.toString();
    }
    
    /**
     * Same conversion for sku details, with the same null and parse-failure behaviour.
     */
    private String getSkuResultListJsonString(List<SkuDetails> list) {
        JSONArray configs = new JSONArray();
        try {
            if (list != null) {
                for (SkuDetails skuDetails : list) {
                    configs.put(new JSONObject(skuDetails.getOriginalJson()));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return configs.toString();
    }


    public void goodsListCallback(ArrayList<SkuDetails> skuDetailsList) {
        LogUtil.log_D("SDK_YiFans： window.ItemListCallback");
        // The page receives `window.ItemListCallback('{"itemType":"inapp","list":[...]}');`. The
        // list is re-parsed from the string produced by `getSkuResultListJsonString`.
        AppUtils.runOnGameThread(() -> {
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("itemType", GOODS_TYPE);
                resultJson.put("list", new JSONArray(getSkuResultListJsonString(skuDetailsList)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "window.ItemListCallback('" + escapeJsString(resultJson.toString()) + "');";
            LogUtil.log_D("SDK_YiFans：[onQuerySuccess] : " + url);
            AppUtils.evalString(url);
        });
    }

    /**
     * Identical to `goodsListCallback` except that `itemType` is "subs", so the page tells the two
     * apart by that field.
     */
    public void subsListCallback(ArrayList<SkuDetails> skuDetailsList) {
        LogUtil.log_D("SDK_YiFans： window.ItemListCallback");
        AppUtils.runOnGameThread(() -> {
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("itemType", SUBS_TYPE);
                resultJson.put("list", new JSONArray(getSkuResultListJsonString(skuDetailsList)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "window.ItemListCallback('" + escapeJsString(resultJson.toString()) + "');";
            LogUtil.log_D("SDK_YiFans：[onQuerySuccess] : " + url);
            AppUtils.evalString(url);
        });
    }

    /**
     * Returns the first purchase whose sku list contains `subSkuId`, or null when none matches.
     */
    private Purchase getItemInList(String subSkuId, List<Purchase> purchases){
        for (Purchase purchase : purchases) {

            for (String s : purchase.getSkus()) {
                if(subSkuId.equals(s)) {
                    return purchase;
                }
            }
        }

        return null;

    }

    @Override
    public void onQueryPurchasesAsyncCallback(String skuType, List<Purchase> purchases) {
        // A null result is treated as no purchases, so the matching below answers every pending id
        // with -1 instead of failing.
        if (purchases == null) {
            purchases = new ArrayList<>();
        }
        if(GOODS_TYPE.equals(skuType)) {
            if(queryPurchasesInAppCallback != null) {
                queryPurchasesInAppCallback.setResult(purchases);
                queryPurchasesInAppCallback.triggerCallback();
            }
        }

        // "inapp" results stop here, as do any other type that is not "subs". Only subscription
        // results continue to the remaining-time lookup.
        if(!SUBS_TYPE.equals(skuType)) return;
        if(queryPurchasesSubsCallback != null) {
            queryPurchasesSubsCallback.setResult(purchases);
            queryPurchasesSubsCallback.triggerCallback();
        }

        // 查询订阅剩余时间
        for (Map.Entry<String, CallBack<Long>> entry : subsRemainTimeCallbackMap.entrySet()) {
            String id = entry.getKey();
            Purchase purchase = getItemInList(id, purchases);
            if (purchase != null) {
                b_2.n callback = new b_2.n() {
                    @Override
                    public void onQuerySubValidFinish(c_2 info) {
                        LogUtil.log_D("SDK_YiFans：[onQuerySubValidFinish] 查询订阅有效期成功：" + info.toString());

                        // The difference of `a()` and `b()` is divided by 1000 with truncation
                        // toward zero; a difference of 90,500 gives 90.
                        long time = (info.a() - info.b()) / 1000; //s
                        // The callback is looked up by id when the answer arrives, so a newer
                        // request for the same id receives this result.
                        CallBack<Long> longCallBack = subsRemainTimeCallbackMap.get(id);
                        if(longCallBack != null) {
                            longCallBack.setResult(time);
                            longCallBack.triggerCallback();
                        }
                    }

                    @Override
                    public void onQuerySubValidFail(String subSKu, int responseCode, String msg) {
                        LogUtil.log_D("SDK_YiFans：[onQuerySubValidFail]查询订阅有效期失败 subSKU：" + subSKu + "; responseCode: " + responseCode + "; msg: " + msg);
                        CallBack<Long> longCallBack = subsRemainTimeCallbackMap.get(id);
                        if(longCallBack != null) {
                            longCallBack.setResult(-1L);
                            longCallBack.triggerCallback();
                        }
                    }
                };
                googleBillingUtil.D(id, purchase.getPurchaseToken(), callback);
            }else{
                // No owned purchase for this id means the page gets -1.
                entry.getValue().setResult(-1L);
                entry.getValue().triggerCallback();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkLifecycle.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        SdkLifecycle.onBackPressed(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SdkLifecycle.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onDestroy() {
        SdkLifecycle.onDestroy(this);
    }

    @Override
    public void onLowMemory() {
        SdkLifecycle.onLowMemory(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        SdkLifecycle.onNewIntent(this, intent);
    }

    @Override
    public void onPause() {
        SdkLifecycle.onPause(this);
    }

    @Override
    public void onRestart() {
        SdkLifecycle.onRestart(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        SdkLifecycle.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onResume() {
        SdkLifecycle.onResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        SdkLifecycle.onSaveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        SdkLifecycle.onStart(this);
    }

    @Override
    public void onStop() {
        SdkLifecycle.onStop(this);
    }
}
