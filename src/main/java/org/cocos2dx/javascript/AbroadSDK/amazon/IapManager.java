/*
 * Processes Amazon in-app purchase receipts: each receipt is recorded in a purchase store and
 * credited to a per-user "oranges" counter kept in SharedPreferences. Control enters at
 * handleReceipt, which passes the receipt to handleConsumablePurchase; that either reports at once
 * or calls grantConsumablePurchase, which writes a PAID record and moves it to FULFILLED (or
 * UNAVAILABLE for an unregistered SKU). Only the move to FULFILLED adds to the counter and saves
 * it; both outcomes notify AmazonBillingManager and Amazon. The in-memory UserIapData is shared
 * state chosen by setAmazonUserId. A grant needs activate, MySku.init and a non-null
 * setAmazonUserId call first.
 */
package org.cocos2dx.javascript.AbroadSDK.amazon;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.util.Map;
import java.util.Set;

import org.cocos2dx.javascript.AbroadSDK.AmazonBillingManager;
import org.cocos2dx.javascript.AppActivity;

public class IapManager {

    private static final String TAG = "AmazonIAPManager";
    /**
     * Both counters are stored under these keys in a preferences file named ORANGES_ plus the
     * Amazon user id, so each Amazon account keeps its own pair.
     */
    private static final String REMAINING = "REMAINING";
    private static final String CONSUMED = "CONSUMED";

    private final Context context;
    private final PurchaseDataSource dataSource;
    /**
     * Null until setAmazonUserId gets a non-null id, and reset to null when it gets null.
     */
    private UserIapData userIapData;


    public IapManager(AppActivity context) {
        this.context = context;
        this.dataSource = new PurchaseDataSource(context);
    }

    /**
     * Opens the data source that createPurchase, getPurchaseRecord and updatePurchaseStatus all go
     * through.
     */
    public void activate() {
        dataSource.open();
    }

    public void deactivate() {
        dataSource.close();
    }

    private void createPurchase(String receiptId, String userId) {
        dataSource.createPurchase(receiptId, userId, PurchaseDataSource.PurchaseStatus.PAID);
    }

    // Potentially add in sku information to Prefs by adding in the sku to this function.
    // Right now you are not tracking which sku was purchased on user data.
    private void grantConsumablePurchase(final Receipt receipt, final UserData userData) {
        try {
            // The record is written as PAID first, so that the conditional PAID to FULFILLED
            // update below has a row to move.
            createPurchase(receipt.getReceiptId(), userData.getUserId());

            if (MySku.fromSku(receipt.getSku()) == null){
                // The SKU is no longer valid. Don't grant the entitlement.
                Log.w(TAG, "The SKU [" + receipt.getSku() + "] in the receipt is not valid anymore ");
                // Mark the purchase as unavailable.
                updatePurchaseStatus(receipt.getReceiptId(), null, PurchaseDataSource.PurchaseStatus.UNAVAILABLE);
                // The unregistered-SKU path still reports code 1, then tells Amazon the item is
                // UNAVAILABLE, without touching the counter.
                AmazonBillingManager.paymentCallback(1);
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
            }	else{

                    // Update the status to fulfilled
                    final boolean updateSuccess = updatePurchaseStatus(receipt.getReceiptId(),  PurchaseDataSource.PurchaseStatus.PAID, PurchaseDataSource.PurchaseStatus.FULFILLED);

                    if (updateSuccess){

                        // Only alter user data here if the status was updated from PAID to FULFILLED. This prevents entitling
                        // the user twice.
                        userIapData.setRemainingOranges(userIapData.getRemainingOranges() + 1);
                        // For example, 3 remaining becomes 4 in memory, and this call writes it
                        // under REMAINING for the current Amazon user.
                        saveUserIapData();
                        Log.i(TAG, "Successfuly update purchase from PAID->FULFILLED for receipt id " + receipt.getReceiptId());
                        AmazonBillingManager.paymentCallback(1);
                        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                    }else{
                        // On this path neither AmazonBillingManager nor Amazon is notified.
                        Log.w(TAG, "Failed to update purchase from PAID->FULFILLED for receipt id " + receipt.getReceiptId() + ", Status already changed.");
                    }
            }
        } catch (Throwable throwable){
            // Reports code 2 for any throw in the grant, including the NullPointerException raised
            // when userIapData is still null or MySku.init was never called.
            AmazonBillingManager.paymentCallback(2);
            Log.e(TAG, "Failed to grant consumable purchase, with error " + throwable.getMessage());
        }
    }


    public UserIapData getUserIapData() {
        return userIapData;
    }

    public void handleConsumablePurchase(Receipt r, UserData userData) {
        Log.d(TAG, "handleConsumablePurchase: " + r.toJSON() + "=-=" + userData.toJSON());
        try {
            if (r.isCanceled()) {
                revokeConsumablePurchase(r, userData);
            } else {
                final boolean purchaseAlreadyFulfilled = receiptAlreadyFulfilled(r.getReceiptId(), userData);
                // A receipt whose record exists with a status other than FULFILLED or UNAVAILABLE
                // ends here: code 1 is reported and Amazon is told FULFILLED, but the counter is
                // not incremented.
                if (purchaseAlreadyFulfilled) {
                    Log.d(TAG, "handleConsumablePurchase: 上报收据");
                    AmazonBillingManager.paymentCallback(1);
                    PurchasingService.notifyFulfillment(r.getReceiptId(), FulfillmentResult.FULFILLED);
                    return;
                }
                grantConsumablePurchase(r, userData);
            }
        }  catch (Throwable throwable){
            Log.d(TAG, "handleConsumablePurchase: 无法完成购买，请稍后重试 [" + throwable.getMessage() + "]");
            // Code 0 is sent only for throws outside grantConsumablePurchase, because that method
            // catches its own.
            AmazonBillingManager.paymentCallback(0);

        }
    }

    public void handleReceipt(final String appInstanceId, final Receipt receipt, final UserData userData) {
        // CONSUMABLE and ENTITLED receipts take the same path; any other product type is ignored.
        switch (receipt.getProductType()) {
            case CONSUMABLE:
                handleConsumablePurchase(receipt, userData);
                break;
            case ENTITLED:
                handleConsumablePurchase(receipt, userData);
                break;
        }
    }

    // True when a record exists whose status is neither FULFILLED nor UNAVAILABLE.
    private boolean receiptAlreadyFulfilled(final String receiptId, final UserData userData) {

        final PurchaseRecord purchaseRecord = dataSource.getPurchaseRecord(receiptId, userData.getUserId());
        if (purchaseRecord == null) {
            return false;
        } else return PurchaseDataSource.PurchaseStatus.FULFILLED != purchaseRecord.getStatus() && PurchaseDataSource.PurchaseStatus.UNAVAILABLE != purchaseRecord.getStatus();
    }

    /**
     * A user with no saved preferences starts with both counters at 0.
     */
    private UserIapData reloadUserData(final String amazonUserId, final String appUserId) {
        final UserIapData userIapData = new UserIapData(amazonUserId, appUserId);
        final SharedPreferences prefs = context.getSharedPreferences("ORANGES_"+amazonUserId, Context.MODE_PRIVATE);
        userIapData.setRemainingOranges(prefs.getInt(REMAINING, 0));
        userIapData.setConsumedOranges(prefs.getInt(CONSUMED, 0));

        return userIapData;
    }

    /**
     * Only logs; no record, counter or callback is changed.
     */
    private void revokeConsumablePurchase(Receipt r, UserData ud) {
        Log.d(TAG, "revokeConsumablePurchase: 撤销购买");
    }

    private void saveUserIapData() {
        // Without a current Amazon user nothing is written; apply() commits the edit
        // asynchronously.
        if (userIapData != null && userIapData.getAmazonUserId() != null) {
            try {
                final SharedPreferences prefs = context.getSharedPreferences("ORANGES_"+userIapData.getAmazonUserId(), Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(REMAINING, userIapData.getRemainingOranges());
                editor.putInt(CONSUMED, userIapData.getConsumedOranges());
                editor.apply();
            } catch (Throwable t) {
                Log.e(TAG, "failed to save user iap data:");
            }
        }
    }

    public void setAmazonUserId(final String amazonUserId, final String appUserId) {
        if(amazonUserId == null) {
            if(userIapData != null) {
                userIapData = null;
            }
        } else {
            // Data is reloaded only when the Amazon id changes, so a new appUserId with the same
            // Amazon id keeps the existing object.
            if(userIapData == null || !amazonUserId.equals(userIapData.getAmazonUserId())) {
                userIapData = reloadUserData(amazonUserId, appUserId);
            }
        }
    }

    public void purchaseFailed(String requestId) {
    }
    public void disableAllPurchases() {
    }

    public void disablePurchaseForSkus(Set<String> skus) {
        skus.contains(MySku.fromSku(""));
    }

    public void enablePurchaseForSkus(final Map<String, Product> productData) {
        productData.containsKey(MySku.fromSku(""));
    }


    /**
     * Holds the fields of one stored purchase as returned by dataSource.getPurchaseRecord.
     */
    public static class PurchaseRecord {
        private String receiptId;
        private String userId;
        private PurchaseDataSource.PurchaseStatus status;

        public String getReceiptId() {
            return receiptId;
        }

        public PurchaseDataSource.PurchaseStatus getStatus() {
            return status;
        }

        public String getUserId() {
            return userId;
        }

        public void setReceiptId(String receiptId) {
            this.receiptId = receiptId;
        }

        public void setStatus(PurchaseDataSource.PurchaseStatus status) {
            this.status = status;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

    }


    /**
     * Returns the data source's result; grantConsumablePurchase treats true as meaning this call
     * performed the status change.
     */
    private boolean updatePurchaseStatus(String receiptId, PurchaseDataSource.PurchaseStatus currentStatus,
                                         PurchaseDataSource.PurchaseStatus newStatus){
        return dataSource.updatePurchaseStatus(receiptId, currentStatus, newStatus);
    }

}
