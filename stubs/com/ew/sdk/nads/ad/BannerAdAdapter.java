// Stand-in for the maker's EW ad SDK (com.ew.sdk.nads.ad), which is not served: a banner ad adapter
// hands the SDK its banner view.
package com.ew.sdk.nads.ad;

import android.view.View;

public abstract class BannerAdAdapter extends AdAdapter {
    public abstract View getBannerView();
}
