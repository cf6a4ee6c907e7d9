/*
 * Robolectric tests of AboutActivity. One clicks the contact view and checks that the next started
 * activity is an ACTION_SENDTO intent whose data is "mailto:". The other starts the ad SDK,
 * advances the main looper's clock and taps the debug view four times. It checks that the debugger
 * dialog appears only after three taps close together.
 */
package com.e.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixtafen.ads.SdkXInitializer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The about screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void contactWritesTheFeedbackMail() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.contact).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
    }

    @Test
    public void onlyThreeQuickTapsOpenTheAdDebugger() {
        new SdkXInitializer().create(RuntimeEnvironment.getApplication());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View logo = about.findViewById(R.id.debug);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // a device has been up a while
        logo.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        logo.performClick();
        logo.performClick();
        assertFalse(debuggerShown());      // the first gap was over 300 ms
        // Taps two, three and four fall at the same clock time, with no idle between them, so this
        // is the third quick tap in a row and it opens the dialog.
        logo.performClick();
        assertTrue(debuggerShown());
    }

    /**
     * Reads the last dialog Robolectric recorded; it is null when none was ever created.
     */
    private static boolean debuggerShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }
}
