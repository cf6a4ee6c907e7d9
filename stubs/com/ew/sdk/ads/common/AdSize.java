// Stand-in for the maker's EW ad SDK sizes (com.ew.sdk.ads.common.AdSize), which is not served: the
// screen density that ad views are sized by.
package com.ew.sdk.ads.common;

import android.content.res.Resources;

public final class AdSize {
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    private AdSize() {}
}
