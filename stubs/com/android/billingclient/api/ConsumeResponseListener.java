// Stand-in for the Play Billing library (com.android.billingclient:billing), a billing service that is
// not rebuilt here: only the members the app calls. See BillingClient for how it answers.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
