/*
 * Drives the Ads singleton end to end on a Robolectric activity, with each ad shown as a
 * placeholder dialog. setUp resets the process lifecycle, builds the activity, registers a
 * listener that records each callback as text in events, then initializes and loads the ad units.
 * show() requests an ad and returns its dialog, and close() taps that dialog's button and drains
 * the main looper. Tests then compare the showAd results and the ordered event texts.
 */
package com.ixtafen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ixtafen.sdkx.Ad;
import com.ixtafen.sdkx.AdListener;
import com.ixtafen.sdkx.AdResult;
import com.ixtafen.sdkx.AdType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/** The ad formats through Ads, on the ad network stand-ins (stubs/com/applovin). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Listener callbacks in arrival order, each as a verb plus the ad type, so tests can check
     * their order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each value passed to a showAd callback, in order.
     */
    private final List<AdResult> results = new ArrayList<>();
    private ActivityController<AppCompatActivity> screen;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // Robolectric's process lifecycle outlives a test, with the app-open ads of earlier tests on it
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        // setField reaches the private field by name, so this breaks if the androidx class stops
        // having a field of that name.
        ReflectionHelpers.setField(owner, "mRegistry", new LifecycleRegistry(owner));
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = screen.get();
        UtilsKtKt.readSdkxStrings(activity);
        Ads.INSTANCE.setAdListener(new AdListener() {
            @Override public void onAdShown(Ad ad) { events.add("shown " + ad.getType()); }
            @Override public void onAdClosed(Ad ad) { events.add("closed " + ad.getType()); }
            @Override public void onAdRewarded(Ad ad) { events.add("rewarded " + ad.getType()); }
            @Override public void onAdClicked(Ad ad) { events.add("clicked " + ad.getType()); }
        });
        // builds the loaders for this activity from the ad unit ids of values/ads.xml and loads them
        Ads.INSTANCE.initWithFeature(activity, "none");
        // Runs the queued loads so the ad types report hasAd true when a test starts.
        idle();
    }

    static void idle() {
        // Runs every main-looper task that is due now; it does not move the clock, so delayed work
        // stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog show(AdType type) {
        // The callback is a Kotlin function returning Unit, hence the explicit Unit.INSTANCE.
        Ads.INSTANCE.showAd(type, result -> {
            results.add(result);
            return Unit.INSTANCE;
        });
        // Assumes showAd opens its dialog synchronously; otherwise an older dialog or null comes
        // back.
        Dialog placeholder = ShadowDialog.getLatestDialog();
        assertTrue(placeholder.isShowing());
        return placeholder;
    }

    /** Taps the placeholder's Close button. */
    public static void close(Dialog placeholder) {
        // Clicks the first Button found depth-first, so the Close button must be the first Button
        // in the dialog's view tree.
        find(placeholder.getWindow().getDecorView(), Button.class).performClick();
        idle();
    }

    /**
     * Depth-first search in child order that checks the view itself first and returns the first
     * match, or null when nothing matches.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void rewardedVideoEarnsItsRewardBeforeItCloses() {
        assertTrue(Ads.INSTANCE.hasAd(AdType.VIDEO));
        Dialog placeholder = show(AdType.VIDEO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // the video plays out
        close(placeholder);

        assertEquals(Arrays.asList(AdResult.REWARD), results);
        assertEquals(Arrays.asList("shown VIDEO", "rewarded VIDEO", "closed VIDEO"), events);
        assertTrue("reloaded for the next unlock", Ads.INSTANCE.hasAd(AdType.VIDEO));
    }

    @Test
    public void rewardedVideoClosedEarlyCompletesWithoutReward() {
        // Closing at once, with no clock advance, gives no reward event.
        close(show(AdType.VIDEO));

        assertEquals(Arrays.asList(AdResult.COMPLETE), results);
        assertEquals(Arrays.asList("shown VIDEO", "closed VIDEO"), events);
    }

    @Test
    public void interstitialShowsAndCloses() {
        assertTrue(Ads.INSTANCE.hasAd(AdType.INTERSTITIAL));
        close(show(AdType.INTERSTITIAL));

        assertEquals(Arrays.asList(AdResult.COMPLETE), results);
        assertEquals(Arrays.asList("shown INTERSTITIAL", "closed INTERSTITIAL"), events);
    }

    @Test
    public void appOpenAdShowsOnReturnToTheForegroundNotOnTheFirstStart() {
        // The cast holds because setUp installed a LifecycleRegistry on the process owner.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        idle();
        assertEquals(Collections.emptyList(), events);

        // The activity goes through stop and restart alongside the process ON_STOP and ON_START,
        // as on a real trip to the background.
        screen.pause().stop();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        screen.restart().start().resume();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        idle();
        assertEquals(Arrays.asList("shown SPLASH"), events);
        close(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("shown SPLASH", "closed SPLASH"), events);
    }

    @Test
    public void showingAnAdThatIsNotLoadedYetFails() {
        // Without an idle the loads stay queued, so showAd must answer FAIL at once.
        Ads.INSTANCE.initWithFeature(activity, "none");   // new loaders, their loads still queued
        Ads.INSTANCE.showAd(AdType.INTERSTITIAL, result -> {
            results.add(result);
            return Unit.INSTANCE;
        });

        assertEquals(Arrays.asList(AdResult.FAIL), results);
        assertFalse(Ads.INSTANCE.hasAd(AdType.INTERSTITIAL));
    }
}
