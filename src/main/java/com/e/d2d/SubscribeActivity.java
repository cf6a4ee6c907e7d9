/*
 * Runs the subscription purchase screen on top of the billing base class: a progress overlay
 * covers it until subscription state or product details arrive, then plan prices are filled in and
 * plan buttons launch the billing flow for the matching entry of AppConfig.subscriptionIds. A
 * completed purchase or successful restore marks the user subscribed, sets RESULT_OK and closes
 * the screen. The hasSubscribed preference decides both which load path runs on a subscription
 * change and whether the trial or weekly price is shown. selectedSku and purchaseEnabled carry the
 * tapped plan into onPurchaseCompleted for analytics.
 */
package com.e.d2d;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅
 */
public class SubscribeActivity extends BillingActivity {
    /**
     * Overlay shown while billing data loads or a restore runs; taps on it are swallowed by
     * onClick.
     */
    View progressView;
    /**
     * Analytics name of the tapped plan; null when no plan tap is in progress, so success events
     * go out only for purchases started here.
     */
    String selectedSku;

    @Override
    public void onClick(View v) {
        // Cleared on every click so a stale plan from an earlier tap is never reported.
        selectedSku = null;
        int id = v.getId();
        currentSku = "";
        // Both trial buttons buy the same product, index 2 of subscriptionIds; month uses index 0
        // and year index 1.
        if(id == R.id.week || id == R.id.day){
            // Plan taps are ignored until billing is ready, and also when details for that product
            // have not loaded.
            if(!billingReady) return;
            String[] skus = AppConfig.subscriptionIds;
            ProductDetails skuDetails = getProductDetails(skus[2]);
            if(skuDetails==null)return;
            selectedSku = "subscribe_free_trial";
            MobclickAgent.onEvent(this, selectedSku + "_click");
            // Marks this as a user-started purchase so onPurchaseCompleted records the success.
            purchaseEnabled = true;
            currentSku = skus[2];
            launchBillingFlow(skuDetails);
            AnalyticsTracker.getInstance().trackItem("pay_start", currentSku);
        }else if(id == R.id.month){
            if(!billingReady) return;
            String[] skus = AppConfig.subscriptionIds;
            ProductDetails skuDetails = getProductDetails(skus[0]);
            if(skuDetails==null)return;
            selectedSku = "subscribe_month";
            MobclickAgent.onEvent(this, selectedSku + "_click");
            purchaseEnabled = true;
            currentSku = skus[0];
            launchBillingFlow(skuDetails);
            AnalyticsTracker.getInstance().trackItem("pay_start", currentSku);
        }else if(id == R.id.year){
            if(!billingReady) return;
            String[] skus = AppConfig.subscriptionIds;
            ProductDetails skuDetails = getProductDetails(skus[1]);
            if(skuDetails==null)return;
            selectedSku = "subscribe_year";
            MobclickAgent.onEvent(this, selectedSku + "_click");
            purchaseEnabled = true;
            currentSku = skus[1];
            launchBillingFlow(skuDetails);
            AnalyticsTracker.getInstance().trackItem("pay_start", currentSku);
        }else if (id == R.id.restore) {
            restorePurchases();
        }else if(id == R.id.progress){
            // clicks on the progress overlay are ignored
        }
        else{
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        progressView = findViewById(R.id.progress);
        // The overlay stays up until subscription state or product details arrive.
        showProgress(true);
        AnalyticsTracker.getInstance().trackItem("pay_btnshow", null);
    }

    private void restorePurchases() {
        if(billingReady) {
            showProgress(true);
            // A restore is not a new purchase, so onPurchaseCompleted skips success analytics.
            purchaseEnabled = false;
            billingClient.queryPurchasesAsync("subs", new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                    showProgress(false);
                    // Response code 0 is the billing library's OK code.
                    if(billingResult.getResponseCode() == 0) {
                        if (!purchases.isEmpty()) {
                            // Only the first purchase and its first product id are recorded as
                            // skuId before completing.
                            Purchase p0 = purchases.get(0);
                            skuId = p0.getProducts().get(0);
                            onPurchaseCompleted(purchases);
                        } else {
                            // No active subscriptions found: the stored subscribed flag is
                            // cleared.
                            PurchaseStore.getInstance(SubscribeActivity.this).setSubscribed(false);
                        }
                    }else{
                        // Any other response code shows a toast and leaves the stored state
                        // unchanged.
                        Toast.makeText(SubscribeActivity.this, R.string.restore_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    protected void onSubscriptionChanged(boolean subscribed) {
        if(subscribed) {
            // With a recorded past subscription, prices are loaded directly; otherwise past
            // purchases are queried first, and onPurchasesUpdated then records the flag and loads
            // details.
            if (PrefHelper.getBoolean2(this, "hasSubscribed")) {
                queryProductDetails();
            } else {//是否有过购买记录？
                queryPurchasesByType("subs");
            }
        }else{
            // Not subscribed: just hide the overlay.
            showProgress(false);
        }
    }

    @Override
    protected void onProductDetailsLoaded(List<ProductDetails> productDetails) {
        showProgress(false);
        loadPrices();
    }

    @Override
    protected void onPurchasesUpdated(List<Purchase> purchases) {

        // Any purchase in the history sets hasSubscribed, which later swaps the trial offer for
        // the weekly price.
        if(!purchases.isEmpty()){
            PrefHelper.putBoolean2(this, "hasSubscribed",true);
        }
        queryProductDetails();
    }

    @Override
    protected void onPurchaseCompleted(List<Purchase> purchases) {
        // Success analytics only for a plan tapped on this screen; restores and background updates
        // skip them.
        if(purchaseEnabled) {
            if (selectedSku != null) {
                MobclickAgent.onEvent(this, selectedSku + "_success");
                trackSelectedPlan();
                selectedSku = null;
                PrefHelper.putBoolean2(this, "hasSubscribed", true);
            }
        }
        // Every completion path marks the user subscribed and closes with RESULT_OK for the
        // caller.
        PurchaseStore.getInstance(this).setSubscribed(true);
        setResult(RESULT_OK);
        finish();
    }

    private void trackSelectedPlan() {
        // With no plan selected no event is sent.
        if(selectedSku==null)return;
        switch (selectedSku){
            case "subscribe_free_trial":
                Adjust.trackEvent(new AdjustEvent("ADJUST_TOKEN_FREE_TRIAL"));
                break;
            case "subscribe_month":
                Adjust.trackEvent(new AdjustEvent("ADJUST_TOKEN_MONTH"));
                break;
            case "subscribe_year":
                Adjust.trackEvent(new AdjustEvent("ADJUST_TOKEN_YEAR"));
                break;
        }
    }

    protected void showProgress(boolean show) {
        progressView.setVisibility(show?View.VISIBLE:View.GONE);

    }

    /**
     * Each price is the formatted price of the first pricing phase of the first offer; products
     * without offer details keep their default label.
     */
    private void loadPrices() {
        String[] skus = AppConfig.subscriptionIds;
        ProductDetails skuDetails = getProductDetails(skus[2]);
        if(skuDetails!=null) {
            if(skuDetails.getSubscriptionOfferDetails()!=null) {
                String price = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                String text = getString(R.string.descript_trial, price);
                // Both trial buttons are hidden, then one is shown: users with a past subscription
                // see the price plus "/" and the week label, others see the trial description
                // built from that price.
                findViewById(R.id.day).setVisibility(View.GONE);
                findViewById(R.id.week).setVisibility(View.GONE);
                if (PrefHelper.getBoolean2(this, "hasSubscribed")) {
                    ((TextView) findViewById(R.id.week)).setText(price + "/" + getString(R.string.subscribe_week));
                    findViewById(R.id.week).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) findViewById(R.id.day)).setText(text);
                    findViewById(R.id.day).setVisibility(View.VISIBLE);
                }
            }
        }
        // Monthly price from index 0.
        skus = AppConfig.subscriptionIds;
        skuDetails = getProductDetails(skus[0]);
        if(skuDetails!=null) {
            if(skuDetails.getSubscriptionOfferDetails()!=null) {
                String price = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                ((TextView) findViewById(R.id.month)).setText(price + "/" + getString(R.string.subscribe_month));
            }
        }
        // Yearly price from index 1.
        skus = AppConfig.subscriptionIds;
        skuDetails = getProductDetails(skus[1]);
        if(skuDetails!=null) {
            if(skuDetails.getSubscriptionOfferDetails()!=null) {
                String price = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                ((TextView) findViewById(R.id.year)).setText(price + "/" + getString(R.string.subscribe_year));
            }
        }
    }

    @Override
    protected QueryProductDetailsParams buildQueryParams() {
        // Every configured id is queried as a subscription product, in config order.
        List<QueryProductDetailsParams.Product> s = new ArrayList<>();
        for (String skuId : AppConfig.subscriptionIds) {
            s.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductType("subs")
                    .setProductId(skuId)
                    .build());

        }
        return QueryProductDetailsParams.newBuilder()
                .setProductList(s).build();
    }
}
