// Stand-in for the Play Billing library (com.android.billingclient:billing), a billing service that is
// not rebuilt here: only the members the app calls. See BillingClient for how it answers.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
