/*
 * Robolectric test of AppAdListener. It registers a local receiver that counts "ACTION_AD_REWARD"
 * broadcasts, starts the ad SDK with that listener, and shows two video ads. The first runs on the
 * looper for five seconds before it is closed and must add one reward. The second is closed at
 * once and must add none. Last, it reads the "YFDataAgent" log lines for video ads and checks the
 * event names in order: show, revenue and ok for the first ad, then show, revenue and cancel for
 * the second.
 */
package com.e.d2d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fineboost.sdk.dataacqu.YFDataAgent;
import com.ixtafen.ads.Ads;
import com.ixtafen.ads.AdsTest;
import com.ixtafen.ads.UtilsKtKt;
import com.ixtafen.sdkx.AdType;
import com.ixtafen.sdkx.SdkxKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The app's ad listener sends the reward broadcast after a watched video, and the ad events. */
@RunWith(RobolectricTestRunner.class)
public class AppAdListenerTest {
    /**
     * Incremented by the receiver for each reward broadcast; the asserts below compare it with 1.
     */
    private int rewards;

    @Test
    public void onlyAWatchedVideoBroadcastsItsReward() {
        App app = (App) RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { rewards++; }
        }, new IntentFilter("ACTION_AD_REWARD"));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UtilsKtKt.readSdkxStrings(activity);
        UtilsKtKt.setEventTrackerInited(true);   // YF is up
        YFDataAgent.setLogSwitch(true);
        SdkxKt.injectSdkXComponent(com.ixtafen.ads.SdkX.INSTANCE);
        Ads.INSTANCE.setAdListener(new AppAdListener(app));
        Ads.INSTANCE.initWithFeature(activity, "none");
        // Runs the work that initialisation posted to the main looper before any ad is shown.
        shadowOf(Looper.getMainLooper()).idle();

        Ads.INSTANCE.showAd(AdType.VIDEO, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // watched to the end
        AdsTest.close(ShadowDialog.getLatestDialog());
        assertEquals(1, rewards);

        Ads.INSTANCE.showAd(AdType.VIDEO, null);
        AdsTest.close(ShadowDialog.getLatestDialog());   // closed at once
        assertEquals(1, rewards);

        // Keeps only the video lines and takes the second space-separated word of each as the
        // event name, so the logged message must carry the name in that position.
        List<String> events = ShadowLog.getLogsForTag("YFDataAgent").stream()
                .filter(item -> item.msg.contains("ad_type=video")).map(item -> item.msg.split(" ")[1])
                .collect(Collectors.toList());
        assertEquals(Arrays.asList("ad_show", "ad_revenue", "ad_ok", "ad_show", "ad_revenue", "ad_cancel"), events);
    }

}
