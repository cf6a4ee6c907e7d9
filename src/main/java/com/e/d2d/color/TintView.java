/*
 * Shows a coloring page whose regions are told apart by an index bitmap, and turns touches into
 * region fills, brush strokes, erasing or color picking, depending on the current TintMode. In
 * COLOR mode, taps and, with pickOnMove, swipes become point batches that are queued to a
 * dedicated HandlerThread and handed to the ColorFiller. Its onFill callbacks build up a dirty
 * rectangle, which is committed to the PaintBoard history once the finger is up and no fill is
 * left. DRAW and ERASE events go to the PaintBoard, with the brush scale adjusted when stylus
 * pressure is detected. SUCK mode and allowed long presses show an animated circle in the color
 * under the finger and report that color on release. bindPaintBoard must run before loadBitmaps,
 * setImageBitmap and setCover, and setOnOperateStateChangeListener must run before any touch,
 * because these paths dereference the board, its history and the listener without checks.
 */
package com.e.d2d.color;

import app.brush.Brush;
import app.brush.BrushHistory;
import app.drawing.BitmapColorFiller;
import app.drawing.BitmapUtil;
import app.drawing.ColorFiller;
import app.drawing.FillListener;
import app.drawing.FloatMath;
import app.drawing.Logger2;
import app.drawing.ZoomController;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.e.d2d.AppUtils;
import com.e.d2d.PrefHelper;
import com.ixtafen.paintboard.CanvasLayer;
import com.ixtafen.paintboard.PaintBoard;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;

/**
 * Extends TouchImageView, whose isScaling, isDragging and isLongPressing flags drive the gesture
 * handling here. It implements FillListener, so the filler built in loadBitmaps reports each
 * filled area through onFill.
 */
public class TintView extends TouchImageView implements FillListener {
    /**
     * Radius of the color picker circle
     */
    static final float TARGET_RADIUS = 68 * Resources.getSystem().getDisplayMetrics().density;
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#88ffffff");
    /**
     * The shadow drawn behind the color picker circle
     */
    private Bitmap shadowBitmap;
    /**
     * Current fill / drawing color
     */
    int color;// opacity was included
    /**
     * Index bitmap that tells the regions apart
     */
    Bitmap indexBitmap;
    /**
     * The main bitmap that shows the progress of coloring
     */
    Bitmap mainBitmap;
    /**
     * Line-art cover set by setCover. updateLastColor reads it when picking, and saveImage draws
     * it on top of the colored result.
     */
    private Bitmap coverBitmap;
    /**
     * Rebuilt by loadBitmaps over the index and initial bitmaps; it performs fills and calls
     * onFill back.
     */
    ColorFiller colorFiller;
    /**
     * Mirrors the last enabled flag sent for state index 3, recorded by the wrapper in
     * setOnOperateStateChangeListener. refreshState resends state 3 whenever this is false.
     */
    boolean stateThreeEnabled;
    OperateStateListener operateStateListener;
    PaintBoard paintBoard;
    /**
     * Set by onFill when a status report is due; nothing in this class clears it, so after that
     * refreshState and undo always resend state 3.
     */
    boolean needsRedraw;
    /**
     * True when dirtyRect still has to be committed after the last queued fill finishes. ACTION_UP
     * and onFill both read and set it.
     */
    boolean saveDirty;
    boolean pendingSave;
    /**
     * Set when ACTION_UP commits while color is -1 (opaque white). The next onFill or deferred
     * commit then reports state 3 from colorFiller.isBusy and clears it.
     */
    boolean pendingStatus;
    /**
     * Makes the fill thread skip the fill for the next message it handles; the handler resets it
     * after every message.
     */
    boolean fillDiscarded;
    boolean whiteBackground;
    /**
     * Kept in step with scaleAnimator by its start, end and cancel callbacks. While it is true,
     * taps do not fill.
     */
    boolean animating;// the picker circle animation is running
    boolean multiColor;// use multiColor feature
    boolean suckActive;// the color picker is shown
    TintMode mode;// current mode of this view
    /**
     * Touch listener set from outside
     */
    OnTouchListener externalTouchListener;
    /**
     * Bound to mainBitmap by setImageBitmap.
     */
    private Canvas imageCanvas;
    /**
     * Raw action of the most recent touch event. isTouchEnded and onFill use it to tell whether
     * the finger is up.
     */
    int lastAction;
    /**
     * Last touch position on screen
     */
    PointF cursorPoint;
    /**
     * True while events are routed to the PaintBoard as a stroke. With one pointer, a stroke keeps
     * routing there even after a zoom is recognized.
     */
    boolean strokeActive;
    /**
     * Color under the finger, as computed by updateLastColor. It is reset to -1 on each
     * ACTION_DOWN and used as the picker circle's color.
     */
    int lastColor;
    /**
     * Current picker circle radius, written by scaleAnimator's update listener.
     */
    float animRadius;
    /**
     * Accumulation area of coloring bitmap
     */
    Rect dirtyRect;
    /**
     * Set only when the Context implements OnColorPickedListener; it receives the color when a
     * pick gesture is released.
     */
    OnColorPickedListener colorListener;
    /**
     * Reset on every touch event; only a saveImage that writes both files sets it.
     */
    boolean saved;// was this view saved to file
    /**
     * 1 is the plain fill that instant filling needs; setColor(int[]) switches to 3 when given two
     * colors.
     */
    int fillType;// fill type of the color filler
    /**
     * The first batch of a swipe while it waits out its delay, or a tap's one-point batch. Because
     * it is also the message's obj, removeCallbacksAndMessages(pendingPoints) cancels exactly that
     * message. It is volatile because the fill thread clears it.
     */
    volatile Object pendingPoints;
    /**
     * Thread that runs the fills
     */
    HandlerThread fillThread;
    /**
     * Handler on fillThread. Every message carries a List of int[] image points in obj.
     */
    Handler fillHandler;
    /**
     * Mode before entering SUCK mode
     */
    TintMode previousMode;
    /**
     * Set by the matrix listener; the next ACTION_UP that reaches the tap branch clears it and
     * forces fillReady back to true.
     */
    boolean matrixChanged;
    /**
     * When true, a tap fills even where the index color equals the target color; switching to DRAW
     * clears it.
     */
    boolean forceSave;
    /**
     * Screen position of the last ACTION_DOWN.
     */
    float[] lastTouchXY;
    /**
     * The PaintBoard's history object, cached by bindPaintBoard.
     */
    private CanvasLayer historyManager;
    float[] scratchA;
    float[] scratchB;
    /**
     * Image-space points of the current gesture, restarted on each ACTION_DOWN with the clamped
     * down point.
     */
    List pointList;
    /**
     * Pressure times 1000, truncated to int, collected while pressure is not locked. It is cleared
     * only once more than 10 samples have been judged, so shorter strokes add to the next stroke's
     * samples.
     */
    List<Integer> pressureSamples;
    /**
     * A point joins a fill batch only the first time its index color appears in a gesture.
     */
    Set<Integer> seenColors;// index colors already touched in this gesture
    /**
     * Accumulated color point list
     */
    volatile List pendingBatch;
    /**
     * Ready to fill
     */
    volatile boolean fillReady;
    /**
     * Reset to true at the end of every gesture in the tap branch.
     */
    boolean firstPending;// mark the start of the fill session
    /**
     * Inverse of the image Matrix
     */
    private Matrix inverseMatrix;
    /**
     * Scratch rect for mapRectToView.
     */
    private RectF mappedRect;
    /**
     * Clamped image coordinates of the last ACTION_DOWN.
     */
    int[] startPoint;
    private Paint circlePaint;
    /**
     * First color of a two-color gradient; fillAt and the non-plain fill types use it together
     * with endColor.
     */
    private int startColor;
    /**
     * Second gradient color; it is transparent white whenever a single color is set.
     */
    private int endColor;
    /**
     * When true, plain batch fills use white instead of color; fillAt and fillColorBatch both
     * reset it after use.
     */
    private boolean transparentFill;
    private Matrix tmpMatrix;
    /**
     * True only in COLOR mode with fillType 1. In that case fills run through the batched fill
     * thread and taps do not call fillAt.
     */
    boolean instantFill;
    /**
     * Scratch point reused by every screenToImage call.
     */
    private float[] touchPoint;
    private boolean forceDirty;
    /**
     * Off by default. While it is off, performLongClick consumes the long click without showing
     * the picker.
     */
    boolean longPressAllowed;
    /**
     * Enables filling each region the finger crosses in COLOR mode; it also turns off the tap
     * color toggle.
     */
    boolean pickOnMove;
    /**
     * Last color set through setColor(int); the tap toggle switches color back to it after setting
     * it to 0.
     */
    int savedColor;
    /**
     * True while colorFadeAnimator runs; the animator's end handler clears it.
     */
    boolean colorFading;
    ValueAnimator colorFadeAnimator;
    boolean showPickColor;
    /**
     * Carries the newly set color with the fading alpha.
     */
    Paint fadePaint;
    /**
     * Drawing line scale of coloring
     */
    float drawingScale;

    /**
     * Whether the device has a pen with pressure
     */
    boolean hasPressure;

    /**
     * Enabled flag sent for state index 2 after a commit. loadBitmaps clears it when the memory
     * budget is too small for history.
     */
    boolean defaultEnabled;
    /**
     * Once pressure is detected, or restored as true from preferences, no more samples are taken.
     */
    boolean pressureLocked;
    /**
     * Grows or shrinks the picker circle; its start, end and cancel callbacks toggle animating.
     */
    ValueAnimator scaleAnimator;
    int touchSlop;

    /**
     * Sets defaults and starts the fill thread. It installs the internal touch listener through
     * super, so the overridden setOnTouchListener cannot replace it. It then prepares the picker
     * animation and shadow, and restores the pressure flag saved by an earlier stroke.
     */
    public TintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inverseMatrix = new Matrix();
        touchPoint = new float[2];
        cursorPoint = new PointF();
        imageCanvas = new Canvas();
        mode = TintMode.COLOR;
        previousMode = TintMode.COLOR;
        forceSave = false;
        mappedRect = new RectF();
        startPoint = new int[2];
        pointList = new ArrayList();
        lastTouchXY = new float[2];
        scratchA = new float[2];
        scratchB = new float[2];
        fillType = 1;
        endColor = Color.argb(0, 255, 255, 255);
        tmpMatrix = new Matrix();
        instantFill = true;
        dirtyRect = new Rect();
        seenColors = new HashSet<>();
        pendingBatch = new ArrayList();
        fillReady = true;
        firstPending = true;
        longPressAllowed = false;
        showPickColor = true;
        drawingScale = 0.5f;
        pressureSamples = new ArrayList<>();
        defaultEnabled = true;

        // One fill thread per view; release quits it.
        fillThread = new HandlerThread("fill");
        fillThread.start();
        fillHandler = new Handler(fillThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Marks a fill as running before it starts, so the touch thread parks new points
                // in pendingBatch instead of sending them. onFill sets it true again when nothing
                // is queued.
                fillReady = false;
                // The delayed batch has now been taken, so ACTION_UP will not hand it to the
                // filler a second time.
                pendingPoints = null;

                // A discard set by clearPending or by a zoom skips exactly this one message, since
                // the flag is reset just after.
                if (!fillDiscarded && message.obj != null) {
                    fillColorBatch((List) message.obj);
                }
                fillDiscarded = false;
                return true;
            }
        });

        if (context instanceof OnColorPickedListener) {
            colorListener = ((OnColorPickedListener) context);
        }

        super.setOnTouchListener(new OnTouchListener() {
            /**
             * A gesture (zoom, drag, long press) was recognized
             */
            boolean zooming;
            // Fetched from the zoom controller on the first routed stroke event and kept for the
            // listener's lifetime; they are only logged.
            float minScale;
            float maxScale;

            public boolean onTouch(View view, MotionEvent e) {
                // -----------------------------------------------------------------------------
                //                       开始处理外部事件
                // -----------------------------------------------------------------------------
                lastAction = e.getAction();
                // Any touch marks the view as unsaved, so hasPendingChanges looks at the history
                // again.
                saved = false;
                if (externalTouchListener != null) {
                    // The outside listener sees every event first, and its return value is
                    // ignored.
                    externalTouchListener.onTouch(TintView.this, e);
                }
                // zooming latches: once a scale, drag or long press is seen, it stays true until
                // the tap branch below resets it on ACTION_UP.
                boolean wasZooming = zooming;
                if (!wasZooming) {
                    zooming = isScaling || isDragging || isLongPressing;
                }
                // -----------------------------------------------------------------------------
                //                       One more finger
                // -----------------------------------------------------------------------------
                if (pendingPoints != null && ((zooming || e.getPointerCount() > 1))) {
                    // A second finger or a zoom cancels the waiting first batch, so a pinch does
                    // not fill the region under the first finger.
                    clearPending();
                }

                // Runs only on the event where a zoom is first recognized during a stroke. The
                // stroke overlay is cleared, and if a fill message is still queued, the next
                // message is discarded.
                if (strokeActive && zooming && !wasZooming) {
                    paintBoard.clearOverlay();
                    fillDiscarded = fillDiscarded || fillHandler.hasMessages(0);
                    Logger2.info("clearDrawLayer");
                }

                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // If the touch falls outside the bitmap, -1 stays in place, because
                        // updateLastColor then returns without setting it.
                        lastColor = -1;
                        updateLastColor(e.getX(), e.getY());

                        // In SUCK mode the picker circle grows with an overshoot as soon as the
                        // finger goes down.
                        if (mode == TintMode.SUCK && canFill(lastColor)) {
                            scaleAnimator.cancel();
                            scaleAnimator.setInterpolator(new OvershootInterpolator());
                            scaleAnimator.setFloatValues(0, TARGET_RADIUS);
                            scaleAnimator.start();
                            suckActive = true;
                        }
                        // Tells the board which region the stroke starts in, read from the index
                        // bitmap.
                        if (mode == TintMode.DRAW || mode == TintMode.ERASE) {
                            int[] pos = screenToImage(e.getX(), e.getY());
                            if (isInBounds(pos)) {
                                int index = indexBitmap.getPixel(pos[0], pos[1]);
                                paintBoard.setIndexColor(index);
                            }
                        }
                        lastTouchXY[0] = e.getX();
                        lastTouchXY[1] = e.getY();

                        // Convert screen coordinates to image coordinates and clipped to the bounds of bitmap
                        startPoint = screenToImage(e.getX(), e.getY());
                        // The clamp bounds are 0 and width-1 or height-1, the same range
                        // isInBounds accepts.
                        startPoint[0] = FloatMath.clamp(startPoint[0], 0, mainBitmap.getWidth() - 1);
                        startPoint[1] = FloatMath.clamp(startPoint[1], 0, mainBitmap.getHeight() - 1);
                        pointList.clear();
                        pointList.add(new int[]{startPoint[0], startPoint[1]});

                        // A new gesture starts with nothing to commit.
                        saveDirty = false;
                        dirtyRect.setEmpty();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        // Samples only while no pressure is locked in, and only in the brush
                        // modes.
                        if (!pressureLocked && (mode == TintMode.DRAW || mode == TintMode.ERASE)) {
                            pressureSamples.add((int) (e.getPressure() * 1000));
                        }

                        // During a long press, moves steer the picker instead of stroking, and the
                        // circle is grown here if it is not showing yet. While the animator runs,
                        // its update listener already invalidates the view.
                        if (isLongPressing) {
                            strokeActive = false;
                            updateLastColor(e.getX(), e.getY());
                            if (!suckActive && mode == TintMode.SUCK && canFill(lastColor)) {
                                scaleAnimator.cancel();
                                scaleAnimator.setInterpolator(new OvershootInterpolator());
                                scaleAnimator.setFloatValues(0, TARGET_RADIUS);
                                scaleAnimator.start();
                                suckActive = true;
                            }
                            if (!animating) {
                                invalidate();
                            }
                        } else if (pickOnMove && mode == TintMode.COLOR && fillType == 1 && !zooming) {
                            int[] point = screenToImage(e.getX(), e.getY());
                            point[0] = FloatMath.clamp(point[0], 0, mainBitmap.getWidth() - 1);
                            point[1] = FloatMath.clamp(point[1], 0, mainBitmap.getHeight() - 1);
                            pointList.add(new int[]{point[0], point[1]});

                            // state records which path was taken and is only logged: 1 outside the
                            // bitmap, 2 region already seen, 3 queued behind a running fill, 4
                            // sent at once, 5 sent with a delay.
                            int state = 0;
                            if (!isInBounds(point)) {
                                state = 1;
                            } else {
                                int color = indexBitmap.getPixel(point[0], point[1]);
                                // add returns false for a color already in the set, so each region
                                // gives at most one point per gesture. For example, a swipe across
                                // regions A, B, A sends points only for A and B.
                                boolean colorHasSet = !seenColors.add(color);
                                if (!colorHasSet) {
                                    // pendingBatch is shared with onFill, which also drains it, so
                                    // every access holds its lock.
                                    synchronized (pendingBatch) {
                                        // A batch still waiting out its delay is pulled back and
                                        // merged, so the new point rides in the same message
                                        // instead of waiting behind it.
                                        if (pendingPoints != null) {
                                            fillHandler.removeCallbacksAndMessages(pendingPoints);
                                            pendingBatch.addAll((List) pendingPoints);
                                            pendingPoints = null;
                                        }
                                        pendingBatch.add(point);

                                        // With no fill running, a copy is sent and pendingBatch
                                        // emptied. Otherwise the point waits there until onFill
                                        // sends it.
                                        if (fillReady) {
                                            Message message = Message.obtain();
                                            List tempBatch = new ArrayList();
                                            tempBatch.addAll(pendingBatch);
                                            pendingBatch.clear();
                                            message.obj = tempBatch;

                                            // The first batch of a gesture waits 300 ms, so an
                                            // added finger or a zoom can still cancel it; later
                                            // batches go out at once.
                                            if (firstPending) {
                                                pendingPoints = tempBatch;
                                                fillHandler.sendMessageDelayed(message, 300);
                                                state = 5;
                                                Logger2.info("send pennding");
                                            } else {
                                                fillHandler.sendMessage(message);
                                                state = 4;
                                                Logger2.info("send immediately");
                                            }
                                            firstPending = false;
                                        } else {
                                            state = 3;
                                        }
                                    }
                                } else {
                                    state = 2;
                                }
                            }
                            Logger2.verbose("state " + state);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                        if (!pressureLocked && (mode == TintMode.DRAW || mode == TintMode.ERASE)) {
                            // More than 10 samples are required. Fewer than 3 distinct values
                            // means the device reports a constant pressure.
                            if (pressureSamples.size() > 10) {
                                Set<Integer> uniques = new HashSet<>();
                                uniques.addAll(pressureSamples);
                                if (uniques.size() < 3) {
                                    hasPressure = false;
                                    Logger2.trace("no pressure " + uniques.size());
                                } else {
                                    float avg = 0;
                                    for (Integer value : pressureSamples) {
                                        avg += value;
                                    }
                                    avg /= pressureSamples.size();

                                    float v = 0;
                                    for (Integer sample : pressureSamples) {
                                        v += Math.pow(sample - avg, 2);
                                    }
                                    float variance = v / pressureSamples.size();
                                    // For example, 12 samples, four each of 300, 320 and 340, give
                                    // a mean of 320 and a variance of (8 × 400) / 12 ≈ 266.7. That
                                    // is above 100, so pressure is enabled and locked.
                                    hasPressure = variance > 100;
                                    // Locking only on success means a device judged to have no
                                    // pressure is tested again on later strokes.
                                    pressureLocked = hasPressure;
                                    Logger2.trace("variance " + variance + " " + uniques.size() + "/" + pressureSamples.size() + " " + hasPressure);
                                }

                                // Persisted so the constructor of a later view restores the
                                // result.
                                PrefHelper.putBoolean2(getContext(), "hasPressure", hasPressure);
                                pressureSamples.clear();
                            }
                        }

                        // Ending a pick: the circle shrinks with an anticipate curve, and the
                        // picked color is reported and becomes the current color.
                        if (suckActive) {
                            scaleAnimator.cancel();
                            scaleAnimator.setInterpolator(new AnticipateInterpolator());
                            scaleAnimator.setFloatValues(TARGET_RADIUS, 0);
                            scaleAnimator.start();

                            if (colorListener != null) {
                                // A fully transparent pick is reported as -1, which is opaque
                                // white in ARGB.
                                if (lastColor == 0) {
                                    lastColor = -1;
                                }
                                colorListener.onColorPicked(lastColor);
                            }
                            if (canFill(lastColor)) {
                                color = lastColor;
                            }
                            suckActive = false;
                        } else {
                            // After any release that is not a pick, mainBitmap is handed to the
                            // filler again.
                            if (mode != TintMode.SUCK) {
                                colorFiller.updateBitmap(mainBitmap);
                            }
                        }
                        break;
                }

                // Kept for onDraw, which centres the picker circle here.
                cursorPoint.set(e.getX(), e.getY());
                // Outside COLOR mode, events go to the PaintBoard when a stroke is under way with
                // one pointer, or when no zoom is active and a brush is set. Otherwise they take
                // the tap and fill-bookkeeping branch.
                if (strokeActive && e.getPointerCount() == 1 && mode != TintMode.COLOR
                        || !zooming && paintBoard.getBrush() != null && mode != TintMode.COLOR) {

                    strokeActive = true;

                    // A minScale of 0 means the bounds have not been fetched yet.
                    if (minScale == 0) {
                        minScale = getMinScale();
                        maxScale = getMaxScale();
                        Logger2.trace(String.format("%.2f - %.2f", minScale, maxScale));
                    }
                    // 仅调整半径 未调整透明度
                    float clampedPressure = FloatMath.clamp(e.getPressure(), 0.01f, 0.6f);
                    // Without detected pressure the factor stays 1, so the brush is rescaled to
                    // drawingScale alone, 0.5 by default. With pressure, the clamped reading goes
                    // through mapRange from 0.01..0.6 to 0.8..1.2, and drawingScale is multiplied
                    // by the result.
                    float pressure = 1;
                    if (hasPressure) {
                        double rangeMin = 0.01;
                        double rangeMax = 0.6;
                        pressure = (float) FloatMath.mapRange(clampedPressure, rangeMin, rangeMax, 0.8, 1.2);

                        Logger2.trace("scale " + pressure + " " + e.getPressure());
                    }
                    paintBoard.rescaleBrush(drawingScale * pressure, true);

                    // Set on every routed event, so the board always draws with the current color.
                    paintBoard.setDrawingColor(color);
                    return paintBoard.onTouchEvent(e);
                } else {
                    strokeActive = false;

                    if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                        // Tap handling runs only in COLOR or SUCK mode, with no zoom and no picker
                        // animation running.
                        if (mode != TintMode.DRAW && mode != TintMode.ERASE
                                && !zooming
                                && !animating) {
                            // Convert screen coordinates to image coordinates
                            int[] point = screenToImage(e.getX(), e.getY());

                            if (isInBounds(point)) {
                                // In instant mode a tap becomes a one-point batch, which the
                                // pendingPoints block below fills straight away. A batch already
                                // waiting is kept instead.
                                if (instantFill && pendingPoints == null) {
                                    pendingPoints = Arrays.asList(new int[][]{point});
                                }
                                int index = indexBitmap.getPixel(point[0], point[1]);
                                int targetColor = mode == TintMode.ERASE ? 0 : color;

                                // Without pickOnMove, tapping a pixel that already has the target
                                // color toggles color between 0 and savedColor. targetColor was
                                // computed before the toggle, so the switch applies from the next
                                // tap.
                                if (!pickOnMove && mainBitmap.getPixel(point[0], point[1]) == targetColor) {
                                    color = color == 0 ? savedColor : 0;
                                }
                                // 已经上色的区域 无需再次进行处理
                                if (fillType == 1 && targetColor == mainBitmap.getPixel(point[0], point[1]) && !instantFill) {
                                    return false;
                                }
                                // Outside instant mode, a fill happens only when forced or when
                                // the index color differs from the target. fillAt reports through
                                // onFill, which commits each rect at once in that mode.
                                if (forceSave || index != targetColor) {
                                    if (!instantFill) {
                                        fillAt(point);
                                        operateStateListener.onStateChanged(2, defaultEnabled);
                                        operateStateListener.onStateChanged(1, false);
                                        operateStateListener.onStateChanged(3, true);
                                    }
                                }
                            }
                        }

                        // Any batch still waiting, delayed or from the tap above, is handed to the
                        // filler from this thread. saveDirty lets the resulting onFill post the
                        // commit.
                        if (pendingPoints != null) {
                            saveDirty = true;
                            fillHandler.removeCallbacksAndMessages(pendingPoints);
                            fillColorBatch((List) pendingPoints);
                            pendingPoints = null;
                            Logger2.debug("up remove message");
                        }
                        Logger2.debug("saveDirty: " + saveDirty + ", empty:" + dirtyRect.isEmpty());
                        // 当最后一个点被忽略时 需要补提交一次
                        if (!saveDirty && !dirtyRect.isEmpty()) {
                            // If no fill is running, the accumulated area is committed now.
                            // Otherwise saveDirty defers the commit to onFill once the queue
                            // drains.
                            if (fillReady) {
                                paintBoard.commitRect(dirtyRect);
                                pendingSave = false;
                                Logger2.debug("save dirty up " + dirtyRect);
                                dirtyRect.setEmpty();

                                // Committing with color -1 (opaque white) leaves state 3 to be
                                // reported by the next onFill.
                                pendingStatus = color == -1;
                                operateStateListener.onStateChanged(2, defaultEnabled);
                                operateStateListener.onStateChanged(1, false);
                                operateStateListener.onStateChanged(3, true);
                            } else {
                                saveDirty = true;
                            }
                        }

                        // End-of-gesture reset: regions can be filled again in the next swipe, and
                        // its first batch is delayed again.
                        seenColors.clear();
                        synchronized (pendingBatch) {
                            pendingBatch.clear();
                        }
                        firstPending = true;

                        // A matrix change calls clearPending, which can make the fill thread skip
                        // a message after it has already set fillReady to false. With no fill
                        // there is no onFill to set it back, so it is restored here.
                        if (matrixChanged) {
                            matrixChanged = false;
                            fillReady = true;
                        }

                        suckActive = false;
                        zooming = false;
                    }
                }
                return false;
            }
        });

        // Zoom is capped at 9×.
        setMaxZoom(9.0f);

        // One animator serves for both growing and shrinking; each caller cancels it and sets the
        // interpolator and values before starting.
        scaleAnimator = ValueAnimator.ofFloat(0, TARGET_RADIUS);
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        });
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scaleAnimator.setDuration(200);
        setSingleFingerDragEnable(false);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shadow bitmap is 2.12 × TARGET_RADIUS square, and its circle's radius is width /
        // 2.2. At density 2, TARGET_RADIUS is 136 px, giving a 288 px bitmap and a circle of about
        // 130.9 px.
        int size = (int) (TARGET_RADIUS * 2.12);
        shadowBitmap = BitmapUtil.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setAlpha(53);

        // The view's layer type is switched to software around the shadow drawing, then to
        // hardware, which the view keeps.
        setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);
        shadowPaint.setShadowLayer(11, 0, 2, Color.BLACK);

        Canvas canvas = new Canvas(shadowBitmap);
        canvas.drawCircle(size / 2f, size / 2f, shadowBitmap.getWidth() / 2.2f, shadowPaint);
        shadowPaint.setAlpha(255);

        shadowPaint.setXfermode(null);
        setLayerType(View.LAYER_TYPE_HARDWARE, shadowPaint);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchSlop = Math.max(touchSlop, 1);
        fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Restores the result saved by an earlier stroke; a stored true also locks it, so no
        // samples are taken.
        hasPressure = PrefHelper.getBoolean2(context, "hasPressure");
        pressureLocked = hasPressure;
        Logger2.trace("hasPressure " + hasPressure);
    }

    public static boolean canFill(int targetColor) {
        return true;
    }

    /**
     * @param cleanHistory    Rebase the history
     */
    public void loadBitmaps(Bitmap indexBitmap, Bitmap initialBitmap, boolean cleanHistory, boolean whiteBackground) {
        // initialBitmap becomes mainBitmap through the overridden setImageBitmap, so the board and
        // the new filler work on the same bitmap. cleanHistory rebases the history onto it.
        this.indexBitmap = indexBitmap;
        this.whiteBackground = whiteBackground;
        paintBoard.setIndexBitmap(indexBitmap);
        setImageBitmap(initialBitmap);

        if (cleanHistory) {
            paintBoard.getHistoryManager().reset(CanvasLayer.SnapshotMode.REBASE);
        }

        // The previous filler is disposed before a new one is built for the new bitmaps.
        if (colorFiller != null) {
            colorFiller.dispose();
        }
        colorFiller = new BitmapColorFiller(getContext(), indexBitmap, initialBitmap, this, true);
        colorFiller.setFillType(fillType);

        // The history budget is a share of the free heap. For example, with a 256 MB max heap and
        // 56 MB in use, 200 MB are available and 100 MB are budgeted, or 60 MB on a low-memory
        // device.
        long heap = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        long available = Runtime.getRuntime().maxMemory() - heap;
        long maxBytes = (long) (available * (AppUtils.isLowMemory(getContext()) ? 0.3 : 0.5));
        // If the budget is below three index-bitmap sizes, history gets 0 and state 2 is later
        // reported disabled. A 2048 × 2048 ARGB_8888 index bitmap of 16 MB needs at least 48 MB.
        if (maxBytes < indexBitmap.getByteCount() * 3) {
            defaultEnabled = false;
            Logger2.trace("memory low");
            maxBytes = 0;
        }
        historyManager.setTimestamp(maxBytes);
        Logger2.debug("history setMaxBytes:" + maxBytes / 1024f / 1024f + "mb");
    }

    /**
     * A null mainBitmap counts as out of bounds, so callers need not check it.
     */
    boolean isInBounds(int[] pos) {
        if (mainBitmap == null
                || pos[0] < 0
                || pos[0] >= mainBitmap.getWidth()
                || pos[1] < 0
                || pos[1] >= mainBitmap.getHeight()) {
            return false;
        }
        return true;
    }

    /**
     * Recorded history counts as unsaved unless a saveImage succeeded after the last touch.
     */
    public boolean hasPendingChanges() {
        return forceDirty || !saved && (!historyManager.isEmpty() || historyManager.hasContent());
    }

    /**
     * The image matrix is inverted on every call, so the current zoom is always used. Results are
     * truncated toward zero, so an x of -0.7 becomes 0 and passes isInBounds.
     */
    int[] screenToImage(float screenX, float screenY) {
        touchPoint[0] = screenX;
        touchPoint[1] = screenY;

        getImageMatrix().invert(inverseMatrix);
        inverseMatrix.mapPoints(touchPoint, touchPoint);
        return new int[]{(int) touchPoint[0], (int) touchPoint[1]};
    }

    /**
     * Mapping coordinates in bitmap to screen, in place
     */
    public Rect mapRectToView(Rect rect) {
        // Left and top are truncated while right and bottom are rounded up, so the view rect
        // covers every partly touched pixel. A mapped (10.4, 20.7, 30.2, 40.1) becomes (10, 20,
        // 31, 41).
        mappedRect.set(rect);
        Matrix matrix = getImageMatrix();
        matrix.mapRect(mappedRect, mappedRect);
        rect.set((int) mappedRect.left, (int) mappedRect.top, (int) Math.ceil(mappedRect.right), (int) Math.ceil(mappedRect.bottom));
        return rect;
    }

    /**
     * Acts only between gestures. When the history is ready, it calls paintBoard.redo, enables
     * state 2 and hands mainBitmap to the filler again. State 1 then follows
     * historyManager.isReady, and state 3 is resent from colorFiller.isBusy when a redraw is
     * pending or it was last sent disabled.
     */
    public void refreshState() {
        if (isTouchEnded()) {
            if (historyManager.isReady()) {
                paintBoard.redo();
                operateStateListener.onStateChanged(2, true);

                colorFiller.updateBitmap(mainBitmap);
                pendingSave = false;
            }
            operateStateListener.onStateChanged(1, historyManager.isReady());

            if (needsRedraw || !stateThreeEnabled) {
                operateStateListener.onStateChanged(3, !colorFiller.isBusy());
            }
        }
    }

    /**
     * Before any touch, lastAction is 0, which equals ACTION_DOWN, so undo and refreshState do
     * nothing until a gesture has ended.
     */
    private boolean isTouchEnded() {
        return lastAction == MotionEvent.ACTION_UP
                || lastAction == MotionEvent.ACTION_CANCEL;
    }

    /**
     * Recycles both bitmaps, disposes the filler, quits the fill thread once its queued messages
     * are done and recycles the board's bitmaps. Later calls find mainBitmap and coverBitmap null.
     */
    public void release() {
        if (coverBitmap != null) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
        if (mainBitmap != null) {
            mainBitmap.recycle();
            mainBitmap = null;
        }
        if (colorFiller != null) {
            colorFiller.dispose();
        }
        fillThread.quitSafely();
        paintBoard.recycleAll();
    }

    /**
     * Writes mainBitmap as a full PNG to outputFile, then writes a scaled copy to thumbFile with
     * backColor underneath and the cover on top. saved is set only when no exception occurs;
     * missing or recycled bitmaps return without writing.
     */
    public void saveImage(File outputFile, File thumbFile, int thumbSize, boolean autoRelease, int backColor) {
        if (mainBitmap == null || coverBitmap == null
                || mainBitmap.isRecycled() || coverBitmap.isRecycled()) {
            return;
        }
        BufferedOutputStream outputStream = null;
        BufferedOutputStream thumbnailStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            Canvas canvas = new Canvas();

            // With a white background, white is put under mainBitmap's own pixels before the PNG
            // is written. DST_ATOP with opaque white keeps opaque pixels and turns transparent
            // ones white.
            if (whiteBackground) {
                canvas.setBitmap(mainBitmap);
                canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_ATOP);
            }

            mainBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

            Paint paint = null;
            // A mutable copy is composited, so backColor and the cover do not reach mainBitmap.
            Bitmap resultBitmap = mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
            canvas.setBitmap(resultBitmap);
            canvas.drawColor(backColor, PorterDuff.Mode.DST_ATOP);

            // Multiply leaves colors unchanged under white cover pixels and darkens them under
            // dark lines.
            if (whiteBackground) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            }
            canvas.drawBitmap(coverBitmap, 0, 0, paint);
            // With autoRelease the cover is recycled as soon as it has been drawn, and mainBitmap
            // once the scaled copy exists.
            if (autoRelease) {
                coverBitmap.recycle();
                coverBitmap = null;
            }

            // The width is thumbSize, and the height keeps the aspect ratio with integer math:
            // 1000 × 1500 at thumbSize 300 gives 300 × 450.
            Bitmap bitmap = Bitmap.createScaledBitmap(resultBitmap, thumbSize, thumbSize * resultBitmap.getHeight() / resultBitmap.getWidth(), true);

            if (autoRelease) {
                mainBitmap.recycle();
                mainBitmap = null;
            }

            thumbnailStream = new BufferedOutputStream(new FileOutputStream(thumbFile));
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, thumbnailStream);
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            IOUtils.closeQuietly(outputStream);
            IOUtils.closeQuietly(thumbnailStream);
        }
        saved = true;
    }

    /**
     * Does nothing for the current mode. Entering ERASE calls setBrush, which runs setMode(DRAW)
     * first, so the call ends with previousMode DRAW and mode ERASE. instantFill is recomputed on
     * every switch.
     */
    public void switchMode(TintMode newMode, boolean notify) {
        if (mode == newMode) {
            return;
        }
        // With notify false, a picker that is showing is left as it is.
        if (suckActive && notify) {
            scaleAnimator.cancel();
            scaleAnimator.setInterpolator(new AnticipateInterpolator());
            scaleAnimator.setFloatValues(TARGET_RADIUS, 0);
            scaleAnimator.start();
            suckActive = false;
        }
        if (newMode == TintMode.ERASE) {
            setBrush(Brush.getDefaultBrush(getContext()));
        } else if (newMode == TintMode.DRAW) {
            forceSave = false;
        } else if (newMode == TintMode.SUCK) {
            if (notify) {// 启动放大动画
                // Enter suck mode
                isLongPressing = true;
                cursorPoint.set(getWidth() / 2f, getHeight() / 2f);
                updateLastColor(cursorPoint.x, cursorPoint.y);

                scaleAnimator.setInterpolator(new OvershootInterpolator());
                scaleAnimator.setFloatValues(0, TARGET_RADIUS);
                scaleAnimator.start();
                suckActive = true;
            }
        }
        previousMode = mode;
        mode = newMode;
        instantFill = mode == TintMode.COLOR && fillType == 1;
    }

    /**
     * Caches the board's history, attaches colorHistory to it as the overlay, and reports state
     * changes after every board update. Zoom matrix changes are forwarded to the board.
     */
    public void bindPaintBoard(PaintBoard paintBoard, BrushHistory colorHistory) {
        this.paintBoard = paintBoard;
        historyManager = paintBoard.getHistoryManager();
        historyManager.setOverlay(colorHistory);
        paintBoard.addUpdateListener(new PaintBoard.UpdateListener() {
            @Override
            public void onChanged() {
                operateStateListener.onStateChanged(2, defaultEnabled);
                operateStateListener.onStateChanged(1, false);
                pendingSave = false;

                // State 3 is enabled after an update unless the color is -1, opaque white.
                if (color != -1) {
                    operateStateListener.onStateChanged(3, true);
                }
            }
        });
        addMatrixListener(new ZoomController.MatrixListener() {
            @Override
            public void onMatrixChanged(Matrix matrix, boolean updateUI) {
                paintBoard.setMatrix(matrix);
                // A matrix change drops any waiting delayed batch and sets matrixChanged, so the
                // next tap-branch ACTION_UP restores fillReady.
                if (pendingPoints != null) {
                    clearPending();
                }
                matrixChanged = true;
            }
        });
    }

    /**
     * Acts only between gestures. When history is not empty, it undoes one step and enables state
     * 1. State 2 then follows whether history is left, and state 3 is resent from
     * colorFiller.isBusy when a redraw is pending or history is empty.
     */
    public void undo() {
        if (isTouchEnded()) {
            if (!historyManager.isEmpty()) {
                paintBoard.undo();
                operateStateListener.onStateChanged(1, true);

                colorFiller.updateBitmap(mainBitmap);
                pendingSave = false;
            }
            operateStateListener.onStateChanged(2, !historyManager.isEmpty());

            if (needsRedraw || historyManager.isEmpty()) {
                operateStateListener.onStateChanged(3, !colorFiller.isBusy());
            }
        }
    }

    /**
     * Picks the visible color rather than the raw fill. With a white background, a transparent or
     * white main pixel reports the cover's pixel instead. Otherwise, a cover pixel with alpha
     * above 128 reports black. lastColor is left unchanged when either bitmap is missing or the
     * point is outside.
     */
    void updateLastColor(float rawX, float rawY) {
        if (mainBitmap == null || coverBitmap == null) {
            return;
        }
        int[] pos = screenToImage(rawX, rawY);
        if (!isInBounds(pos)) {
            return;
        }

        int color = mainBitmap.getPixel(pos[0], pos[1]);
        int borderColor = coverBitmap.getPixel(pos[0], pos[1]);

        if (whiteBackground) {
            if (color == Color.TRANSPARENT || color == Color.WHITE) {
                color = borderColor;
            }
        } else {
            if (Color.alpha(borderColor) > 128) {
                color = Color.BLACK;
            }
        }

        if (lastColor != color) {
            lastColor = color;
            Logger2.verbose("idxUpdate lastColor #" + Integer.toHexString(lastColor).toUpperCase());
        }
    }

    /**
     * Receives each filled rect in image coordinates. In instant mode it grows dirtyRect, redraws
     * the mapped screen area and sends the next queued batch. When nothing is queued, it marks
     * fillReady and may post a commit. In other modes each rect is committed at once.
     */
    @Override
    public void onFill(Rect rect) {
        if (instantFill) {
            dirtyRect.union(rect);
            Logger2.debug("onFill " + rect);

            // mapRectToView overwrites rect, so it runs only after the union has taken the image
            // coordinates.
            Rect viewRect = mapRectToView(rect);
            paintBoard.postInvalidate(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);

            synchronized (pendingBatch) {
                if (pendingBatch.size() > 0) {
                    Message message = Message.obtain();
                    List tempBatch = new ArrayList();
                    tempBatch.addAll(pendingBatch);
                    pendingBatch.clear();
                    message.obj = tempBatch;
                    fillHandler.sendMessage(message);
                } else {
                    fillReady = true;
                    // saveDirty turns true once the finger is up and back to false when nothing
                    // was filled. A fill that ends mid-swipe therefore leaves it false, and the
                    // commit waits for ACTION_UP.
                    saveDirty |= lastAction == MotionEvent.ACTION_UP;
                    saveDirty &= !dirtyRect.isEmpty();

                    if (saveDirty) {
                        post(new Runnable() {// 当最后一个点被忽略时 需要补提交一次
                            public void run() {
                                // An earlier commit may have emptied dirtyRect by the time this
                                // posted runnable runs.
                                if (dirtyRect.isEmpty()) {
                                    return;
                                }
                                paintBoard.commitRect(dirtyRect);
                                pendingSave = false;
                                Logger2.debug("save dirty fill " + dirtyRect);
                                dirtyRect.setEmpty();
                                saveDirty = false;

                                operateStateListener.onStateChanged(2, defaultEnabled);
                                operateStateListener.onStateChanged(1, false);
                                if (color != -1) {
                                    operateStateListener.onStateChanged(3, true);
                                } else if (pendingStatus) {
                                    pendingStatus = false;
                                    operateStateListener.onStateChanged(3, !colorFiller.isBusy());
                                }
                            }
                        });
                    }
                }
            }
        } else {
            paintBoard.commitRect(rect);
            pendingSave = false;
            // Mapped only after commitRect, since mapRectToView rewrites rect in place.
            Rect viewRect = mapRectToView(rect);
            paintBoard.postInvalidate(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);
        }
        // State 3 is refreshed when a status is pending, or when a non-instant fill was made with
        // color -1. isBusy is read now but reported later on the UI thread.
        if (pendingStatus || (!instantFill && color == -1)) {
            needsRedraw = true;
            pendingStatus = false;
            final boolean busy = colorFiller.isBusy();
            post(new Runnable() {
                @Override
                public void run() {
                    operateStateListener.onStateChanged(3, !busy);
                }
            });
        }
    }

    public int getColor() {
        return color;
    }

    public ColorFiller getColorFiller() {
        return colorFiller;
    }

    public BrushHistory getHistoryData() {
        return historyManager.getOverlay();
    }

    public TintMode getMode() {
        return mode;
    }

    public PaintBoard getPaintBoard() {
        return paintBoard;
    }

    /**
     * Draws the picker over the image while it animates or a long press holds. The shadow appears
     * only when the radius sits exactly at TARGET_RADIUS, and the colored circle is drawn at 0.9
     * of the current radius, centred on cursorPoint.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating || isLongPressing) {
            if (Float.compare(animRadius, TARGET_RADIUS) == 0) {
                canvas.drawBitmap(shadowBitmap, cursorPoint.x - shadowBitmap.getWidth() / 2f, cursorPoint.y - shadowBitmap.getWidth() / 2f, null);
            }

            final int alpha = Color.alpha(lastColor);
            if (alpha < 250) {
                Logger2.warn("onDraw lastColor alpha < 250 " + alpha);
            }
            circlePaint.setColor(lastColor);

            canvas.drawCircle(cursorPoint.x, cursorPoint.y, animRadius * 0.9f, circlePaint);
        }
    }

    /**
     * With longPressAllowed, the picker grows in any mode but ERASE and the click is consumed.
     * Without it, the method returns true and never calls super, so super runs only when long
     * press is allowed and the mode is ERASE.
     */
    @Override
    public boolean performLongClick() {
        if (mode != TintMode.ERASE && canFill(lastColor)) {
            if (longPressAllowed) {
                scaleAnimator.cancel();
                scaleAnimator.setInterpolator(new OvershootInterpolator());
                scaleAnimator.setFloatValues(0, TARGET_RADIUS);
                scaleAnimator.start();
                suckActive = true;
                return true;
            }
        }
        return !longPressAllowed || super.performLongClick();
    }

    /**
     * Always switches to DRAW before the brush is applied.
     */
    public void setBrush(Brush brush) {
        setMode(TintMode.DRAW);
        paintBoard.applyBrush(brush, true);
    }

    /**
     * The first color becomes the current color. Two or more colors switch to gradient fill type 3
     * from colors[0] to colors[1], while a single color resets endColor to transparent white and
     * type 1. An empty array throws on colors[0].
     */
    public void setColor(int[] colors) {
        setColor(colors[0]);
        multiColor = colors.length > 1;
        if (multiColor) {
            startColor = colors[0];
            endColor = colors[1];
            setFillType(3);
        } else {
            endColor = Color.argb(0, 255, 255, 255);
            setFillType(1);
        }
    }

    /**
     * With a white background, the view shows an empty ALPHA_8 bitmap of the cover's size and the
     * cover goes to the board. Otherwise the cover itself is displayed. super.setImageBitmap is
     * called directly, so mainBitmap keeps the colored bitmap.
     */
    public void setCover(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
        if (whiteBackground) {
            Bitmap white = BitmapUtil.createBitmap(coverBitmap.getWidth(), coverBitmap.getHeight(),
                    Bitmap.Config.ALPHA_8);
            white.eraseColor(Color.TRANSPARENT);
            super.setImageBitmap(white);
            paintBoard.setCover(coverBitmap);
        } else {
            super.setImageBitmap(coverBitmap);
        }
    }

    /**
     * Base brush scale for the next routed touch; detected pressure multiplies it.
     */
    public void setDrawingScaledSize(float size) {
        drawingScale = size;
    }

    /**
     * Also makes endColor the current color, skipping setColor's fade, alpha and SUCK handling.
     */
    public void setEndColor(int endColor) {
        this.endColor = endColor;
        color = endColor;
    }

    /**
     * Uses the same instantFill rule as switchMode. The filler gets the type if one exists, and
     * loadBitmaps passes it to each new filler.
     */
    void setFillType(int fillType) {
        this.fillType = fillType;
        instantFill = mode == TintMode.COLOR && fillType == 1;
        if (colorFiller != null) {
            colorFiller.setFillType(fillType);
        }
    }

    /**
     * Does not call super: the bitmap becomes mainBitmap, the target of imageCanvas and the
     * board's bitmap, while setCover supplies the displayed image.
     */
    @Override
    public void setImageBitmap(Bitmap result) {
        mainBitmap = result;
        imageCanvas.setBitmap(result);
        paintBoard.setBitmap(result);
    }

    public void setMode(TintMode newMode) {
        switchMode(newMode, true);
    }

    /**
     * Wraps the listener so that state 3 is recorded in stateThreeEnabled before forwarding.
     */
    public void setOnOperateStateChangeListener(final OperateStateListener listener) {
        this.operateStateListener = new OperateStateListener() {
            @Override
            public void onStateChanged(int state, boolean enabled) {
                if (state == 3) {
                    stateThreeEnabled = enabled;
                }
                listener.onStateChanged(state, enabled);
            }
        };
    }

    /**
     * Replaces only the external listener; the internal one from the constructor stays installed
     * and calls it first.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.externalTouchListener = l;
    }

    /**
     * 选取颜色后 是否通过淡出动画提示 选取的颜色
     */
    public void setShowPickColor(boolean enable) {
        this.showPickColor = enable;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        color = startColor;
    }

    /**
     * Clear all pending fill point
     */
    void clearPending() {
        // The flag also covers a message the fill thread has already dequeued, since its handler
        // checks the flag before filling. removeCallbacksAndMessages removes only the queued
        // message whose obj is pendingPoints.
        fillDiscarded = true;
        fillHandler.removeCallbacksAndMessages(pendingPoints);
        // Regions skipped in this gesture can be filled again.
        seenColors.clear();
        synchronized (pendingBatch) {
            pendingBatch.clear();
        }
        pendingPoints = null;
        Logger2.debug("clearPending");
    }

    /**
     * Fill at one specific point
     */
    void fillAt(int[] point) {
        // Single-point fill used outside instant mode. The gradient runs from startColor to
        // endColor, seeded at the point, with the region's maxRadius passed as the extent.
        float max = maxRadius(point[0], point[1]);
        colorFiller.fill(new int[]{startColor, endColor}, point, max);
        transparentFill = false;
        Logger2.debug("maxRadius " + max);
    }

    void fillColorBatch(List sourcePoints) {
        // A null or empty batch does nothing.
        if (sourcePoints == null || sourcePoints.size() <= 0) {
            Logger2.trace("pointList size <= 0");
            return;
        }

        Logger2.debug("fillColorBatch origin count:" + sourcePoints.size());
        // Larger batches keep four points at indices round(k × size / 4). For 10 points the step
        // is 2.5, which picks indices 0, 3, 5 and 8.
        if (sourcePoints.size() > 4) {
            // Keep at most four evenly spaced points
            List resample = new ArrayList();
            float step = sourcePoints.size() / 4f;

            StringBuilder print = new StringBuilder();
            for (int k = 0; k < 4; k++) {
                int index = Math.round(k * step);
                if (index < sourcePoints.size()) {
                    resample.add((int[]) sourcePoints.get(index));
                    print.append(index).append(",");
                }
            }

            Logger2.debug("resample " + print.substring(0, print.length() - 1));
            // The caller's list is rewritten in place. Lists of four or fewer points, including
            // the one-point fixed-size list built for a tap, are not touched.
            sourcePoints.clear();
            sourcePoints.addAll(resample);
        }

        // Flattened as x0, y0, x1, y1 and so on; the first point is also passed as a separate
        // seed.
        int[] points = new int[sourcePoints.size() * 2];
        for (int k = 0; k < sourcePoints.size(); k++) {
            int[] point = (int[]) sourcePoints.get(k);
            points[k * 2] = point[0];
            points[k * 2 + 1] = point[1];
        }

        // Plain fills use color, or white when transparentFill is set; other types fill from
        // startColor toward endColor.
        int fillColor = fillType == 1 ? (transparentFill ? Color.WHITE : color) : startColor;
        colorFiller.fillBatch(fillColor, endColor, points, new int[]{
                points[0], points[1]
        });
        transparentFill = false;
    }

    /**
     * The maximum distance from the point to the corners of its region's bounds
     */
    float maxRadius(int x, int y) {
        // The point's region bounds give the larger horizontal and vertical reach. For the point
        // (50, 40) with bounds 10, 0, 110, 60, the reaches are 60 and 40, and hypot gives about
        // 72.1.
        Rect bounds = colorFiller.getBounds(x, y);
        return (float) Math.hypot(
                Math.max(x - bounds.left, bounds.right - x),// 中间点 到 矩形的边缘 最大的一个
                Math.max(y - bounds.top, bounds.bottom - y));
    }

    public void setColor(int newColor) {
        // Setting a color in SUCK mode returns to the previous mode, even when the color is
        // unchanged.
        if (mode == TintMode.SUCK) {
            setMode(previousMode);
        }
        if (this.color == newColor) {
            return;
        }

        // A new color also becomes savedColor and sets the board's drawing alpha from its alpha
        // byte, so 0x80 gives about 0.502.
        this.color = newColor;
        this.savedColor = newColor;
        if (paintBoard != null) {
            float alpha = Color.alpha(newColor) / 255f;
            paintBoard.setDrawingAlpha(alpha);
        }
        if (showPickColor) {
            // A running fade is cancelled first; its cancel handler ends it and clears the field
            // before the new animator is stored.
            if (colorFadeAnimator != null) {
                colorFadeAnimator.cancel();
            }
            colorFadeAnimator = ValueAnimator.ofInt(255, 0);
            colorFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fadePaint.setAlpha((int) animation.getAnimatedValue());
                    invalidate();
                }
            });
            colorFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    if (animation.isStarted()) {// maybe not started
                        onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    colorFading = false;
                    colorFadeAnimator = null;
                    invalidate();
                }
            });
            // The fade of fadePaint from 255 to 0 starts after 300 ms and takes 500 ms,
            // accelerating.
            colorFadeAnimator.setStartDelay(300);
            colorFadeAnimator.setDuration(500);
            colorFadeAnimator.setInterpolator(new AccelerateInterpolator());
            colorFadeAnimator.start();
            fadePaint.setColor(newColor);
            fadePaint.setAlpha(255);
            colorFading = true;
            invalidate();
        }
        Logger2.info("TintView setColor: #" + Integer.toHexString(newColor).toUpperCase());
    }

    /**
     * Implemented by the hosting Context. A fully transparent pick arrives as -1.
     */
    public interface OnColorPickedListener {
        void onColorPicked(int pickedColor);
    }

    public interface OperateStateListener {

        /**
         * Update the enabled state of an operation
         */
        void onStateChanged(int index, boolean enabled);
    }

    /**
     * COLOR fills regions, and DRAW and ERASE route touches to the PaintBoard. SUCK shows the
     * picker and reports the color on release. Entering ERASE also installs the default brush.
     */
    public enum TintMode {
        COLOR,
        DRAW,
        ERASE,
        SUCK
    }
}
