package com.ixtafen.nativead;

import java.util.List;

/**
 * A list of the caller's that shows house ads among its rows. The caller places and binds the ad
 * rows; AdManager hands it the ads of its slot and tells it when a picture is ready.
 */
public abstract class NativeAdWrapAdapter {
    /**
     * nonSquare: the list's ad rows are not square; isTopBanner: the list is the top banner, which
     * takes the banner slot and the ads made for it.
     */
    public boolean nonSquare, isTopBanner;

    /**
     * The ads to show, best first, and the config of the slot they fill. Called on the main
     * thread, except offline, where the ads whose picture is cached come on the loading thread.
     */
    public abstract void injectAds(List<? extends NativeAd> ads, NativeAd.NativeAdConfig slot);

    /**
     * The picture at imageUrl is downloaded: rows showing it can be bound again.
     */
    public abstract void notifyAdChange(String imageUrl);

    /**
     * The activity this list was left from, through setPendingAdapter, is back.
     */
    public abstract void notifyPendingUpdate();
}
