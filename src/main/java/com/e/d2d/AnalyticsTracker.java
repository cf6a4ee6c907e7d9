/*
 * Builds analytics events for ads, game progress, items, resources, rating and sharing, and sends
 * each one through the SDK's event call along with a shared set of common parameters. Each track
 * method fills a fresh map and passes it to trackEvent. trackEvent merges in the scene and area
 * ids set earlier, then sends the event. trackProgressStart should run before
 * trackProgressCompleted or trackProgressExit, because both measure time from the start it
 * records.
 */
package com.e.d2d;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ixtafen.sdkx.Ad;
import com.ixtafen.sdkx.AdType;
import com.ixtafen.sdkx.EventEndPoint;
import com.ixtafen.sdkx.SdkxKt;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {
    /**
     * Created lazily by getInstance with no locking. The one instance carries commonParams and
     * startTime between all callers.
     */
    private static AnalyticsTracker instance;
    /**
     * Holds scene_id and area_id once they are set. trackEvent merges them into every event map,
     * so a later setSceneId changes all events sent after it.
     */
    private Map commonParams = new HashMap();
    /**
     * elapsedRealtime at the last trackProgressStart. It is zero until then, so timing taken
     * before any start counts from device boot.
     */
    private long startTime;
    private String videoAdId = "unlock_pic";
    /**
     * Sent as ad_id for interstitial events. It stays empty because no method here assigns it.
     */
    private String interstitialAdId = "";

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void setSceneId(String id) {
        commonParams.put("scene_id", id);
    }

    public void setAreaId(String id) {
        commonParams.put("area_id", id);
    }

    public void trackVideoButtonShown() {
        String flags = SdkxKt.getAds().hasAd(AdType.VIDEO) ? "has_ad" : "no_ad";
        Map map = new HashMap();
        map.put("ad_type", "video");
        map.put("flags", flags);
        map.put("ad_id", videoAdId);
        trackEvent("ad_btnshow", map);
    }

    /**
     * ad_id is added only for adType "video" or "interstitial". Any other type gets no ad_id key.
     */
    public void trackAdCall(boolean hasAd, String adType) {
        String flags = hasAd ? "has_ad" : "no_ad";
        Map map = new HashMap();
        map.put("ad_type", adType);
        map.put("flags", flags);
        if ("video".equals(adType)) {
            map.put("ad_id", videoAdId);
        } else if ("interstitial".equals(adType)) {
            map.put("ad_id", interstitialAdId);
        }
        trackEvent("ad_call", map);
    }

    public void trackAdEvent(String adEvent, Ad ad) {
        // Lowercases the type's string form. The checks below match only when that gives exactly
        // "video" or "interstitial".
        String adType = ad.getType().toString().toLowerCase();
        String provider = ad.getNetworkName();
        Map map = new HashMap();
        map.put("ad_type", adType);
        map.put("ad_provider", provider);
        if ("video".equals(adType)) {
            map.put("ad_id", videoAdId);
        } else if ("interstitial".equals(adType)) {
            map.put("ad_id", interstitialAdId);
        }
        // Revenue is sent only when it is present and positive. A missing or zero value leaves the
        // key out.
        if (ad.getRevenue() != null && ad.getRevenue().getValue() > 0) {
            map.put("revenue", ad.getRevenue().getValue());
        }
        trackEvent(adEvent, map);
    }

    /**
     * putAll runs after the caller's entries, so a common key overwrites a same-named key in map.
     * The map passed in is modified in place.
     */
    public void trackEvent(String event, Map map) {
        map.putAll(commonParams);
        SdkxKt.getSdkX().trackEvent(EventEndPoint.YF, event, map);
    }

    public void trackProgressCompleted(boolean usedTool) {
        // Whole seconds since the start, with a floor of 1. For example, 2500 ms gives 2, and 400
        // ms gives 0, which is raised to 1.
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        Map map = new HashMap();
        map.put("time_cost", Math.max(1, seconds));
        if (usedTool) {
            map.put("flags", "tools");
        } else {
            map.put("flags", "normal");
        }
        trackEvent("progre_completed", map);
    }

    public void trackProgressExit() {
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        Map map = new HashMap();
        map.put("time_cost", Math.max(1, seconds));
        trackEvent("progre_exit", map);
    }

    public void trackProgressStart() {
        // Resets the clock that both the completion and exit events read.
        startTime = SystemClock.elapsedRealtime();
        trackEvent("progre_start", new HashMap());
    }

    public void trackItem(String event, String itemId) {
        trackItemWithOrder(event, itemId, null);
    }

    /**
     * Null or empty ids are left out rather than sent as empty values.
     */
    public void trackItemWithOrder(String event, String itemId, String orderId) {
        Map map = new HashMap();
        if (!TextUtils.isEmpty(itemId)) {
            map.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(orderId)) {
            map.put("order_id", orderId);
        }
        trackEvent(event, map);
    }

    public void trackRateDialogShown() {
        Map map = new HashMap();
        map.put("popup_id", "rate");
        trackEvent("popup_window", map);
    }

    public void trackRateClick(int star) {
        Map map = new HashMap();
        map.put("button_id", "rate");
        map.put("flags", star);
        trackEvent("button_click", map);
    }

    /**
     * res_id and res_evt_id both take type, and resId goes under res_evt_key. trackResourceGet
     * uses the same layout.
     */
    public void trackResourceUse(String type, String resId, int amount) {
        Map map = new HashMap();
        map.put("res_id", type);
        map.put("res_evt_key", resId);
        map.put("amount", amount);
        map.put("res_evt_id", type);
        trackEvent("res_use", map);
    }

    public void trackResourceGet(String type, String resId, int amount) {
        Map map = new HashMap();
        map.put("res_id", type);
        map.put("res_evt_key", resId);
        map.put("amount", amount);
        map.put("res_evt_id", type);
        trackEvent("res_get", map);
    }

    public void trackSaveOrShare(String shareTarget) {
        Map map = new HashMap();
        // A null or empty target counts as a local save: the event is "save" with no target_key.
        // Otherwise the event is "share" and carries the target.
        boolean save = TextUtils.isEmpty(shareTarget);
        if (!save) {
            map.put("target_key", shareTarget);
        }
        trackEvent(save ? "save" : "share", map);
    }

    public void trackUnlock() {
        Map map = new HashMap();
        map.put("target_key", "unlock_pic");
        map.put("target_id", "pic");
        trackEvent("unlock", map);
    }
}
