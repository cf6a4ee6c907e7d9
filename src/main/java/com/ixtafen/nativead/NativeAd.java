/*
 * Describes a native ad and loads the list of ads whose apps are not installed on the device.
 * fetchAll refreshes AdManager.versionName, checks the online switches unless isTest is set,
 * parses the native_ads parameter, copies its list-slot settings into the shared static config and
 * drops ads whose package is installed. compareTo orders ads by descending weight, breaking ties
 * with a random value fixed per object.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.e.d2d.AppUtils;
import com.ixtafen.nativead.NativeAdResponse.NativeAdEntry;
import com.ixtafen.sdkx.SdkxKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class NativeAd implements Comparable<NativeAd> {
    /**
     * Shared settings, overwritten by every successful fetchAll.
     */
    public static final NativeAdConfig config = new NativeAdConfig();

    public String name, pkg;
    public String title, brief, imageUrl;
    public String customLink;
    /**
     * Empty means no country restriction in AdManager.loadAdsInto.
     */
    public Set<String> zones = Collections.emptySet();
    public int weight;
    public boolean listAd, bannerAd;
    public List<NativeAdImage> images;
    public int bgColor, titleColor, briefColor, buttonColor;
    /**
     * Drawn once per object, so equal-weight ads get a random order that stays the same for every
     * comparison within a run.
     */
    private final int tieBreak = NativeAdResponse.random.nextInt();

    public static class NativeAdImage {
        public String url;
        public boolean clickable;
        public String label;
    }

    @Override
    public int compareTo(@NonNull NativeAd o) {
        // Higher weight first: weights 5 and 3 put the 5 first, and two ads of weight 5 are
        // ordered by their tieBreak values.
        return o.weight == weight ? Integer.compare(tieBreak, o.tieBreak) : Integer.compare(o.weight, weight);
    }

    public static List<NativeAd> fetchAll(Context context) {
        return fetchAll(context, false);
    }

    public static List<NativeAd> fetchAll(Context context, boolean isTest) {
        String json = SdkxKt.getSdkX().getOnlineParam("native_ads");
        try {
            // Set before the enabled check, because isNativeAdEnabled compares the version name
            // with no_ad_version_name.
            AdManager.versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Without an online list, or with ads disabled and isTest false, the result is an empty
        // list.
        if (!TextUtils.isEmpty(json) && (isTest || AdManager.isNativeAdEnabled())) {
            try {
                NativeAdResponse response = NativeAdResponse.parse(null, json, false);
                config.copyFrom(response.listConfig);
                List<NativeAd> adList = new ArrayList<>();
                for (int i = 0; i < response.ads.size(); i ++) {
                    NativeAdEntry ad = response.ads.get(i);
                    if (!AppUtils.isPackageInstalled(context, ad.pkg)) {
                        adList.add(ad);
                    }
                }
                return adList;
            } catch (Exception e) {
                // Parse errors are logged and also yield an empty list.
                e.printStackTrace();
            }
        }
        return Collections.emptyList();
    }

    public static class NativeAdConfig {
        public int intervalSeconds;
        public int retryCount;
        public int timeoutSeconds;
        public int cacheDays;
        public boolean preload;

        /**
         * Copies field by field, so later changes to the source object do not reach this config.
         */
        public void copyFrom(NativeAdConfig config) {
            this.intervalSeconds = config.intervalSeconds;
            this.retryCount = config.retryCount;
            this.timeoutSeconds = config.timeoutSeconds;
            this.cacheDays = config.cacheDays;
            this.preload = config.preload;
        }
    }

}
