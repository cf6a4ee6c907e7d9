/*
 * Drives the rate dialog through SdkX under Robolectric and checks where each star count leads.
 * Each test calls rate(), which shows the dialog and picks the stars. The callback records the
 * value it is called with in the shared rated list. rate() then taps the rate button and returns
 * the dialog, so the test can check it, the latest dialog and the next started activity. The
 * second test relies on the first-time flag in "sp_ixtafen" being cleared by its first high
 * rating, so its two rate() calls must stay in that order.
 */
package com.ixtafen.dialog.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RatingBar;

import com.e.d2d.BaseActivity;
import com.ixtafen.ads.SdkXInitializer;
import com.ixtafen.pool.expand.SpfHelper;
import com.ixtafen.sdkx.SdkxKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The rate dialog, as SdkX.showRateDialog shows it: up to 3 stars go to the feedback form, more to
 * the in-app review the first time and to the store after that.
 */
@RunWith(RobolectricTestRunner.class)
public class IxtafenRateDialogTest {
    private BaseActivity activity;
    private final List<Integer> rated = new ArrayList<>();

    @Before
    public void setUp() {
        // Static fields outlive a single test in the same JVM, so lastClickTime is put back to
        // zero before each test.
        ReflectionHelpers.setStaticField(RateSupport.class, "lastClickTime", 0L);
        // The SDK is initialized on the Robolectric application before the activity starts, since
        // rate() reaches it through getSdkX.
        new SdkXInitializer().create(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(BaseActivity.class);
    }

    private Dialog rate(int stars) {
        // The tests compare the int the callback receives with the stars set below; returning
        // Unit.INSTANCE satisfies the Kotlin function type.
        SdkxKt.getSdkX().showRateDialog(activity, true, -1, flags -> {
            rated.add(flags);
            return Unit.INSTANCE;
        });
        // The dialog is shown through the main looper, so it must be idled before getLatestDialog
        // can return it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar bar = dialog.findViewById(R.id.ratingBar);
        // The down event reaches the bar before setRating, in the same order as a user's touch.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bar.setRating(stars);
        // Under Robolectric, SystemClock.sleep moves the fake clock one second on instead of
        // blocking, putting time between the dialog's opening and the click.
        SystemClock.sleep(1000);
        dialog.findViewById(R.id.btRate).performClick();
        // Runs whatever the click posted: closing the dialog, a follow-up dialog or an activity
        // start.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void lowRatingOpensTheFeedbackForm() {
        Dialog dialog = rate(3);
        assertEquals(List.of(3), rated);
        assertFalse(dialog.isShowing());
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, feedback);
        assertTrue(feedback instanceof AlertDialog && feedback.isShowing());
        // A rating of 3 records 3, closes the rate dialog, opens a different AlertDialog and
        // starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void highRatingAsksForTheReviewFirstThenOpensTheStore() {
        Dialog first = rate(4);
        // The flag defaults to true, so reading false proves the first high rating cleared it.
        assertFalse(SpfHelper.getBoolean("com.ixtafen.dialog.rate.first", true, "sp_ixtafen"));
        assertTrue(first.isShowing());
        // Unlike a low rating, the rate dialog stays up after a high one and only closes once two
        // seconds of looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(first.isShowing());
        // there is no Play Store here: the review fails and hands on to the store page
        assertStorePage(shadowOf(activity).getNextStartedActivity());

        Dialog second = rate(5);
        // rated keeps both calls in order because the list lives for the whole test.
        assertEquals(List.of(4, 5), rated);
        assertFalse(second.isShowing());
        assertStorePage(shadowOf(activity).getNextStartedActivity());
    }

    private void assertStorePage(Intent intent) {
        String pkg = activity.getPackageName();
        // For a package p the expected link is
        // details?id=p&referrer=utm_source%3Dp%26utm_content%3Dp, with the referrer's = and &
        // percent-encoded.
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg
                + "&referrer=utm_source%3D" + pkg + "%26utm_content%3D" + pkg, intent.getDataString());
    }
}
