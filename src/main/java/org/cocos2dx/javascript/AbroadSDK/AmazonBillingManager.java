/*
 * Connects the app to the Amazon appstore. init stores the activity, starts an asynchronous
 * license check whose result is only logged, loads product ids from a string array resource into
 * MySku and registers an AmazonListener. onResume then requests user data, purchase updates and
 * product data, and buy starts a purchase; all of these answer at that listener, not as return
 * values. init must come before onResume, which reads the stored activity. paymentCallback posts a
 * result to the script on the GL thread.
 */
package org.cocos2dx.javascript.AbroadSDK;

import android.util.Log;

import com.amazon.device.drm.LicensingListener;
import com.amazon.device.drm.LicensingService;
import com.amazon.device.drm.model.LicenseResponse;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.RequestId;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.javascript.AbroadSDK.amazon.AmazonListener;
import org.cocos2dx.javascript.AbroadSDK.amazon.MySku;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AmazonBillingManager {
    private final static String TAG = "AmazonBillingManager";

    /**
     * Set only by init; onResume and paymentCallback dereference it.
     */
    private static AppActivity content;

    public static void init(AppActivity activity) {
        Log.d(TAG, "init");
        content = activity;
        LicensingService.verifyLicense(activity.getApplicationContext(),
                new LicensingListener() {
                    @Override
                    public void onLicenseCommandResponse(final LicenseResponse licenseResponse) {
                        final LicenseResponse.RequestStatus requestStatus = licenseResponse
                                .getRequestStatus();
                        Log.d(TAG, "onLicenseCommandResponse: RequestStatus (" + requestStatus + ")");
                        // Each status is only logged; none of them blocks purchases or changes
                        // what the app does next.
                        switch (requestStatus) {
                            case LICENSED:
                                Log.d(TAG, "onLicenseCommandResponse: LICENSED");
                                break;
                            case NOT_LICENSED:
                                Log.d(TAG, "onLicenseCommandResponse: NOT_LICENSED");
                                break;
                            case ERROR_VERIFICATION:
                                Log.d(TAG, "onLicenseCommandResponse: ERROR_VERIFICATION");

                                break;
                            case ERROR_INVALID_LICENSING_KEYS:
                                Log.d(TAG, "onLicenseCommandResponse: ERROR_INVALID_LICENSING_KEYS");

                                break;
                            case EXPIRED:
                                Log.d(TAG, "onLicenseCommandResponse: EXPIRED");
                                break;
                            case UNKNOWN_ERROR:
                                Log.d(TAG, "onLicenseCommandResponse: ERROR");
                                break;
                        }
                    }
                });
        // Set up the listener that the API will notify with the results of IAP requests.
        // 2130837504: string array resource with the Amazon product ids
        final String[] productIds = content.getResources().getStringArray(2130837504);
        MySku.init(productIds);

        final AmazonListener amazonListener = new AmazonListener(content);
        // The listener is registered before any PurchasingService request, so the requests made by
        // onResume and buy have somewhere to deliver their results.
        PurchasingService.registerListener(content, amazonListener);
        Log.d(TAG, "IS_SANDBOX_MODE:" + LicensingService.getAppstoreSDKMode());
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
        PurchasingService.getUserData();
        // Passing true asks for the full purchase history rather than only changes since the last
        // call, so owned items are resent on every resume.
        PurchasingService.getPurchaseUpdates(true);
        String[] productIds = content.getResources().getStringArray(2130837504);
        // The set drops duplicate ids from the resource before the product data request.
        Set<String> productSkus = new HashSet(Arrays.asList(productIds));
        Log.d(TAG, "getProductData:" + productSkus.toString());
        PurchasingService.getProductData(productSkus);
    }


    public static void buy(String productId) {
        // The returned RequestId only identifies the request; whether the purchase succeeded is
        // delivered later to the registered listener.
        final RequestId requestId = PurchasingService.purchase(productId);
        Log.d(TAG, "onBuyOrangeClick: " + "SKU: " + '(' + productId + ')' +
                " requestId (" + requestId + ')');
    }

    public static void paymentCallback(Number result) {
        content.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString("window.paymentCallback(" + result + ")"));
    }
}
