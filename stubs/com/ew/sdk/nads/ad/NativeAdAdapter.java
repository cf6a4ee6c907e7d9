// Stand-in for the maker's EW ad SDK (com.ew.sdk.nads.ad), which is not served: a native ad adapter
// binds its ad into the SDK's layout at the size the SDK designs.
package com.ew.sdk.nads.ad;

import android.view.ViewGroup;

public abstract class NativeAdAdapter extends AdAdapter {
    public int designWidth;
    public int designHeight;
    public ViewGroup adLayout;

    public abstract void bindView(String pageId);
}
