// Stand-in for the Play Billing library (com.android.billingclient:billing), a billing service that is
// not rebuilt here: only the members the app calls. It answers unpaid, as a store account that owns
// nothing: the connection succeeds, every product asked for is offered at one plain price, the
// purchase and history queries find nothing, a purchase flow ends with USER_CANCELED and no purchase,
// and acknowledging or consuming answers ITEM_NOT_OWNED. Answers come later on the main thread, as
// the library's do. Only a test may answer paid, with a subclass of its own.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    /** The one price of every product: the stand-in knows no store catalogue. */
    static final String PRICE = "$0.99";
    static final long PRICE_MICROS = 990_000L;

    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_NOT_OWNED = 8;

    protected final PurchasesUpdatedListener listener;
    /** What BillingActivity unbinds by reflection on leaving; the stand-in binds no service. */
    private android.content.ServiceConnection mServiceConnection;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    protected static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /** Runs an answer on the main thread after the call returns. */
    protected void answer(Runnable runnable) {
        handler.post(runnable);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        answer(() -> stateListener.onBillingSetupFinished(result(OK)));
    }

    public void endConnection() {
        handler.removeCallbacksAndMessages(null);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType, PRICE, PRICE_MICROS));
        }
        answer(() -> responseListener.onProductDetailsResponse(result(OK), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        queryPurchasesAsync(params.productType, responseListener);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        answer(() -> responseListener.onQueryPurchasesResponse(result(OK), new ArrayList<>()));
    }

    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener responseListener) {
        answer(() -> responseListener.onPurchaseHistoryResponse(result(OK), new ArrayList<>()));
    }

    /** The flow opens (OK) and the user leaves it without buying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        answer(() -> listener.onPurchasesUpdated(result(USER_CANCELED), null));
        return result(OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        answer(() -> responseListener.onAcknowledgePurchaseResponse(result(ITEM_NOT_OWNED)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        answer(() -> responseListener.onConsumeResponse(result(ITEM_NOT_OWNED), params.purchaseToken));
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
