// Stand-in for the maker's EW ad SDK (com.ew.sdk.nads.ad), which is not served and which loads its
// network adapters by name: what every adapter holds, its placement, the SDK's listener and its state.
package com.ew.sdk.nads.ad;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.listener.AdListener;

public abstract class AdAdapter {
    public AdBase adData;
    public AdListener adsListener;
    public boolean ready;
    public boolean loading;

    public abstract String getName();

    public abstract void loadAd();

    public abstract boolean isReady();
}
