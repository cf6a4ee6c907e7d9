/*
 * A Robolectric test that runs the first-run tutorial to its end. It maps the first path's dots
 * from picture space into the sample view's touch space using a ZoomController matrix. It idles
 * four seconds for the automatic part, taps dots 6 to 9 with half-second gaps, then clicks play.
 * Finally it checks that the colouring screen starts, the firstTime preference is cleared and the
 * tutorial finishes.
 */
package com.e.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.drawing.ZoomController;

import com.e.d2d.color.ColorActivity;
import com.galnerex.connect.SvgLoader;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** First run: five segments draw themselves, the user taps the rest, then the colouring tutorial. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void stepsThenTapsThenPlayOpensTheColouringTutorial() throws Exception {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        View sample = activity.findViewById(R.id.sample);
        // mapPoints writes in place, so a clone keeps the loaded coordinates untouched.
        float[] dots = ((SvgLoader.SvgPath) SvgLoader.loadSvg(activity, Uri.parse("asset:/0")).get(0)).coords.clone();
        Matrix matrix = new Matrix();
        // Fits a 2048 by 2048 picture into the sample view's size at scale 0.8; the callback
        // copies the resulting matrix, which turns picture dots into view points.
        new ZoomController(activity, (m, all) -> matrix.set(m))
                .setSizesAndScale(sample.getWidth(), sample.getHeight(), 2048, 2048, 0.8f);
        matrix.mapPoints(dots);

        // Four seconds of looper time let the automatic segments draw, after which the close
        // button shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close).getVisibility());
        // Dot n's x and y sit at indexes 2n and 2n + 1; dot 6, for example, uses dots[12] and
        // dots[13].
        for (int dot = 6; dot < 10; dot++) {
            long now = SystemClock.uptimeMillis();
            sample.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, dots[dot * 2], dots[dot * 2 + 1], 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }

        View play = activity.findViewById(R.id.play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PrefHelper.getBooleanWithDefault(activity, "firstTime", true));
        assertTrue(activity.isFinishing());
    }
}
