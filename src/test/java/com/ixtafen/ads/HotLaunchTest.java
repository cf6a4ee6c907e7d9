/*
 * Calls LifecycleObserver.onStateChanged directly with process events, moves the shadow clock
 * between them, and counts hot-launch events in the YFDataAgent log. A 2999 ms absence counts
 * nothing, while exactly 3000 ms counts one.
 */
package com.ixtafen.ads;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.fineboost.sdk.dataacqu.YFDataAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The hot-launch counter, a YF event for each return after at least 3 s in the background. */
@RunWith(RobolectricTestRunner.class)
public class HotLaunchTest {

    /**
     * Reads the agent's log output; the test turns logging on before sending any event.
     */
    private static long hotLaunches() {
        return ShadowLog.getLogsForTag("YFDataAgent").stream()
                .filter(item -> item.msg.equals("event counting {target_key=hot_launch}")).count();
    }

    @Test
    public void onlyAReturnAfterThreeSecondsAwayCounts() {
        UtilsKtKt.setEventTrackerInited(true);   // YF is up
        YFDataAgent.setLogSwitch(true);
        LifecycleObserver observer = new LifecycleObserver();
        LifecycleOwner process = ProcessLifecycleOwner.get();

        observer.onStateChanged(process, Lifecycle.Event.ON_START);   // the cold start
        observer.onStateChanged(process, Lifecycle.Event.ON_STOP);
        ShadowSystemClock.advanceBy(Duration.ofMillis(2999));
        observer.onStateChanged(process, Lifecycle.Event.ON_START);
        assertEquals(0, hotLaunches());

        observer.onStateChanged(process, Lifecycle.Event.ON_STOP);
        // Exactly 3 s counts, so the limit is inclusive.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        observer.onStateChanged(process, Lifecycle.Event.ON_START);
        // A second ON_START with no ON_STOP in between adds nothing.
        observer.onStateChanged(process, Lifecycle.Event.ON_START);
        assertEquals(1, hotLaunches());
    }
}
