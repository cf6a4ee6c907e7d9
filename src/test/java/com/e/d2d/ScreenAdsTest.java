/*
 * A test that brings the ads library up by hand on a bare BaseActivity, then checks where setupAds
 * puts the banner. The steps run in order: read the library's strings, record the current
 * activity, inject Ads into the SDK, initialise it, and idle. Only after that does setupAds run,
 * followed by another idle. The content view's direct children are then searched for a MaxAdView,
 * which must be visible, hold one child and have the banner height the ads component reports.
 */
package com.e.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.ixtafen.ads.Ads;
import com.ixtafen.ads.UtilsKtKt;
import com.ixtafen.sdkx.SdkxKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen's ad set-up shows the banner at the bottom of its content. */
@RunWith(RobolectricTestRunner.class)
public class ScreenAdsTest {

    @Test
    public void setupAdsWithABannerPutsTheLoadedBannerInTheScreen() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        UtilsKtKt.readSdkxStrings(activity);
        UtilsKtKt.setCurrentActivity(activity);   // what SdkX.init's activity tracker records
        SdkxKt.injectAdsComponent(Ads.INSTANCE);
        Ads.INSTANCE.initWithFeature(activity, "none");
        // Runs the work the initialisation posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // Called with true as its first argument, the banner case this test covers.
        activity.setupAds(true, null, false);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        MaxAdView banner = null;
        // Only direct children of the content frame are scanned; if several were MaxAdViews, the
        // last one would win.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MaxAdView) banner = (MaxAdView) content.getChildAt(i);
        }
        assertNotNull(banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());   // the loaded placeholder
        assertEquals(SdkxKt.getAds().getBannerHeight(), banner.getLayoutParams().height);
    }
}
