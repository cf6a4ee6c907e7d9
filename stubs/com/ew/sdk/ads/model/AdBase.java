// Stand-in for the maker's EW ad SDK (com.ew.sdk.ads.model.AdBase), which is not served: one ad
// placement of a network adapter, "<network>_<placement id>", and the page it was last shown on.
package com.ew.sdk.ads.model;

public class AdBase {
    public String adId;
    public String page;
}
