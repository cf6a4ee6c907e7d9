/*
 * Tests the colouring view on a tiny three-region picture whose paint bitmap the test keeps, so
 * every fill, gradient, stroke and erase is checked by reading that bitmap's pixels directly.
 * setUp builds the view pair, loads the index and paint bitmaps, and drains the main looper. Each
 * test then sets a colour or brush, feeds synthetic touches through the tap, stroke and pinch
 * helpers, and runs the looper again with idle() before asserting. Those helpers share downTime,
 * which must be set before a gesture's first event because every event's time is downTime plus an
 * offset.
 */
package com.e.d2d.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.brush.Brush;
import com.ixtafen.paintboard.PaintBoard;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The colouring view as ColorActivity wires it: TintView over PaintBoard, a 30x10 index of three
 * regions (x 0-9 key red 1, x 10-19 key red 1 green 1, x 20-29 key red 2), a paint bitmap and a
 * transparent cover, view and image the same size.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class TintViewTest {

    /**
     * Both the view's layout size and every bitmap's size, so view and image coordinates match one
     * to one until a pinch changes the matrix.
     */
    private static final int W = 30, H = 10;
    private Activity activity;
    private TintView tint;
    private PaintBoard board;
    private Bitmap paint;
    /**
     * Start time shared by all events of one gesture; tap, stroke and the pinch test reset it, and
     * touch and pinch stamp each event at downTime + t.
     */
    private long downTime;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        board = new PaintBoard(activity, null);
        tint = new TintView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(board, new FrameLayout.LayoutParams(W, H));
        root.addView(tint, new FrameLayout.LayoutParams(W, H));
        activity.setContentView(root);
        // A listener that ignores every state change, set before the paint board is bound.
        tint.setOnOperateStateChangeListener((state, enabled) -> { });
        tint.bindPaintBoard(board, null);
        Bitmap index = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < W; x++) {
            for (int y = 0; y < H; y++) {
                index.setPixel(x, y, x < 10 ? Color.rgb(1, 0, 0) : x < 20 ? Color.rgb(1, 1, 0) : Color.rgb(2, 0, 0));
            }
        }
        paint = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        // The test keeps paint as a field because the assertions read the fills straight out of
        // this same bitmap.
        tint.loadBitmaps(index, paint, false, false);
        tint.setCover(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888));
        // Drains the work posted while the views and bitmaps were set up, so each test starts from
        // a settled view.
        idle();
    }

    @Test
    public void tapFillsTheRegionOnlyAndUndoRedoRestore() {
        tint.setColor(new int[]{Color.RED});
        // (4,5) lies in the left band x 0-9; its corners (0,0) and (9,9) turning red show that the
        // whole region was filled, not just the tapped pixel.
        tap(4, 5);
        idle();
        assertEquals(Color.RED, paint.getPixel(0, 0));
        assertEquals(Color.RED, paint.getPixel(9, 9));
        assertEquals(0, paint.getPixel(10, 5));   // same red key, other green: another region
        assertEquals(0, paint.getPixel(25, 5));

        tint.undo();
        assertEquals(0, paint.getPixel(4, 5));
        assertEquals(0, paint.getPixel(9, 9));
        tint.refreshState();                       // redo
        assertEquals(Color.RED, paint.getPixel(9, 9));
        assertEquals(0, paint.getPixel(10, 5));
    }

    @Test
    public void twoColoursFillARadialGradientFromTheTap() {
        tint.setColor(new int[]{Color.RED, Color.BLUE});
        // x 20 is the first column of the right band, so the gradient's first colour sits there;
        // (29,0) is that band's farthest corner, so blue outweighs red; x 19 belongs to the middle
        // band and stays empty.
        tap(20, 5);
        idle();
        assertEquals(Color.RED, paint.getPixel(20, 5));
        int far = paint.getPixel(29, 0);
        assertTrue(Color.blue(far) > Color.red(far));
        assertEquals(0, paint.getPixel(19, 5));
        tint.undo();
        assertEquals(0, paint.getPixel(20, 5));
    }

    @Test
    public void pinchZoomsThePictureAndTapsStillHitTheRegionUnderTheFinger() {
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 10, 5, 0);
        // Pointer index 1 is shifted into the action bits, so the second finger goes down at x 20
        // while the first stays at 10, a span of 10.
        pinch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 20, 10);
        pinch(MotionEvent.ACTION_MOVE, 10, 20, 20);
        // The span grows from 10 to 30, a factor of 3, which is the x scale (m[0]) expected
        // afterwards.
        pinch(MotionEvent.ACTION_MOVE, 0, 30, 30);
        pinch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 30, 40);
        touch(MotionEvent.ACTION_UP, 0, 5, 50);
        float[] m = new float[9];
        tint.getImageMatrix().getValues(m);
        assertEquals(3f, m[0], 0.01f);
        assertEquals(0, paint.getPixel(10, 5));    // the pinch filled nothing

        tint.setColor(new int[]{Color.RED});
        // The centre of image pixel (25,5), in the right band, is mapped through the zoomed matrix
        // to where the view now shows it.
        float[] p = {25.5f, 5.5f};
        tint.getImageMatrix().mapPoints(p);
        tap((int) p[0], (int) p[1]);
        idle();
        assertEquals(Color.RED, paint.getPixel(29, 9));
        assertEquals(0, paint.getPixel(15, 5));
    }

    @Test
    public void brushStrokePaintsAlongItsPath() {
        tint.setColor(new int[]{Color.BLUE});
        tint.setBrush(Brush.getPresets(activity)[1]);
        stroke(3, 27);
        // ORing in 0xff000000 forces full alpha so only the RGB is compared, since the brush may
        // leave partial alpha; the alpha is checked separately as over 128.
        assertEquals(Color.BLUE, paint.getPixel(15, 5) | 0xff000000);
        assertTrue(Color.alpha(paint.getPixel(15, 5)) > 128);
    }

    @Test
    public void clippedStrokeStaysInTheRegionItStartedIn() {
        tint.setColor(new int[]{Color.BLUE});
        tint.setBrush(Brush.getPresets(activity)[1]);
        // With clipping on, a stroke from x 3 to 27 starts in the left band, so only that band is
        // painted and x 15 and 25 stay 0.
        board.setClipRegion(true);
        stroke(3, 27);
        assertTrue(Color.alpha(paint.getPixel(6, 5)) > 128);
        assertEquals(0, paint.getPixel(15, 5));
        assertEquals(0, paint.getPixel(25, 5));
    }

    @Test
    public void eraserClearsPaintUnderTheStroke() {
        paint.eraseColor(Color.GREEN);
        tint.setBrush(Brush.getPresets(activity)[Brush.maxIndex]);
        tint.setDrawingScaledSize(0);              // the smallest eraser, 8 px
        // The stroke covers x 3 to 12 along y 5, so x 8 lies under it and x 25 keeps its green.
        stroke(3, 12);
        assertTrue(Color.alpha(paint.getPixel(8, 5)) < 128);
        assertEquals(Color.GREEN, paint.getPixel(25, 5));
    }

    private void tap(int x, int y) {
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, 0);
        touch(MotionEvent.ACTION_UP, x, y, 10);
    }

    /** A horizontal stroke along y 5 from x0 to x1. */
    private void stroke(int x0, int x1) {
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x0, 5, 0);
        for (int i = 1; i <= 8; i++) {
            // Eight moves, evenly spaced: for x0 3 and x1 27 the step is 3 px (6, 9, ..., 27), 16
            // ms apart.
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 8f, 5, i * 16);
        }
        touch(MotionEvent.ACTION_UP, x1, 5, 9 * 16);
        idle();
    }

    /** Two fingers on y 5, at x0 and x1. */
    private void pinch(int action, float x0, float x1, long t) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 5;
        }
        // Pointer count 2, then metaState, buttonState, x and y precision 1, deviceId, edgeFlags,
        // source and flags; unlike touch, these coordinates get no half-pixel offset.
        MotionEvent e = MotionEvent.obtain(downTime, downTime + t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        tint.dispatchTouchEvent(e);
        e.recycle();
    }

    private void touch(int action, float x, float y, long t) {
        // Adding 0.5 puts the event at the pixel's centre, so at scale 1 an integer coordinate
        // lands on that pixel.
        MotionEvent e = MotionEvent.obtain(downTime, downTime + t, action, x + 0.5f, y + 0.5f, 0);
        tint.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void idle() {
        // Runs every task queued on the main looper that is due now, without moving the looper
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
