/*
 * Sends three ad revenues through a RevenueAccumulator with a 0.1 threshold and checks the
 * Firebase event log and the stored total. The first 0.06 stays below the threshold. Adding 0.05
 * gives 0.11, which passes, is logged once and resets the total. The last 0.06 remains as the
 * stored running total.
 */
package com.ixtafen.ads;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtafen.sdkx.Ad;
import com.ixtafen.sdkx.AdListener;
import com.ixtafen.sdkx.AdRevenue;
import com.ixtafen.sdkx.AdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The Firebase revenue thresholds of Ads' listener chain. */
@RunWith(RobolectricTestRunner.class)
public class RevenueAccumulatorTest {

    @Test
    public void runningTotalIsLoggedOnceItPassesTheThresholdThenStartsAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // Does nothing; it only fills the accumulator's next-listener slot.
        AdListener next = new AdListener() {
            @Override public void onAdShown(Ad ad) {}
            @Override public void onAdClosed(Ad ad) {}
            @Override public void onAdRewarded(Ad ad) {}
            @Override public void onAdClicked(Ad ad) {}
        };
        RevenueAccumulator accumulator = new RevenueAccumulator(next, app, FirebaseAnalytics.getInstance(app),
                "total", "Total_Ads_Revenue_01", 0.1f);
        for (double revenue : new double[]{0.06, 0.05, 0.06}) {
            accumulator.onAdRevenue(new Ad(AdType.VIDEO, "AppLovin", "unit", new AdRevenue(revenue, "USD"), null));
        }

        // The trailing space keeps event names that merely start with this one from matching.
        long logged = ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(item -> item.msg.startsWith("event Total_Ads_Revenue_01 ")).count();
        assertEquals(1, logged);
        // Key total is the key passed to the constructor.
        assertEquals(0.06f, app.getSharedPreferences(".taichi", Context.MODE_PRIVATE).getFloat("total", 0f), 1e-6f);
    }
}
