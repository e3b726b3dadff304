/*
 * Runs in-app purchases through the billing client held in billingClient. init stores the
 * activity, builds the client with purchasesUpdatedListener and connects. Once connected with code
 * 0, it fills skuDetails from product ids in a string array resource, fills purchases with the
 * current inapp purchases and logs purchase history. goBuy finds a product's details and buy
 * launches the flow, whose outcome reaches purchasesUpdatedListener; that listener consumes
 * purchases and reports through AbroadNative.paymentCallback. skuDetails and purchases stay null
 * until those asynchronous answers arrive, so goBuy and getStatus need init and a successful
 * connection first.
 */
package org.cocos2dx.javascript.AbroadSDK;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.o;
import com.android.billingclient.api.p;
import com.android.billingclient.api.q;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;

public class GoogleBillingManager {
    private static c_2 billingClient;
    private static String TAG = "GoogleBillingManager";
    private static List<SkuDetails> skuDetails = null;
    private static List<Purchase> purchases = null;


    /**
     * Receives each purchase flow's outcome. Code 0 with a non-null list sends every purchase to
     * usePurchase, which makes the report. Code 1 reports 2, and any other code, or 0 with a null
     * list, reports 0. The list parameter shadows the static purchases field, so this callback
     * leaves that field untouched.
     */
    static private p purchasesUpdatedListener = new p() {
        @Override
        public void a(h billingResult, List<Purchase> purchases) {
            if (billingResult.b() == 0
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    usePurchase(purchase);
                }
            } else if (billingResult.b() == 1) {
                // Handle an error caused by a user cancelling the purchase flow.
                AbroadNative.paymentCallback(2);
            } else {
                // Handle any other error codes.
                AbroadNative.paymentCallback(0);
            }
        }
    };

    private static AppActivity content;

    public static void init(AppActivity content) {
        Log.d(TAG, "init");
        GoogleBillingManager.content = content;
        // Establish a connection to Google Play.
        billingClient = c_2.e(content).c(purchasesUpdatedListener).b().a();
        connectGoogle();
    }


    /**
     * Only reads the response code; no result reaches the script from this listener.
     */
    private static b_2 acknowledgePurchaseResponseListener = new b_2() {
        @Override
        public void a(@NonNull h billingResult) {
            int responseCode = billingResult.b();
            if (responseCode != 0) {
                billingResult.b();
            }
        }
    };

    /**
     * Acts only when c() is 1 and h() is false, passing params built from e() together with the
     * listener above to billingClient.a; otherwise it does nothing.
     */
    private static void useSubscription(Purchase purchase) {

        if (purchase.c() == 1 &&
                !purchase.h()) {
            a_2 acknowledgePurchaseParams =
                    a_2.b()
                            .b(purchase.e())
                            .a();
            billingClient.a(acknowledgePurchaseParams,
                    acknowledgePurchaseResponseListener);
        }
    }

    /**
     * Only a purchase whose c() is 1 is consumed; for any other value the method returns and
     * nothing is reported. The consume result decides the report: code 0 sends 1, and anything
     * else sends 0.
     */
    private static void usePurchase(Purchase purchase) {
        if (purchase.c() == 1) {
            // Consume the purchase so that it can be bought again.
            i consumeParams =
                    i.b()
                            .b(purchase.e())
                            .a();
            j listener = new j() {
                @Override
                public void a(h billingResult, String outToken) {
                    if (billingResult.b() == 0) {
                        Log.d(TAG, "成功消耗商品");
                        AbroadNative.paymentCallback(1);
                    } else {
                        AbroadNative.paymentCallback(0);
                    }
                }
            };

            billingClient.b(consumeParams, listener);

        }
    }

    public static void buy(SkuDetails skuDetails) {
        // An activity reference from which the billing flow will be launched.
        Activity activity = content;


// Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
        f_2 billingFlowParams =
                f_2.b()
                        .d(skuDetails)
                        .a();
        // The code returned here is only logged; the purchase outcome arrives later at
        // purchasesUpdatedListener, the listener the client was built with.
        int responseCode = billingClient.d(activity, billingFlowParams).b();
        Log.d(TAG, "buy: " + responseCode);

    }

    private static void connectGoogle() {
        Log.d(TAG, "connectGoogle");

        billingClient.i(new e_2() {
            @Override
            public void a(h billingResult) {
                // Setup results other than 0 are ignored, so skuDetails and purchases keep
                // whatever they held before.
                if (billingResult.b() == 0) {
                    // The BillingClient is ready. You can query purchases here.
                    Log.d(TAG, "BillingClient connected." + "");

                    // Details, history and purchases are requested one after another without
                    // waiting, and each callback updates its own state independently.
                    getSkuDetails();
                    billingClient.f("inapp", (historyResult, list) -> {
                        if (historyResult.b() == 0) {
                            Log.d(TAG, "onPurchaseHistoryResponse: " + list.size());
                            for (PurchaseHistoryRecord record : list) {
                                Log.d(TAG, "record: " + record.toString());
                            }
                        }
                    });
                    billingClient.g("inapp"
                            , new o() {
                                @Override
                                public void a(@NonNull h billingResult, @NonNull List<Purchase> list) {
                                    if (billingResult.b() == 0) {
                                        Log.d(TAG, "onQueryPurchasesResponse: " + list.size());
                                        // Replaces the whole list on each successful query;
                                        // getStatus reads this snapshot.
                                        purchases = list;
                                    }
                                }
                            });

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                Log.d(TAG, "BillingClient reconnect.");

                // Reconnects at once each time the service drops, and a successful reconnect
                // reruns all the queries above.
                connectGoogle();
            }
        });
    }


    public static void getSkuDetails() {
        Log.d(TAG, "getSkuDetails");
        // 2130837506: string array resource with the Google product ids
        String[] productIds = content.getResources().getStringArray(2130837506);
        List<String> skuList = new ArrayList<> (Arrays.asList(productIds));

        q.a_2 params =
                q.c();
        params.b(skuList).c("inapp");
        // The callback stores the returned list whatever the response code, replacing any earlier
        // details that goBuy searches.
        billingClient.h(params.a(), (billingResult, skuDetailsList) -> {
            Log.d(TAG, billingResult.b() + ":" + billingResult.a());
            skuDetails = skuDetailsList;
            for (SkuDetails details : skuDetailsList) {
                Log.d(TAG, "skuDetails: " + details.toString());
            }
        });
    }

    public static void getStatus(String productId) {
        Log.d(TAG, "getStatus: " + productId);

        // Every stored purchase and every product id in it are checked, so a product found more
        // than once triggers one callback per match, and no match sends nothing. A c() of 1
        // reports 1 without consuming, 0 goes to usePurchase, and any other value reports 2.
        for (Purchase purchase : purchases) {
            for (String sku : purchase.g()) {
                if (sku.equals(productId)) {
                    Log.d(TAG, "getStatus: " + sku + " -- " + purchase.c());

                    if (purchase.c() == 1) {
                        AbroadNative.paymentCallback(1);
                    } else if (purchase.c() == 0) {
                        Log.d(TAG, "getStatus: " + productId + " is already owned");
                        usePurchase(purchase);
                    } else {
                        AbroadNative.paymentCallback(2);
                    }
                }
            }
        }
    }

    public static void goBuy(String scuId) {
        // A linear scan compares each entry's e() with the id; every match launches a flow, and no
        // match does nothing.
        for (int i = 0; i < skuDetails.size(); i++) {
            if (skuDetails.get(i).e().equals(scuId)) {
                buy(skuDetails.get(i));
            }
        }

    }
}
