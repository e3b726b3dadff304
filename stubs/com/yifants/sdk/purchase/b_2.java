// Stand-in for the billing helper over Google Play Billing (a billing service, not rebuilt here). It
// answers unpaid: set-up succeeds, item details are those of the ids it was given, a purchase is not
// paid and owned-purchase queries are empty, unless a test's own call to ownPurchase has handed the
// store a paid purchase. Lists go out as ArrayList. Methods keep the callers' names: y = builder,
// P/X = in-app/subscription ids, Q/R/S/T/U/V/W = listeners, p = build and connect, C = isReady,
// I/J = item details, K/L = owned purchases, E/G = purchase, D = subscription validity.
package com.yifants.sdk.purchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class b_2 {
    private static final int ITEM_NOT_OWNED = 8;
    /** Paid purchases, each with the time (ms) until which it is valid. */
    private static final Map<Purchase, Long> owned = new LinkedHashMap<>();
    private String[] inAppIds = {};
    private String[] subsIds = {};
    private i setupListener;
    private j queryListener;
    private k purchaseListener;
    private m queryPurchasesListener;
    private boolean ready = false;

    /** Set-up. */
    public interface i {
        void onSetupSuccess();

        void onSetupFail(int responseCode);

        void onSetupError();
    }

    /** Item details. */
    public interface j {
        void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList);

        void onQueryFail(int code, String skuType, List<SkuDetails> skuDetailsList);

        void onQueryError();
    }

    /** Purchases. */
    public interface k {
        void onPurchaseCompleted(int responseCode, Purchase purchase);

        void onPurchasePending(int responseCode, Purchase purchase);

        void onPurchaseFailed(int responseCode);

        void onPurchaseError(String msg);

        void onPurchaseCanceled();
    }

    /** Consumption; the stand-in consumes nothing. */
    public interface l {
        void onConsumeSuccess(String orderId);

        void onConsumeFail(int responseCode, String orderId);

        void onRepeatConsume(String orderId);
    }

    /** Owned purchases. */
    public interface m {
        void onQueryPurchasesAsyncCallback(String skuType, List<Purchase> purchases);
    }

    /** Subscription validity. */
    public interface n {
        void onQuerySubValidFinish(c_2 info);

        void onQuerySubValidFail(String subSku, int responseCode, String msg);
    }

    /** A listener the stand-in has nothing to tell. */
    public interface o {
    }

    /** A listener the stand-in has nothing to tell. */
    public interface p {
    }

    /** A test's own call: the store now holds this paid purchase, valid until validUntilMillis. */
    public static void ownPurchase(Purchase purchase, long validUntilMillis) {
        owned.put(purchase, validUntilMillis);
    }

    public static b_2 y() {
        return new b_2();
    }

    public b_2 O(boolean checkSignature) {
        return this;
    }

    public b_2 N(e_2 verifier) {
        return this;
    }

    public b_2 P(String[] inAppIds) {
        this.inAppIds = inAppIds;
        return this;
    }

    public b_2 X(String[] subsIds) {
        this.subsIds = subsIds;
        return this;
    }

    public b_2 M(boolean consumeOwnedPurchasesOnBoot) {
        return this;
    }

    public b_2 Q(i listener) {
        setupListener = listener;
        return this;
    }

    public b_2 R(j listener) {
        queryListener = listener;
        return this;
    }

    public b_2 S(k listener) {
        purchaseListener = listener;
        return this;
    }

    public b_2 T(l listener) {
        return this;
    }

    public b_2 U(m listener) {
        queryPurchasesListener = listener;
        return this;
    }

    public b_2 V(o listener) {
        return this;
    }

    public b_2 W(p listener) {
        return this;
    }

    public b_2 p(Context context) {
        ready = true;
        setupListener.onSetupSuccess();
        return this;
    }

    public boolean C() {
        return ready;
    }

    public void I() {
        queryDetails("inapp", inAppIds);
    }

    public void J() {
        queryDetails("subs", subsIds);
    }

    private void queryDetails(String skuType, String[] ids) {
        ArrayList<SkuDetails> details = new ArrayList<>();
        for (String id : ids) {
            details.add(new SkuDetails("{\"productId\":" + JSONObject.quote(id) + ",\"type\":\"" + skuType + "\"}"));
        }
        queryListener.onQuerySuccess(skuType, details);
    }

    public void K() {
        queryOwned("inapp", inAppIds);
    }

    public void L() {
        queryOwned("subs", subsIds);
    }

    private void queryOwned(String skuType, String[] ids) {
        ArrayList<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned.keySet()) {
            if (Arrays.asList(ids).containsAll(purchase.getSkus())) {
                purchases.add(purchase);
            }
        }
        queryPurchasesListener.onQueryPurchasesAsyncCallback(skuType, purchases);
    }

    public void E(Activity activity, String id) {
        purchase(id);
    }

    public void G(Activity activity, String id) {
        purchase(id);
    }

    private void purchase(String id) {
        for (Purchase purchase : owned.keySet()) {
            if (purchase.getSkus().contains(id)) {
                purchaseListener.onPurchaseCompleted(0, purchase);
                return;
            }
        }
        purchaseListener.onPurchaseCanceled();
    }

    public void D(String id, String purchaseToken, n callback) {
        long now = System.currentTimeMillis();
        for (Map.Entry<Purchase, Long> entry : owned.entrySet()) {
            if (entry.getKey().getPurchaseToken().equals(purchaseToken) && entry.getValue() > now) {
                callback.onQuerySubValidFinish(new c_2(entry.getValue(), now));
                return;
            }
        }
        callback.onQuerySubValidFail(id, ITEM_NOT_OWNED, "no valid subscription");
    }
}
