// Stand-in for the maker's purchase-tracking library, which reports purchases to the maker's server
// (which can't be had here): it writes each purchase to the log. Only the members the project calls.
package purchase;

import android.content.Context;
import android.util.Log;

public final class PurchaseTracker {
    private static final PurchaseTracker INSTANCE = new PurchaseTracker();

    private PurchaseTracker() {}

    public static PurchaseTracker getInstance() { return INSTANCE; }

    public void init(Context context) {}

    public void trackPurchase(String type, String skuId, String price, long priceMicros, String currencyCode,
                              String orderId, String purchaseToken, long purchaseTime, String extra1, String extra2) {
        Log.i("PurchaseTracker", type + " " + skuId + " " + price + " " + currencyCode + " order " + orderId);
    }
}
