/*
 * Tests the connect-the-dots screen on the star sample, driving it with synthetic touches and
 * clicks and checking the view, the clue store and the saved database row. Each test inserts a
 * star row with insertStar, opens the screen with that row's id through open, which stores the
 * controller that close destroys after the test, so each test must call open. Taps convert a
 * stroke point from puzzle coordinates to view coordinates with ConnectDotView.getViewMatrix
 * before dispatching. Work that finishes outside the looper is awaited by alternating real sleeps
 * with looper idles, and some tests set static AppConfig flags or preferences first.
 */
package com.galnerex.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.e.d2d.AppConfig;
import com.e.d2d.PrefHelper;
import com.e.d2d.PurchaseStore;
import com.e.d2d.R;
import com.e.d2d.color.ColorActivity;
import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;
import com.ixtafen.ads.Ads;
import com.ixtafen.ads.UtilsKtKt;
import com.ixtafen.sdkx.SdkxKt;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The puzzle screen on the star sample: tap, clue, completion. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectDotActivityTest {

    /**
     * A null lastIndexes makes a fresh puzzle; {59, 2} stands one tap from the end. Returns the
     * new row's id, narrowing the long from insert to an int.
     */
    private int insertStar(int[] lastIndexes) {
        Data data = new Data();
        data.uri = Uri.parse("asset:/data/o3/star");
        data.name = "star";
        data.free = true;
        data.lastIndexes = lastIndexes;
        return (int) AppDatabase.getInstance(RuntimeEnvironment.getApplication()).dataDao().insert(data);
    }

    /**
     * Set by open and destroyed in close after every test.
     */
    private ActivityController<ConnectDotActivity> controller;

    @After
    public void close() {
        // the screen's reward receiver stays registered until it is destroyed
        controller.destroy();
    }

    /** Opens the puzzle and waits for the row, the 500 ms delay and the 400 ms zoom to the current dot. */
    private ConnectDotActivity open(int id) throws InterruptedException {
        // The row id from insertStar travels as EXTRA_UID.
        controller = Robolectric.buildActivity(ConnectDotActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConnectDotActivity.class).putExtra(Intent.EXTRA_UID, id));
        ConnectDotActivity activity = controller.setup().get();
        // Loading completes outside the looper's control, so real 10 ms sleeps alternate with
        // idles, capped at 200 rounds (about 2 s); if it is still not loaded, the method goes on
        // anyway.
        for (int i = 0; i < 200 && !activity.dataLoaded; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One second of looper time covers the 500 ms delay plus the 400 ms zoom, 900 ms in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** Taps the given point of a stroke where the view shows it. */
    private void tap(ConnectDotActivity activity, int stroke, int point) {
        // mapPoints overwrites p with the point's position on screen under the view's current
        // matrix.
        float[] p = activity.dotView.getData().get(stroke).getPoint(point);
        ConnectDotView.getViewMatrix(activity.dotView).mapPoints(p);
        long now = SystemClock.uptimeMillis();
        activity.dotView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        // A 50 ms press at one spot, then a second of looper time so any resulting animation
        // finishes.
        activity.dotView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags the view away three times, which brings the coach mark for the current dot. */
    private void dragThrice(ConnectDotActivity activity) throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            long now = SystemClock.uptimeMillis();
            // Each drag moves 300 px on both axes, from (100,100) to (400,400).
            activity.dotView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
            activity.dotView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 150, 150, 0));
            activity.dotView.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 400, 400, 0));
            activity.dotView.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 400, 400, 0));
            // one drag counts per 500 ms of wall-clock time
            Thread.sleep(510);
        }
    }

    @Test
    public void aTapOnTheNextDotDrawsTheLineAndBackSavesTheProgressAndStyle() throws Exception {
        int id = insertStar(null);
        ConnectDotActivity activity = open(id);

        // lastIndexes holds the index of the last reached dot per stroke: reaching point 1 of
        // stroke 0 gives {1, 0}.
        tap(activity, 0, 1);
        assertArrayEquals(new int[]{1, 0}, activity.dotView.getLastIndexes());
        // a tap on the other stroke's next dot switches to it
        tap(activity, 1, 1);
        // The black style button marks the root selected; the row later saves it as style 3.
        activity.findViewById(R.id.black).performClick();
        assertTrue(activity.findViewById(R.id.root).isSelected());
        // Going back writes the progress {1, 1}, the style and a non-empty line snapshot file to
        // the row.
        activity.onBackPressed();

        Data saved = AppDatabase.getInstance(activity).dataDao().findByIdSync(id);
        assertArrayEquals(new int[]{1, 1}, saved.lastIndexes);
        assertEquals(3, saved.style);
        assertTrue(new java.io.File(saved.lineSnapshotPath).length() > 0);
    }

    @Test
    public void aTapOnTheOtherStrokeWhileTheLineIsDrawnLeavesBothStrokesRight() throws Exception {
        ConnectDotActivity activity = open(insertStar(null));
        long now = SystemClock.uptimeMillis();
        for (int stroke = 0; stroke < 2; stroke++) {
            float[] p = activity.dotView.getData().get(stroke).getPoint(1);
            ConnectDotView.getViewMatrix(activity.dotView).mapPoints(p);
            long at = now + stroke * 400;   // the second tap comes before the 120 ms line has run
            activity.dotView.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
            activity.dotView.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Only the first tap counts: stroke 1 stays at 0 because its tap came while stroke 0's
        // line was running.
        assertArrayEquals(new int[]{1, 0}, activity.dotView.getLastIndexes());
    }

    @Test
    public void aClueSpendsOneAndPansToTheNextDot() throws Exception {
        ConnectDotActivity activity = open(insertStar(null));
        // The count before the clue, so the spend is measured as a difference.
        int clues = PurchaseStore.getInstance(activity).getClues();
        View clue = activity.findViewById(R.id.clue);

        clue.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(clues - 1, PurchaseStore.getInstance(activity).getClues());
        float[] next = activity.dotView.getData().get(0).getPoint(1);
        ConnectDotView.getViewMatrix(activity.dotView).mapPoints(next);
        // The next dot, point 1 of stroke 0, sits within 1 px of the view's centre after the pan.
        assertEquals(activity.dotView.getWidth() / 2f, next[0], 1f);
        assertEquals(activity.dotView.getHeight() / 2f, next[1], 1f);
        // the hint stays until the next dot is reached: a second tap spends nothing
        clue.performClick();
        assertEquals(clues - 1, PurchaseStore.getInstance(activity).getClues());
    }

    @Test
    public void withoutCluesTheShopOffersThePacksAndTheVideoWhoseRewardGivesThree() throws Exception {
        PurchaseStore store = PurchaseStore.getInstance(RuntimeEnvironment.getApplication());
        // Adding minus the current count brings the clues to 0 whatever earlier tests left.
        store.addClues(-store.getClues());
        ConnectDotActivity activity = open(insertStar(null));
        // the ad stand-ins loaded for this screen, as SdkX's start-up does
        UtilsKtKt.readSdkxStrings(activity);
        UtilsKtKt.setCurrentActivity(activity);
        SdkxKt.injectAdsComponent(Ads.INSTANCE);
        Ads.INSTANCE.initWithFeature(activity, "none");
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.clue).performClick();
        Dialog shop = ShadowDialog.getLatestDialog();
        // With no clues the shop opens; the small pack shows its price and the video row,
        // container4, is visible.
        assertEquals("$0.99", ((TextView) shop.findViewById(R.id.few_clues)).getText().toString());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.container4).getVisibility());
        // the billing stand-in answers unpaid
        shop.findViewById(R.id.much_clues).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, store.getClues());
        shop.findViewById(R.id.free).performClick();
        // The free option opens another dialog that is showing on top of the shop.
        assertTrue(ShadowDialog.getLatestDialog() != shop && ShadowDialog.getLatestDialog().isShowing());

        // what the app's ad listener sends when the rewarded video closes
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_AD_REWARD"));
        shadowOf(Looper.getMainLooper()).idle();
        // The reward broadcast adds 3 clues to the store, and the count label shows the new total.
        assertEquals(3, store.getClues());
        assertEquals("3", activity.clueCountView.getText().toString());
    }

    @Test
    public void theLastDotPlaysTheReplayThenColorSavesTheArtAndOpensTheColouring() throws Exception {
        // Reset to false so the later check shows that completing the puzzle set it.
        AppConfig.debugFlag = false;
        PrefHelper.putInt2(RuntimeEnvironment.getApplication(), "COMPLETE_COUNT", 1);
        // {59, 2} leaves stroke 0 at its last dot and stroke 1 at point 2, so tapping point 3 of
        // stroke 1 finishes the star, saved as {59, 3}.
        int id = insertStar(new int[]{59, 2});
        ConnectDotActivity activity = open(id);

        tap(activity, 1, 3);

        assertEquals(View.VISIBLE, activity.niceWorkView.getVisibility());
        assertEquals(View.GONE, activity.dotView.getVisibility());
        assertTrue(AppConfig.debugFlag);
        activity.findViewById(R.id.color).performClick();
        Intent next = null;
        // Saving finishes outside the looper, so this polls up to 1000 times at 10 ms for the
        // started activity.
        for (int i = 0; i < 1000 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ColorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(AppConfig.purchaseFlag);
        Data saved = AppDatabase.getInstance(activity).dataDao().findByIdSync(id);
        assertArrayEquals(new int[]{59, 3}, saved.lastIndexes);
        assertTrue(new java.io.File(saved.artPath).length() > 0);
        assertTrue(new java.io.File(saved.gradientArtPath).length() > 0);
        // the index map keys the regions between the lines apart: more than one key besides the lines
        android.graphics.Bitmap index = android.graphics.BitmapFactory.decodeFile(saved.indexPath);
        java.util.Set<Integer> keys = new java.util.HashSet<>();
        // Sampling every second pixel keeps the scan short while still catching each region's key.
        for (int x = 0; x < index.getWidth(); x += 2) {
            for (int y = 0; y < index.getHeight(); y += 2) keys.add(index.getPixel(x, y));
        }
        assertTrue(keys.size() >= 3);
    }

    @Test
    public void threeDragsAwayFromTheCurrentDotBringTheCoachMarkForIt() throws Exception {
        ConnectDotActivity activity = open(insertStar(null));

        dragThrice(activity);

        assertEquals(View.VISIBLE, activity.helpContainer.getVisibility());
        assertEquals(activity.getString(R.string.help_current), activity.helpTextView.getText().toString());
        activity.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, activity.helpContainer.getVisibility());
    }

    @Test
    public void theCompletionArtDrawsTheLinesOnThePicturesDots() throws Exception {
        ConnectDotActivity activity = open(insertStar(new int[]{59, 2}));

        tap(activity, 1, 3);

        // the art is AppConfig.popupHeight px for the puzzle's 2048 units: nothing beyond its farthest dot
        float far = 0;
        for (SvgLoader.SvgPath stroke : activity.dotView.getData()) {
            for (int i = 0; i < stroke.getPointCount(); i++) {
                float[] p = stroke.getPoint(i);
                far = Math.max(far, Math.max(p[0], p[1]));
            }
        }
        // Example: a farthest coordinate of 1900 with a popupHeight of 1000 gives 927 px, plus an
        // 8 px margin, an edge at 935.
        int edge = (int) (far * AppConfig.popupHeight / 2048f) + 8;
        Bitmap art = activity.plainBitmap;
        int[] pixels = new int[art.getWidth() * art.getHeight()];
        art.getPixels(pixels, 0, art.getWidth(), 0, 0, art.getWidth(), art.getHeight());
        int beyond = 0;
        for (int i = 0; i < pixels.length; i++) {
            // i % width is the pixel's x and i / width its y; any visible pixel past the edge on
            // either axis counts.
            if ((i % art.getWidth() > edge || i / art.getWidth() > edge) && Color.alpha(pixels[i]) > 0) beyond++;
        }
        assertEquals(0, beyond);
    }

    @Test
    public void colorAfterAFreshPuzzleLeavesTheRowFinished() throws Exception {
        int id = insertStar(null);
        ConnectDotActivity activity = open(id);
        // Taps points 1-59 of stroke 0 and 1-3 of stroke 1 in order, reaching every dot of the
        // star from a fresh start.
        for (int i = 1; i < 60; i++) tap(activity, 0, i);
        for (int i = 1; i < 4; i++) tap(activity, 1, i);

        activity.findViewById(R.id.color).performClick();
        // peek leaves the started intent queued; the loop only waits for the save to complete.
        for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Data saved = AppDatabase.getInstance(activity).dataDao().findByIdSync(id);
        assertArrayEquals(new int[]{59, 3}, saved.lastIndexes);
    }

    @Test
    public void aTapOnTheHighlightedButtonThroughTheCoachMarkRunsIt() throws Exception {
        ConnectDotActivity activity = open(insertStar(null));
        dragThrice(activity);
        shadowOf(Looper.getMainLooper()).idle();

        Rect here = new Rect();
        // The Here button's position on screen; the taps go to the window's decor view so they
        // pass through the coach mark overlay covering it.
        activity.findViewById(R.id.current).getGlobalVisibleRect(here);
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, here.centerX(), here.centerY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, here.centerX(), here.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the coach mark goes and the view centres the current dot, as the Here button does
        assertEquals(View.GONE, activity.helpContainer.getVisibility());
        // In a fresh puzzle the current dot is point 0 of stroke 0.
        float[] current = activity.dotView.getData().get(0).getPoint(0);
        ConnectDotView.getViewMatrix(activity.dotView).mapPoints(current);
        assertEquals(activity.dotView.getWidth() / 2f, current[0], 1f);
        assertEquals(activity.dotView.getHeight() / 2f, current[1], 1f);
    }
}
