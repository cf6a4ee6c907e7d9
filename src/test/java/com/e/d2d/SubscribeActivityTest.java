/*
 * Robolectric tests for SubscribeActivity and its purchase handling. Every test starts unpaid,
 * because PurchaseStore is a shared instance that would otherwise carry state between tests. The
 * first test uses the billing client the activity sets up itself. The others replace
 * a.billingClient with PaidStore, which reports owned purchases and records acknowledged tokens.
 * Each test then clicks a plan or restore and idles the looper, so the queued answers reach the
 * activity's listeners before the premium flag, result code and finishing state are checked.
 */
package com.e.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The subscribe screen and its billing base, against the unpaid stand-in or a store a test makes paid. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    @Before
    public void unpaid() {
        // Reset before each test because the store instance outlives a single activity.
        PurchaseStore.getInstance(RuntimeEnvironment.getApplication()).setSubscribed(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Formatted price of the first pricing phase of the first offer; expected label texts are
     * built from it, so no price is hard-coded.
     */
    private static String price(SubscribeActivity a, String productId) {
        ProductDetails details = a.getProductDetails(productId);
        return details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
    }

    @Test
    public void listsThePlansWithPricesAndStaysUnpaidAfterABuyOrRestore() {
        SubscribeActivity a = Robolectric.setupActivity(SubscribeActivity.class);
        idle();
        // The progress view is hidden once the product details have loaded.
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        assertEquals(price(a, "monthly_pro") + "/" + a.getString(R.string.subscribe_month), text(a, R.id.month));
        assertEquals(price(a, "yearly_pro") + "/" + a.getString(R.string.subscribe_year), text(a, R.id.year));
        // a new user sees the weekly plan as the trial
        assertEquals(View.VISIBLE, a.findViewById(R.id.day).getVisibility());
        assertEquals(a.getString(R.string.descript_trial, price(a, "weekly_pro")), text(a, R.id.day));

        // With the activity's own client, neither a buy nor a restore makes the user premium or
        // closes the screen.
        a.findViewById(R.id.month).performClick();
        idle();
        a.findViewById(R.id.restore).performClick();
        idle();
        assertFalse(PurchaseStore.getInstance(a).isPremium());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aPaidBuyIsAcknowledgedAndMakesPremium() {
        SubscribeActivity a = Robolectric.setupActivity(SubscribeActivity.class);
        idle();
        // The client is swapped after setup, so only the following purchase goes through
        // PaidStore.
        PaidStore store = new PaidStore(a, purchase("yearly_pro", "t3"));
        a.billingClient = store;
        a.findViewById(R.id.year).performClick();
        idle();
        // The bought token is acknowledged exactly once.
        assertEquals(Arrays.asList("t3"), store.acknowledged);
        assertTrue(PurchaseStore.getInstance(a).isPremium());
        // A successful buy also sets the hasSubscribed preference.
        assertTrue(PrefHelper.getBoolean2(a, "hasSubscribed"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void restoreOfAPaidSubscriptionMakesPremiumAndReturnsOk() {
        SubscribeActivity a = Robolectric.setupActivity(SubscribeActivity.class);
        idle();
        a.billingClient = new PaidStore(a, purchase("monthly_pro", "t1"));
        a.findViewById(R.id.restore).performClick();
        idle();
        assertTrue(PurchaseStore.getInstance(a).isPremium());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aClueFoundOnConnectOrBoughtKeepsTheSubscription() {
        // Starts already subscribed, to check that connecting does not drop the subscription.
        PurchaseStore.getInstance(RuntimeEnvironment.getApplication()).setSubscribed(true);
        ActivityController<SubscribeActivity> c = Robolectric.buildActivity(SubscribeActivity.class).create();
        PaidStore store = new PaidStore(c.get(), purchase("level_1", "t2"));
        c.get().billingClient = store;   // answers the query that follows the connection
        // Starting and resuming triggers the connection and the purchase query that PaidStore
        // answers.
        c.start().resume();
        idle();
        assertEquals(Arrays.asList("t2"), store.acknowledged);
        assertTrue(PurchaseStore.getInstance(c.get()).isPremium());
        // a clue bought elsewhere reaches this screen's purchases listener too
        store.launchBillingFlow(c.get(), null);
        idle();
        assertTrue(PurchaseStore.getInstance(c.get()).isPremium());
    }

    /**
     * Builds a Purchase from JSON holding productId, purchaseToken and orderId, with an empty
     * signature; any exception from parsing becomes an AssertionError.
     */
    static Purchase purchase(String productId, String token) {
        try {
            return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + token
                    + "\",\"orderId\":\"o-" + token + "\"}", "");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A store that answers paid: it owns the given purchases, and a purchase flow buys them. */
    static class PaidStore extends BillingClient {
        /**
         * Purchases this store reports, both for queries and for any purchase flow.
         */
        final List<Purchase> owned;
        /**
         * Tokens in the order acknowledgePurchase received them.
         */
        final List<String> acknowledged = new ArrayList<>();

        PaidStore(PurchasesUpdatedListener listener, Purchase... owned) {
            // The listener given here is the one launchBillingFlow calls through the inherited
            // listener field.
            super(null, listener);
            this.owned = Arrays.asList(owned);
        }

        @Override
        public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
            List<Purchase> found = new ArrayList<>();
            for (Purchase p : owned) {
                // A product id starting with level counts as in-app, and any other as a
                // subscription, so an inapp query keeps level_1 (true equals true) and a subs
                // query keeps monthly_pro (false equals false).
                if (p.getProducts().get(0).startsWith("level") == "inapp".equals(productType)) found.add(p);
            }
            // Responds with code 0, BillingClient's OK, through the inherited answer helper.
            answer(() -> responseListener.onQueryPurchasesResponse(result(0), found));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // A purchase flow reports every owned purchase as just bought, whatever was asked for.
            answer(() -> listener.onPurchasesUpdated(result(0), owned));
            return result(0);
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
            // The token is recorded before answering, so a test can read it after idling.
            acknowledged.add(params.getPurchaseToken());
            answer(() -> l.onAcknowledgePurchaseResponse(result(0)));
        }
    }
}
