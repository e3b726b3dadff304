/*
 * Bridges script calls to platform services: purchases and their results, in-app review, e-mail
 * and store pages. init must run first, because it stores the activity that the review, e-mail,
 * store and callback code use, and sets up the Amazon manager that onResume and goBuy rely on.
 * GoogleBillingManager reports purchase outcomes back through paymentCallback. Store links try the
 * Play Store app first and fall back to a web page when that start throws. Every activity start
 * goes through the SafeDK wrapper at the end.
 */
package org.cocos2dx.javascript.AbroadSDK;

import a.c.b.d.a.d.d_2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.b_2;
import com.google.android.play.core.review.c_2;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AbroadNative {
    private static AppActivity appActivity = null;
    private static String TAG = "AbroadNative";

    public static void init(AppActivity activity) {
        appActivity = activity;
        AmazonBillingManager.init(activity);
    }

    public static void onResume() {
        AmazonBillingManager.onResume();
    }

    /**
     * Only the type is logged; productId is not read. The Amazon manager is always asked to buy
     * the fixed id, and the outcome arrives later at its registered listener.
     */
    public static void goBuy(String type, String productId) {
        Log.d(TAG, "goBuy: " + type + "---mqyx.herotowerwars.removeads");
        AmazonBillingManager.buy("mqyx.herotowerwars.removeads");
    }

    /**
     * Any type other than "Google" returns silently without a callback.
     */
    public static void getStatus(String type, String productId) {
        if (type.equals("Google")) {
            GoogleBillingManager.getStatus("mqyx.herotowerwars.removeads");
        }
    }

    /**
     * GoogleBillingManager sends 1 after a successful consume, 0 on failure, and 2 on a user
     * cancel or another purchase state. The script engine runs on the GL thread, so the eval is
     * posted there instead of running on the caller's thread.
     */
    public static void paymentCallback(int result) {
        //status:  0 消耗失败
        appActivity.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString("window.paymentCallback(" + result + ")"));
    }

    /**
     * Only a successful info request goes on to manager.b with the activity. That outcome and any
     * failure are only logged, so the game carries on the same way whether or not a review
     * appeared.
     */
    public static void requestReview() {
        Log.d(TAG, "call requestReview");
        b_2 manager = c_2.a(appActivity);
        manager.a().a(task -> {
            if (task.g()) {
                Log.d(TAG, "Rating: launchReviewFlow() ");
                ReviewInfo reviewInfo = task.e();
                manager.b(appActivity, reviewInfo).a(task1 -> {
                    if (task1.g()) {
                        Log.d(TAG, "Rating: launchReviewFlow() complete ");
                    } else {
                        Log.d(TAG, "Rating: launchReviewFlow() not complete ");
                    }
                });

            } else {
                // There was some problem, continue regardless of the result.
                d_2 exception = (d_2) task.d();
                // The failure's exception is cast so that its integer code can be logged next to
                // its message.
                int reviewErrorCode = exception.a();
                Log.w(TAG, "requestReview: " + reviewErrorCode + " -> " + task.d().getMessage());
            }
        });
    }

    public static void sendEMail(String TO, String SUBJECT, String MESSAGE) {
        // ACTION_SENDTO with a mailto: URI limits handlers to e-mail apps; the recipient goes in
        // the URI, while subject and body travel as extras.
        Intent mEmailIntent = new Intent(Intent.ACTION_SENDTO);
        mEmailIntent.setData(Uri.parse("mailto:" + TO));
        mEmailIntent.putExtra(Intent.EXTRA_SUBJECT, SUBJECT);
        mEmailIntent.putExtra(Intent.EXTRA_TEXT, MESSAGE);
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(appActivity, mEmailIntent);
    }

    public static void openDeveloperPage() {
        Log.d(TAG, "openDeveloperPage");
        try {
            // If starting the Play Store app throws, for example when it is not installed, the
            // catch opens the same page as a web URL.
            Uri uri2 = Uri.parse("market://developer?id=Sample+Games");
            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);

// 要使用google play的话，要加上这句
            intent2.setPackage("com.android.vending");
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(appActivity, intent2);
        } catch (Exception e) {
            Log.e("JS: ", "openStore: " + e.getMessage());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Games"));
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(appActivity, intent);
        }
    }

    public static void openGameDetailsPage(String id) {
        Log.d(TAG, "openStore: " + id);
        try {
            // A null or empty id returns before any intent is built, so nothing opens and no
            // fallback runs.
            if (TextUtils.isEmpty(id)) return;
            Uri uri = Uri.parse("market://details?id=" + id);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

// 要使用google play的话，要加上这句
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(appActivity, intent);
        } catch (Exception e) {
            Log.e(TAG, "openStore: " + e.getMessage());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id));
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(appActivity, intent);
        }
    }

    // Starts the activity through SafeDK's ad click detection.
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // Each launch in this class is handed to detection before the real startActivity.
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        activity.startActivity(intent);
    }
}
