// Stand-in for the maker's EW ad SDK click control (com.ew.sdk.ads.common.AdClick), which is not
// served: which views of a native ad take clicks comes from the maker's server, which can't be had
// here, so there is none (the adapters then use their own default).
package com.ew.sdk.ads.common;

public final class AdClick {
    private AdClick() {}

    public static AdClick getInstance() {
        return null;
    }

    public int clickCtrl(String network, String type) {
        return 0;
    }
}
