/*
 * Checks how AdManager fills a NativeAdWrapAdapter from the native_ads online param while
 * native_switch is on. The SdkX component is swapped for one that answers from the params map and
 * is put back in tearDown. setUp clears AdManager's static instance and builds six ads with list
 * and banner slot configs. One of the six is the activity's own package, one is limited to zone
 * "zz" and one is a banner ad. RecordingList keeps the package names and slot config passed to
 * injectAds. load() picks the slot, asks AdManager to load and idles the main looper.
 */
package com.ixtafen.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixtafen.sdkx.SdkXComponent;
import com.ixtafen.sdkx.SdkxKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * House native ads: a list fills from the online param native_ads, behind the native_switch.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    /** The online params, through the SdkX component the test puts in place. */
    private final Map<String, String> params = new HashMap<>();
    private final SdkXComponent onlineParams = new SdkXComponent() {
        @Override
        public String getOnlineParam(String key) {
            String value = params.get(key);
            // A key that is not in the map reads as an empty string rather than null.
            return value == null ? "" : value;
        }
    };
    private ActivityController<Activity> controller;
    private SdkXComponent before;

    /**
     * pkgs stays null until injectAds is called, which is how the switched-off test sees that
     * nothing was injected.
     */
    static class RecordingList extends NativeAdWrapAdapter {
        List<String> pkgs;
        NativeAd.NativeAdConfig slot;

        @Override
        public void injectAds(List<? extends NativeAd> ads, NativeAd.NativeAdConfig slot) {
            pkgs = new ArrayList<>();
            for (NativeAd ad : ads) pkgs.add(ad.pkg);
            this.slot = slot;
        }

        @Override
        public void notifyAdChange(String imageUrl) {
        }

        @Override
        public void notifyPendingUpdate() {
        }
    }

    @Before
    public void setUp() {
        // Clearing the singleton makes each test's AdManager start from this test's activity and
        // params.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        before = SdkxKt.getSdkX();
        SdkxKt.injectSdkXComponent(onlineParams);
        // The activity is built before the params because its package name is one of the ads.
        controller = Robolectric.buildActivity(Activity.class).setup();
        // ours is installed; zz is no country here; only banner is made for the top banner
        params.put("native_ads", "{\"listConfig\": {\"intervalSeconds\": 2},"
                + " \"bannerConfig\": {\"intervalSeconds\": 1, \"retryCount\": 4},"
                + " \"ads\": [{\"pkg\": \"light\", \"weight\": 1},"
                + " {\"pkg\": \"heavy\", \"weight\": 9}, {\"pkg\": \"middle\", \"weight\": 5},"
                + " {\"pkg\": \"" + controller.get().getPackageName() + "\", \"weight\": 7},"
                + " {\"pkg\": \"elsewhere\", \"weight\": 8, \"zones\": [\"zz\"]},"
                + " {\"pkg\": \"banner\", \"weight\": 3, \"bannerAd\": true}]}");
    }

    @After
    public void tearDown() {
        SdkxKt.injectSdkXComponent(before);
    }

    private RecordingList load(boolean topBanner) {
        RecordingList list = new RecordingList();
        // true takes the banner slot, with bannerConfig and the ad marked bannerAd; false takes
        // the list slot.
        list.isTopBanner = topBanner;
        AdManager.getInstance(controller.get()).loadAds(controller.get(), list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void listSlotFillsFromItsConfig() {
        params.put("native_switch", "1");
        RecordingList list = load(false);
        // best first, the slot's count of them (the other two kept for later); installed and other
        // countries' ads left out
        assertEquals(List.of("heavy", "middle"), list.pkgs);
        assertEquals(2, list.slot.intervalSeconds);
        // AdManager keeps the ads it chose per adapter in adapterAds, keyed by the list object.
        assertEquals(2, AdManager.getInstance(controller.get()).adapterAds.get(list).size());

        RecordingList banner = load(true);
        assertEquals(List.of("banner"), banner.pkgs);
        // retryCount 4 comes from bannerConfig, which the list slot does not use.
        assertEquals(4, banner.slot.retryCount);
    }

    @Test
    public void switchedOffListWaitsUntilOnAndBack() {
        params.put("native_switch", "0");
        RecordingList list = load(false);
        assertNull(list.pkgs);

        params.put("native_switch", "1");
        // With the switch now "1", pausing and resuming the activity makes the waiting list load.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("heavy", "middle"), list.pkgs);
    }

    @Test
    public void fetchAllGivesTheAdsNotInstalledAndTheListConfig() {
        params.put("native_switch", "1");
        List<NativeAd> ads = NativeAd.fetchAll(controller.get());
        // Of the six ads only the own-package one is dropped, leaving five; the "zz" ad and the
        // banner ad are both counted.
        assertEquals(5, ads.size());
        // fetchAll also leaves the list config, intervalSeconds 2, in the static NativeAd.config.
        assertEquals(2, NativeAd.config.intervalSeconds);
    }
}
