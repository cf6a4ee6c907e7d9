/*
 * Base activity that owns a Play Billing client for its whole lifetime. onCreate builds and
 * connects the client. When setup finishes, the state listener sets billingReady, queries owned
 * in-app purchases and posts the ready flag to subclasses. Subclasses supply the product query
 * through buildQueryParams, read cached details with getProductDetails and start purchases with
 * launchBillingFlow. Purchase results return through onPurchasesUpdated, which acknowledges
 * purchases, records subscription status in PurchaseStore and logs analytics. Every subclass
 * callback is posted with runOnUiThread, and onDestroy ends the connection and unbinds the service
 * before clearing the client.
 */
package com.e.d2d;

import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BillingActivity extends BaseActivity implements PurchasesUpdatedListener {

    /**
     * Read in onPurchasesUpdated to pick the history type for code 7 and to label cancel and error
     * events; when it is empty, failed purchases are neither re-queried nor tracked.
     */
    protected String currentSku;
    protected String skuId;
    /**
     * When false, successful purchase results are not acknowledged, dispatched or logged in
     * onPurchasesUpdated, but the subscription flag is still recorded.
     */
    protected volatile boolean purchaseEnabled;
    protected BillingClient billingClient;
    /**
     * Keyed by product ID and filled only by ProductDetailsCallback on a successful response; a
     * repeated ID keeps the first entry.
     */
    protected Map<String, ProductDetails> productDetailsCache = new HashMap<>();
    /**
     * Written only from BillingStateListener callbacks: true after a setup result of 0, false
     * after a failed setup or a disconnect.
     */
    protected boolean billingReady;

    /**
     * 结算服务连接状态回调
     */
    protected abstract void onSubscriptionChanged(boolean ready);

    /**
     * 商品详情加载完成回调
     */
    protected abstract void onProductDetailsLoaded(List<ProductDetails> details);

    /**
     * 购买记录查询回调
     */
    protected abstract void onPurchasesUpdated(List<Purchase> purchases);

    /**
     * 购买完成回调
     */
    protected abstract void onPurchaseCompleted(List<Purchase> purchases);

    /**
     * 创建查询参数
     */
    protected abstract QueryProductDetailsParams buildQueryParams();

    /**
     * 在UI线程调用连接状态回调
     */
    private void dispatchSubscriptionStatus(boolean isSubscribed) {
        // Posting through runOnUiThread runs every subclass callback on the UI thread, whichever
        // thread the billing listener fired on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onSubscriptionChanged(isSubscribed);
            }
        });
    }

    /**
     * 调用商品详情加载完成回调
     */
    private void dispatchProductDetails(List details) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onProductDetailsLoaded(details);
            }
        });
    }

    /**
     * 调用购买记录查询回调
     */
    private void dispatchPurchasesUpdated(List queryPurchases) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPurchasesUpdated(queryPurchases);
            }
        });
    }

    /**
     * 调用购买完成回调
     */
    private void dispatchPurchasesRestored(List queryPurchases) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPurchaseCompleted(queryPurchases);
            }
        });
    }

    /**
     * 空的购买确认监听器
     */
    private static class EmptyAckListener implements AcknowledgePurchaseResponseListener {

        /**
         * The acknowledgement result is ignored; any purchase that is still unacknowledged is
         * acknowledged again by queryInAppPurchases on the next successful setup.
         */
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    }

    /**
     * 商品详情回调
     */
    private static class ProductDetailsCallback implements ProductDetailsResponseListener {

        /**
         * Held weakly so a pending query does not keep a finished activity alive; once it is
         * collected, the response is dropped.
         */
        WeakReference activityRef;

        ProductDetailsCallback(BillingActivity activity) {
            activityRef = new WeakReference<BillingActivity>(activity);
        }

        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List details) {

            BillingActivity activity = (BillingActivity) activityRef.get();

            // 获取事件状态
            int responseCode = billingResult.getResponseCode();

            // 结果0代表成功
            if (activity != null && responseCode == 0) {
                // Caching happens only for response code 0 (OK).
                for (ProductDetails info : (List<ProductDetails>) details) {

                    // 获取商品ID
                    String productId = info.getProductId();

                    // 添加到缓存
                    if (!activity.productDetailsCache.containsKey(productId)) {
                        activity.productDetailsCache.put(productId, info);
                    }
                }
            }

            // 通知商品详情回调
            if (activity != null) {
                // The subclass is notified even when the response failed, and it receives whatever
                // list the library passed.
                activity.dispatchProductDetails(details);
            }
        }
    }

    /**
     * 连接状态监听器
     */
    private static class BillingStateListener implements BillingClientStateListener {

        WeakReference activityRef;

        BillingStateListener(BillingActivity activity) {
            activityRef = new WeakReference<BillingActivity>(activity);
        }

        @Override
        public void onBillingServiceDisconnected() {

            BillingActivity activity = (BillingActivity) activityRef.get();

            if (activity != null) {
                // Only clears the flag; no reconnection is attempted here.
                activity.billingReady = false;
            }
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {

            BillingActivity activity = (BillingActivity) activityRef.get();

            // 获取事件状态
            int responseCode = billingResult.getResponseCode();

            // The owned-purchase query is started even when setup failed, and the ready flag is
            // posted only after that query has been issued.
            if (activity != null) {

                // 结果0代表成功
                activity.billingReady = (responseCode == 0);

                // 主动查询订阅状态
                activity.queryInAppPurchases();

                // 通知连接状态
                activity.dispatchSubscriptionStatus(activity.billingReady);
            }
        }
    }

    /**
     * 主动查询订阅状态
     */
    private void queryInAppPurchases() {

        // Only the "inapp" product type is queried, so subscription products are not returned
        // here.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("inapp").build();

        // The outcome depends on the last purchase in the list. If its state is 1 (PURCHASED),
        // each purchase is acknowledged when needed and logged as pay_ok, the whole list goes to
        // onPurchaseCompleted, and any product ID not starting with "level" sets the stored
        // subscribed flag. Otherwise nothing happens. This path can only set the flag to true,
        // never clear it.
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {

            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List queryPurchases) {

                // 没有购买记录则返回
                if (queryPurchases.isEmpty()) {
                    // An empty result leaves the stored subscription flag unchanged.
                    return;
                }

                // 订阅状态标记
                boolean isSub = false;

                // 获取最后一项的购买状态
                Purchase q = (Purchase) queryPurchases.get(queryPurchases.size() - 1);

                // 1代表已购买
                if (q.getPurchaseState() == 1) {

                    // 确认购买
                    for (Purchase purchase : (List<Purchase>)queryPurchases) {

                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new EmptyAckListener());
                        }

                        // 记录事件跟踪
                        AnalyticsTracker.getInstance().trackItemWithOrder("pay_ok",
                                (String)purchase.getProducts().get(0), purchase.getOrderId());
                    }

                    // 调用购买完成回调
                    dispatchPurchasesRestored(queryPurchases);

                    // 找出订阅项；应用内商品（提示）不改变订阅状态，订阅到期由"subs"查询得知
                    for (Purchase purchase : (List<Purchase>) queryPurchases) {

                        // 不以level开头的为订阅项
                        if (!purchase.getProducts().get(0).startsWith("level")) {
                            // Example: products "level_3" and "pro" give isSub true at "pro",
                            // because only the first product ID of each purchase is checked for
                            // the "level" prefix.
                            isSub = true;
                            break;
                        }
                    }

                    // 记录订阅状态
                    if (isSub) PurchaseStore.getInstance(BillingActivity.this).setSubscribed(true);
                }
            }
        });

    }

    /**
     * 得到PRODUCT_DETAILS
     */
    protected ProductDetails getProductDetails(String sku) {

        // Returns null for an unknown SKU or before any details have loaded, so callers must
        // handle null.
        if (productDetailsCache.containsKey(sku)) {
            return (ProductDetails)productDetailsCache.get(sku);
        }

        return null;
    }

    /**
     * Unbind BillingClient#mServiceConnection
     */
    private void unbindServiceConnection() throws IllegalAccessException, NoSuchFieldException {

        // getDeclaredField finds only a field declared on the client's runtime class, not an
        // inherited one. A missing field throws NoSuchFieldException, which onDestroy catches.
        Field mServiceConnection = billingClient.getClass().getDeclaredField("mServiceConnection");
        mServiceConnection.setAccessible(true);
        ServiceConnection connection = (ServiceConnection) mServiceConnection.get(billingClient);
        if (connection != null) {
            // Unbinds through the application context. A null field value means there is nothing
            // to unbind.
            getApplication().unbindService(connection);
        }
    }

    /**
     * 预加载商品详情
     */
    protected void queryProductDetails() {

    	// 使用子类提供的参数进行查询
    	QueryProductDetailsParams params = buildQueryParams();
    	// The callback only caches the details and dispatches them; it touches the activity
    	// through a weak reference.
    	billingClient.queryProductDetailsAsync(params, new ProductDetailsCallback(this));
    }

    /**
     * 发起购买请求
     */
    protected BillingResult launchBillingFlow(ProductDetails info) {

        // Offer Token
        String offerToken = "";

        // 如果是订阅的offer token
        if (info.getSubscriptionOfferDetails() != null && !info.getSubscriptionOfferDetails().isEmpty()) {

            // 选择第一个Offer的Token
            offerToken = ((ProductDetails.SubscriptionOfferDetails) info.getSubscriptionOfferDetails().get(0)).getOfferToken();
        }

        // 构建商品参数
        BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(info);

        // 指定Offer Token（Offer Token不能为空）
        if (!TextUtils.isEmpty(offerToken)) {
            // Only subscription products carry offer details. The first offer's token is used, so
            // an in-app product (null or empty offers) is launched without a token.
            productParamsBuilder.setOfferToken(offerToken);
        }

        // 购买参数
        List paramsList = new ArrayList<>();
        // A single product per flow; the list exists because the builder takes a list.
        paramsList.add(productParamsBuilder.build());
        BillingFlowParams billingFlowParams = BillingFlowParams
            .newBuilder()
            .setProductDetailsParamsList(paramsList)
            .build();

        // 发起购买请求
        BillingResult responseCode = billingClient.launchBillingFlow(this, billingFlowParams);

        // This is only the launch result; the actual purchase outcome arrives later in
        // onPurchasesUpdated(BillingResult, List).
        return responseCode;
    }

    /**
     * 查询购买记录
     */
    protected void queryPurchasesByType(String type) {

        // The history result reaches the subclass only when the code is 0 and the list is
        // non-null; other responses are dropped silently.
        billingClient.queryPurchaseHistoryAsync(type, new PurchaseHistoryResponseListener() {

            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List resultList) {

                // 结果0代表成功，能够取回列表
                if (billingResult.getResponseCode() == 0 && resultList != null) {

                    // 调用购买记录查询回调
                    dispatchPurchasesUpdated(resultList);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The client uses this activity as its purchase listener. billingReady stays false until
        // onBillingSetupFinished reports code 0.
        super.onCreate(savedInstanceState);

        // 初始化BillingClient
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases()
            .setListener(this).build();

        // 建立连接
        billingClient.startConnection(new BillingStateListener(this));
    }

    @Override
    protected void onDestroy() {

    	// 释放BillingClient
		try {
			// Ending the connection comes before the reflective unbind. An exception in either
			// step skips the rest, leaving billingClient non-null, and is only printed.
			billingClient.endConnection();

			// Unbind BillingClient#mServiceConnection
            unbindServiceConnection();

            // 引用置空
            billingClient = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

    	// Runs whether or not the release above failed.
    	super.onDestroy();
    }

    /**
     * 处理购买后的回调
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {

        // 结果0代表成功
        if (billingResult.getResponseCode() == 0) {

            // 订阅状态标记
            boolean isSub = false;

            // 如果有商品购买，确认订单
            if (purchases != null && ((Purchase) purchases.get(0)).getPurchaseState() == 1) {

                // 购买生效
                if (purchaseEnabled) {

                    // 遍历商品，逐项确认
                    for (Purchase info : (List<Purchase>)purchases) {

                        // 如果没确认过，发送确认
                        if (!info.isAcknowledged()) {

                            // 确认购买
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(info.getPurchaseToken()).build();

                            // This path needs code 0, a non-null list and a first purchase in
                            // state 1 (PURCHASED). The success events below use only the first
                            // purchase's first product and order ID.
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new EmptyAckListener());
                        }
                    }

                    // 调用购买完成回调
                    dispatchPurchasesRestored(purchases);

                    // 统计支付成功
                    AnalyticsTracker.getInstance().trackItemWithOrder("pay_ok",
                            (String)((Purchase)purchases.get(0)).getProducts().get(0),
                            ((Purchase)purchases.get(0)).getOrderId());
                }

                // 找出订阅项；应用内商品（提示）不改变订阅状态，订阅到期由"subs"查询得知
                for (Purchase purchase : (List<Purchase>) purchases) {

                    // 不以level开头的为订阅项
                    if (!purchase.getProducts().get(0).startsWith("level")) {
                        // This check runs regardless of purchaseEnabled. Example: a single
                        // purchase of "level_2" leaves isSub false, so PurchaseStore is not
                        // touched.
                        isSub = true;
                        break;
                    }
                }
            }

            // 记录订阅状态
            if (isSub) PurchaseStore.getInstance(this).setSubscribed(true);
        }
        else if (billingResult.getResponseCode() == 7 && !TextUtils.isEmpty(currentSku)) {

            // 按商品类型查询购买记录
            String type = currentSku.startsWith("level") ? "inapp" : "subs";

            // 获取购买记录
            queryPurchasesByType(type);
        }
        else if (!TextUtils.isEmpty(currentSku)) {

            // 1代表用户取消了支付
            if (billingResult.getResponseCode() == 1) {
                // Reached for codes other than 0 and 7 when currentSku is set. Code 7 (item
                // already owned) instead queries purchase history, using "inapp" for a currentSku
                // starting with "level" and "subs" otherwise: "level_5" queries "inapp".
                AnalyticsTracker.getInstance().trackItem("pay_cancel", currentSku);
            }

            // 其它种类错误
            else {
                // Every remaining non-zero code is logged as pay_error under currentSku.
                AnalyticsTracker.getInstance().trackItem("pay_error", currentSku);
            }
        }
    }
}
