// Stand-in for the maker's EW ad SDK (com.ew.sdk.nads.ad), which is not served: a full-screen
// (rewarded when needRewarded) ad adapter.
package com.ew.sdk.nads.ad;

public abstract class VideoAdAdapter extends AdAdapter {
    public boolean needRewarded;

    public abstract void show(String page);
}
