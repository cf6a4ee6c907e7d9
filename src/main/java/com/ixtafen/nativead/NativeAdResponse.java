/*
 * Turns the native_ads JSON text into one NativeAdResponse: the two slot configs are read first,
 * then each element of "ads" becomes a NativeAdEntry appended in array order. Missing keys fall
 * back to the org.json opt defaults (0, false, empty string), except customLink and image labels,
 * which become null. A malformed root, or an ads or images element that is not an object, throws
 * JSONException, so no partly filled response is returned.
 */
package com.ixtafen.nativead;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The online param native_ads, read into ads and the config of the two slots. Its keys are the
 * field names:
 * {"listConfig": {"intervalSeconds": 3, "retryCount": 1, "timeoutSeconds": 10, "cacheDays": 7, "preload": true},
 *  "bannerConfig": {...},
 *  "ads": [{"name", "pkg", "title", "brief", "imageUrl", "customLink", "zones": ["us"], "weight": 10,
 *           "listAd": true, "bannerAd": false, "images": [{"url", "clickable", "label"}],
 *           "bgColor": "#RRGGBB", "titleColor", "briefColor", "buttonColor"}]}
 */
final class NativeAdResponse {
    static Random random = new Random();

    final List<NativeAdEntry> ads = new ArrayList<>();
    final NativeAdSlotConfig listConfig = new NativeAdSlotConfig();
    final NativeAdSlotConfig bannerConfig = new NativeAdSlotConfig();

    static class NativeAdEntry extends NativeAd {
    }

    static class NativeAdSlotConfig extends NativeAd.NativeAdConfig {
        /**
         * A null object leaves every field at the value NativeAdConfig gives it; otherwise each
         * absent key overwrites its field with 0 or false rather than keeping the earlier value.
         */
        void read(JSONObject o) {
            if (o == null) return;
            intervalSeconds = o.optInt("intervalSeconds");
            retryCount = o.optInt("retryCount");
            timeoutSeconds = o.optInt("timeoutSeconds");
            cacheDays = o.optInt("cacheDays");
            preload = o.optBoolean("preload");
        }
    }

    /**
     * The manager and the slot's shape are the caller's: each ad has one picture (imageUrl) for
     * every slot.
     */
    static NativeAdResponse parse(AdManager manager, String json, boolean nonSquare) throws JSONException {
        JSONObject root = new JSONObject(json);
        NativeAdResponse response = new NativeAdResponse();
        response.listConfig.read(root.optJSONObject("listConfig"));
        response.bannerConfig.read(root.optJSONObject("bannerConfig"));
        JSONArray ads = root.optJSONArray("ads");
        // The null check sits in the loop condition, so a missing "ads" array yields an empty ads
        // list rather than an error.
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject o = ads.getJSONObject(i);
            NativeAdEntry ad = new NativeAdEntry();
            ad.name = o.optString("name");
            ad.pkg = o.optString("pkg");
            ad.title = o.optString("title");
            ad.brief = o.optString("brief");
            ad.imageUrl = o.optString("imageUrl");
            // The null fallback lets callers tell an absent link from an empty string.
            ad.customLink = o.optString("customLink", null);
            JSONArray zones = o.optJSONArray("zones");
            // Without a "zones" array the field keeps NativeAd's own value; an empty array sets an
            // empty set, and repeated codes collapse into one entry.
            if (zones != null) {
                Set<String> set = new HashSet<>();
                for (int j = 0; j < zones.length(); j++) set.add(zones.getString(j));
                ad.zones = set;
            }
            ad.weight = o.optInt("weight");
            ad.listAd = o.optBoolean("listAd");
            ad.bannerAd = o.optBoolean("bannerAd");
            // images is always a fresh list, empty when the key is absent, so it is never null
            // after parsing.
            ad.images = new ArrayList<>();
            JSONArray images = o.optJSONArray("images");
            for (int j = 0; images != null && j < images.length(); j++) {
                JSONObject io = images.getJSONObject(j);
                NativeAd.NativeAdImage image = new NativeAd.NativeAdImage();
                image.url = io.optString("url");
                image.clickable = io.optBoolean("clickable");
                image.label = io.optString("label", null);
                ad.images.add(image);
            }
            ad.bgColor = color(o, "bgColor");
            ad.titleColor = color(o, "titleColor");
            ad.briefColor = color(o, "briefColor");
            ad.buttonColor = color(o, "buttonColor");
            response.ads.add(ad);
        }
        return response;
    }

    /**
     * An absent or empty key gives 0, the fully transparent color; "#FF0000" gives 0xFFFF0000. A
     * non-empty value Color.parseColor cannot read throws IllegalArgumentException, which parse
     * does not catch.
     */
    private static int color(JSONObject o, String key) {
        String value = o.optString(key);
        return value.isEmpty() ? 0 : Color.parseColor(value);
    }
}
