/*
 * Tests of the billing calls the game makes through AndroidNDKHelper.callPayReceiver. Each test
 * checks the script that is sent back to the game. Answers pass through the Cocos2dx bridge and
 * are read from the log under its tag, so setUp clears the log after launch, leaving only the
 * answer to the call under test. b_2.ownPurchase sets up an owned purchase with an expiry time for
 * the cases that need one.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.asc.sdk.ndk.AndroidNDKHelper;
import com.yifants.sdk.purchase.b_2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {
    /**
     * A purchase with a product id and a token; the same text is expected back, word for word,
     * inside the query answer.
     */
    private static final String VIP_PURCHASE = "{\"productId\":\"vip_weekly\",\"purchaseToken\":\"token-1\"}";

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        AppHarness.start();
        AppHarness.clearLogs();
    }

    private static String pay(String method, String args) {
        // The arguments are a JSON array matched by count to a public method of the pay receiver.
        // The result comes back as text, and as "" for a void method or a failed call.
        return AndroidNDKHelper.callPayReceiver(method, args);
    }

    /** The one script the call answered with, as the JSON inside window.Name('...'). */
    private static JSONObject answer(String callback) throws Exception {
        List<String> scripts = AppHarness.scripts();
        assertEquals(1, scripts.size());
        String script = scripts.get(0);
        assertTrue(script, script.startsWith("window." + callback + "('"));
        // Skips "window.", the name and "('", which is the callback's length plus 9 characters,
        // drops the trailing "');", then unescapes quotes. For "window.X('{}');" the substring
        // runs from 10 to 12, giving {}.
        return new JSONObject(script.substring(callback.length() + 9, script.length() - 3).replace("\\'", "'"));
    }

    @Test
    public void itemListAnswersTheConfiguredItemsOfThatType() throws Exception {
        // The arguments are the item type and a boolean. The answer lists the configured items of
        // that type in order.
        pay("checkItemList", "[\"inapp\",false]");

        JSONObject items = answer("ItemListCallback");
        assertEquals("inapp", items.getString("itemType"));
        assertEquals(2, items.getJSONArray("list").length());
        assertEquals("coins_100", items.getJSONArray("list").getJSONObject(0).getString("productId"));
        assertEquals("remove_ads", items.getJSONArray("list").getJSONObject(1).getString("productId"));
    }

    @Test
    public void unpaidPurchaseAnswersFalse() {
        pay("purchaseItem", "[\"coins_100\",\"inapp\",false]");

        // With no owned purchase, the answer is the text false inside the callback.
        assertEquals(List.of("window.PurchaseItemCallback('false');"), AppHarness.scripts());
    }

    @Test
    public void paidPurchaseAnswersTrue() throws Exception {
        // The purchase expires one hour from now, which is 3,600,000 ms.
        b_2.ownPurchase(new Purchase(VIP_PURCHASE), System.currentTimeMillis() + 3_600_000);

        pay("purchaseItem", "[\"vip_weekly\",\"subs\",false]");

        assertEquals(List.of("window.PurchaseItemCallback('true');"), AppHarness.scripts());
    }

    @Test
    public void queryPurchasesAnswersWhatIsOwned() throws Exception {
        pay("queryPurchases", "[\"subs\",false]");
        assertEquals(List.of("window.QueryPurchasesCallback('[]');"), AppHarness.scripts());

        AppHarness.clearLogs();
        b_2.ownPurchase(new Purchase(VIP_PURCHASE), System.currentTimeMillis() + 3_600_000);
        pay("queryPurchases", "[\"subs\",false]");
        assertEquals(List.of("window.QueryPurchasesCallback('[" + VIP_PURCHASE + "]');"), AppHarness.scripts());
    }

    @Test
    public void subscriptionRemainTimeIsMinusOneUnlessOwned() throws Exception {
        // An empty id and an id that is not owned both answer -1.
        pay("getSubsRemainTime", "[\"\",false]");
        assertEquals(-1, answer("SubsRemainTimeCallback").getLong("remainTime"));

        AppHarness.clearLogs();
        pay("getSubsRemainTime", "[\"vip_weekly\",false]");
        assertEquals(-1, answer("SubsRemainTimeCallback").getLong("remainTime"));
    }

    @Test
    public void ownedSubscriptionAnswersItsRemainingSeconds() throws Exception {
        b_2.ownPurchase(new Purchase(VIP_PURCHASE), System.currentTimeMillis() + 3_600_000);

        // The call itself returns "0" to its caller, while the remaining seconds reach the game
        // through the callback.
        assertEquals("0", pay("getSubsRemainTime", "[\"vip_weekly\",false]"));

        JSONObject remain = answer("SubsRemainTimeCallback");
        assertEquals("vip_weekly", remain.getString("id"));
        // One hour is 3600 seconds; the lower bound of 3590 allows for the time spent between
        // owning the purchase and querying it.
        assertTrue(remain.toString(), remain.getLong("remainTime") > 3590 && remain.getLong("remainTime") <= 3600);
    }
}
