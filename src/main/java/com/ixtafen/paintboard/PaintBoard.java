package com.ixtafen.paintboard;

import app.brush.Brush;
import app.brush.SmoothStrokeTracker;
import app.brush.StrokeTracker;
import app.drawing.BitmapUtil;
import app.drawing.FloatMath;
import app.drawing.Logger2;
import app.drawing.SoundEffects;

import fill.FillController;
import fill.MaskReplacer;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class PaintBoard extends View {
    /**
     * A typed null handed to Canvas.setBitmap to detach a canvas from its bitmap before that
     * bitmap is recycled.
     */
    private static final Bitmap NULL_BITMAP = null;
    private static final String TAG = PaintBoard.class.getSimpleName();

    /**
     * Returning true claims the gesture: onTouchEvent then sends later events of that gesture only
     * to the claiming listener.
     */
    interface TouchListener {
        boolean onTouch(int action, MotionEvent event);
    }

    /**
     * Holds a translate-then-scale matrix with its inverse, used to draw the bitmap onto the
     * screen and to map touch points back into bitmap coordinates, and tracks a press for drag and
     * long-press detection.
     */
    private abstract static class ViewportController implements TouchListener {
        private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
        private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

        boolean tracking;
        boolean longPressed;
        private float downX;
        private float downY;
        private float lastX = -10000f;
        private float lastY = -10000f;
        private boolean consumed;
        private boolean moved;

        private final PaintBoard board;
        private final int touchSlopSquared;
        /**
         * The no-argument Handler constructor binds to the looper of the thread that builds the
         * view; message what 0 is the long-press timer and its only effect is setting longPressed.
         */
        private final Handler longPressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    longPressed = true;
                }
            }
        };

        private final float[] inputPoint = new float[2];
        private final float[] outputPoint = new float[2];
        private final Matrix baseMatrix = new Matrix();
        private final Matrix inverseMatrix = new Matrix();
        /**
         * Scale limits of 1 and 5 are recorded with the offsets; reset starts the transform at
         * offset (0,0) and scale 1.
         */
        private final TransformState transform = new TransformState(1f, 5f);

        /**
         * Plain holder for the pan offsets and the uniform zoom factor from which updateMatrix
         * builds the matrices.
         */
        private static class TransformState {
            float offsetX;
            float offsetY;
            float scale;
            private final float minScale;
            private final float maxScale;
            private float boundWidth;
            private float boundHeight;

            public TransformState(float min, float max) {
                minScale = min;
                maxScale = max;
                reset();
            }

            public void reset() {
                offsetX = 0f;
                offsetY = 0f;
                scale = 1f;
            }

            public void setBounds(float width, float height) {
                boundWidth = width;
                boundHeight = height;
            }
        }

        /**
         * The touch slop is squared once so ACTION_MOVE can compare a squared distance without a
         * square root; a slop of 8 px gives 64.
         */
        public ViewportController(PaintBoard board) {
            this.board = board;
            final ViewConfiguration config = ViewConfiguration.get(board.getContext());
            int touchSlop = config.getScaledTouchSlop();
            touchSlopSquared = touchSlop * touchSlop;
        }

        /**
         * Cancels any pending long-press message before clearing the flags, so a late message
         * cannot set longPressed after the reset.
         */
        private void resetTouchState() {
            longPressHandler.removeMessages(0);
            tracking = false;
            longPressed = false;
            lastX = -10000f;
            lastY = -10000f;
        }

        /**
         * setTranslate followed by preScale gives screen = scale * bitmap + offset; with offset
         * (100,50) and scale 2 the bitmap point (10,10) lands at (120,70). The inverse is
         * refreshed in the same step so mapPoint stays in line with the forward matrix.
         */
        private void updateMatrix() {
            baseMatrix.setTranslate(transform.offsetX, transform.offsetY);
            baseMatrix.preScale(transform.scale, transform.scale);
            baseMatrix.invert(inverseMatrix);
        }

        @Override
        public boolean onTouch(int action, MotionEvent event) {
            lastX = event.getX();
            lastY = event.getY();
            boolean result = true;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (!consumed) {
                        downX = event.getX();
                        downY = event.getY();
                        tracking = true;
                        moved = false;
                        longPressed = false;
                        longPressHandler.removeMessages(0);
                        // Down time and the message time both use the uptime clock, so the long
                        // press fires tap timeout plus long-press timeout after the finger went
                        // down, not after this event was handled.
                        longPressHandler.sendEmptyMessageAtTime(0, event.getDownTime() + TAP_TIMEOUT + LONG_PRESS_TIMEOUT);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!consumed && tracking) {
                        // Offsets are truncated to int before squaring, so 5.9 px counts as 5;
                        // with a slop of 8 a move of (6,6) gives 72 > 64 and starts a drag,
                        // cancelling the pending long press.
                        int dx = (int) (lastX - downX);
                        int dy = (int) (lastY - downY);
                        if (dx * dx + dy * dy > touchSlopSquared) {
                            tracking = false;
                            longPressHandler.removeMessages(0);
                            onDragStart();
                        }
                    }
                    break;
            }
            consumed = false;
            resetTouchState();

            return longPressed || consumed ? result : false;
        }

        /**
         * Reports the tracking flag; drawBrushContent hides the live overlay while it is set.
         */
        boolean isDragging() {
            return tracking;
        }

        protected void onDragStart() {
        }

        /**
         * Concatenating the forward matrix lets the rest of onDraw work in bitmap coordinates.
         */
        public void applyToCanvas(Canvas canvas) {
            canvas.concat(baseMatrix);
        }

        /**
         * Maps a bitmap-space rectangle into screen space in place.
         */
        public void mapRect(RectF rect) {
            baseMatrix.mapRect(rect);
        }

        /**
         * Maps a screen point to bitmap space through the inverse matrix. The returned array is
         * shared and overwritten by the next call, so callers read both values before mapping
         * again.
         */
        public float[] mapPoint(float x, float y) {
            inputPoint[0] = x;
            inputPoint[1] = y;
            inverseMatrix.mapPoints(outputPoint, inputPoint);
            return outputPoint;
        }

        public float getScale() {
            return transform.scale;
        }

        public float getOffsetX() {
            return transform.offsetX;
        }

        public float getOffsetY() {
            return transform.offsetY;
        }

        /**
         * Returns both matrices and the transform to identity: offset zero and scale 1.
         */
        public void reset() {
            transform.reset();
            baseMatrix.reset();
            inverseMatrix.reset();
        }

        /**
         * Only the forward matrix is replaced here; inverseMatrix keeps the value last set by
         * updateMatrix or reset, and mapPoint reads that inverse.
         */
        public void setBaseMatrix(Matrix matrix) {
            baseMatrix.set(matrix);
        }

        public void setScaleListener(ScaleListener listener) {
        }

        public void setViewSize(int width, int height) {
            transform.setBounds(width, height);
        }

        /**
         * Writes the saved pan and zoom back and rebuilds both matrices from them.
         */
        public void restoreState(float x, float y, float scale) {
            transform.offsetX = x;
            transform.offsetY = y;
            transform.scale = scale;
            updateMatrix();
        }
    }

    public interface UpdateListener {
        void onChanged();
    }

    /**
     * Sixteen directions at 22.5 degrees each cover the full circle for the auto-stroke walk.
     */
    private static final float STEP_ANGLE = (float) (Math.PI / 8);
    private static final float[] COS_TABLE = new float[16];
    private static final float[] SIN_TABLE = new float[16];
    private static final float[] WEIGHT_TABLE = new float[16];

    static {
        // WEIGHT_TABLE[i] = (8 - |i - 8|) / 8 rises from 0 at i = 0 to 1 at i = 8 and falls back
        // to 0.125 at i = 15; i = 4 gives 0.5. findNextDirection uses it as a turning penalty, so
        // a full reversal costs the most and keeping the same heading costs nothing.
        for (int i = 0; i < 16; i++) {
            final double angle = i * STEP_ANGLE;
            COS_TABLE[i] = (float) Math.cos(angle);
            SIN_TABLE[i] = (float) Math.sin(angle);
            WEIGHT_TABLE[i] = (8 - Math.abs(i - 8f)) / 8f;
        }
    }

    private static float distance(PointF a, PointF b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }

    private final List<UpdateListener> updateListeners = new ArrayList<>();
    /**
     * Handed to the stroke tracker and set by setMatrix to the inverse of the view matrix;
     * viewMatrix itself maps undo and redo rectangles to the screen.
     */
    private final Matrix inverseMatrix = new Matrix();
    private final Matrix viewMatrix = new Matrix();
    private final RectF transformedRect = new RectF();

    /**
     * Created only in playGround mode; onDraw uses it for the gradient drag preview line.
     */
    Paint gradientPaint;
    int slopSquared;
    /**
     * Chosen once in the constructor: UndoBitmapHistory for normal drawing, CountedCanvasLayer in
     * playGround mode.
     */
    private final CanvasLayer historyManager;
    /**
     * Always returns false, so it never becomes activeTouchListener and sees every event of the
     * gesture; events pass to the stroke tracker only outside trace mode.
     */
    private final TouchListener strokeTouchListener = new TouchListener() {
        @Override
        public boolean onTouch(int action, MotionEvent event) {
            if (!brush.traceMode) {
                strokeHandler.onTouchEvent(event);
            }
            return false;
        }
    };
    /**
     * Drives onPathDown, onPathMove and onPathUp while the brush is in trace mode, with times
     * given relative to the gesture's down time.
     */
    private final TouchListener pathTouchListener = new TouchListener() {
        @Override
        public boolean onTouch(int action, MotionEvent event) {
            if (brush.traceMode) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        onPathDown(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Batched historical samples are replayed oldest first before the current
                        // position, so fast movement between frames still produces path points.
                        int histSize = event.getHistorySize();
                        for (int i = 0; i < histSize; i++) {
                            onPathMove(event.getHistoricalX(i), event.getHistoricalY(i),
                                    event.getHistoricalEventTime(i) - event.getDownTime());
                        }
                        onPathMove(event.getX(), event.getY(), event.getEventTime() - event.getDownTime());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        onPathUp(event.getX(), event.getY());
                        break;
                }
            }
            return false;
        }
    };
    /**
     * Tried in order on each event until one returns true.
     */
    private final TouchListener[] touchListeners;
    /**
     * Given the index bitmap by setIndexBitmap and a key color by setIndexColor; clipStampToRegion
     * runs the stamp through it when region clipping is enabled.
     */
    private final MaskReplacer indexTracker;

    /**
     * Defaults: opaque black for drawing and opaque white as background color, which
     * sampleBackground returns for points outside the background image.
     */
    private int drawingColor = 0xFF000000;
    private int backgroundColor = 0xFFFFFFFF;
    /**
     * Product of the brush's own alpha and baseAlpha, as computed in setDrawingAlpha; used when
     * the overlay is composited.
     */
    private float drawingAlpha = 1f;
    private Bitmap backgroundBitmap;
    private RectF backgroundRect;

    /**
     * Alpha of the fade-in drawn by onDraw while no brush is set; raised by 16 per frame.
     */
    int fadeAlpha = 50;
    Paint fadePaint = new Paint();

    boolean playGround = false;

    Paint coverPaint;
    Bitmap coverBitmap;

    Bitmap indexBitmap;
    Paint whiteBgPaint;
    RectF whiteBgRect;
    Bitmap fillBitmap;
    boolean fillEnabled;
    boolean dragFill;
    FillController fillEngine;
    private Bitmap tempBitmap;
    private Bitmap indexBitmapA;
    private Bitmap indexBitmapB;
    /**
     * Set when a stroke starts and cleared when the overlay area is wiped; drawBrushContent shows
     * the live overlay only while it is set.
     */
    private boolean overlayDirty;
    private Canvas indexCanvasA;
    private boolean bgVisible = true;
    private Canvas fillCanvas;
    boolean slideFill;
    private Canvas tempCanvas;
    boolean drawWhiteBg;
    boolean gradientMode;
    private boolean clipRegion;
    /**
     * drawOverlay, commitDirtyRect and refreshView skip invalidation and listener notification
     * while this is true; onTouchEvent sets it false on every non-fill event.
     */
    private boolean interacting;

    /**
     * onDraw draws nothing until setMatrix has run at least once.
     */
    private boolean matrixSet;

    Brush brush;

    /**
     * The first fast move of a gesture schedules the sound start instead of playing it directly.
     */
    boolean firstTouch = true;

    VelocityTracker velocityTracker;
    private TouchListener activeTouchListener;

    SoundEffects.SoundType soundHandle;
    boolean soundStarted;
    /**
     * Posted 40 ms after the first fast move; soundStarted lets later moves replay the sound with
     * new volume and pitch.
     */
    Runnable startSoundTask = new Runnable() {
        @Override
        public void run() {
            SoundEffects.play(soundHandle);
            soundStarted = true;
        }
    };

    Runnable stopSoundTask = new Runnable() {
        @Override
        public void run() {
            SoundEffects.stop(soundHandle);
        }
    };

    /**
     * Alpha chosen by the caller before the brush's own alpha is multiplied in; applyBrush
     * reapplies it when the brush changes.
     */
    float baseAlpha = 1f;
    /**
     * Pressure at and above which the tracker's taper stops growing, set in applyBrush to
     * lineEndSpeedLength * brushSize / 130.
     */
    float pressureRange;
    boolean strokeEnded;
    /**
     * Dabs placed in the current stroke; drawStamp picks the head texture for the first four and
     * the taper in drawSegment counts from it.
     */
    int dabCount;
    /**
     * Set to +1 by startStroke and -1 by resetDirection; drawQuadraticStroke moves progress by it
     * within [0, maxProgress] and drawSegment picks the sine or cosine curve by its sign.
     */
    private int direction;
    private int progress;
    int maxProgress;
    /**
     * Index colors already filled during the current slide gesture, so each region is filled once
     * until the finger lifts.
     */
    Set pickedColors = new HashSet();
    /**
     * Only slot 0 is set: the red and the green channel of the index color used as the fill key.
     */
    short[] fillStartChannels = new short[4];
    short[] fillEndChannels = new short[4];
    /**
     * Start and end colors of the gradient used by fills, the preview line and pickGradientColor.
     */
    int[] gradientColors = new int[2];
    PointF gradientStart = new PointF();
    PointF gradientEnd = new PointF();
    boolean showGradientLine;
    /**
     * onDraw previews type 2 with a linear gradient, type 3 with a radial gradient, and type 4
     * with the same radial gradient with the colors swapped; fillByColor sets type 1.
     */
    int fillType = 1;
    /**
     * Spacing between dabs in bitmap pixels, spacing * brushSize; a brush of 60 px with spacing
     * 0.1 gives 6 px.
     */
    float stepSize;
    /**
     * Distance walked since the last dab, kept across drawSegment calls so spacing stays even
     * where segments join.
     */
    private float distanceCarry;
    private float brushSize;
    private float brushRadius;
    /**
     * Start of the next segment; drawSegment advances it in place dab by dab and sets it to the
     * segment end when done.
     */
    private final PointF prevPoint = new PointF();
    /**
     * Position of the previous dab, used for the dirty rectangle, the smudge patch and the flowing
     * angle before drawDab moves it to the new dab.
     */
    private final PointF anchor = new PointF();
    private final RectF canvasRect = new RectF();
    private Bitmap foregroundBitmap;
    private final RectF brushRect = new RectF();
    private Bitmap strokeCacheBitmap;
    private Bitmap brushStampBitmap;
    /**
     * Area touched by the current extension; commitDirtyRect unions it into invalidRect, which
     * spans the whole stroke since markOverlayDirty.
     */
    private final RectF dirtyRect = new RectF();
    RectF invalidRect = new RectF();
    /**
     * Padding around each mask texture, brushSize / 3.5; a 70 px brush gives 20 px, so each
     * texture is 110 x 110 and drawn at (-20,-20) so its middle lines up with the stamp.
     */
    private int brushOffset;
    private final Canvas brushCanvas = new Canvas();
    private final Canvas strokeCanvas = new Canvas();
    private Bitmap[] brushTextures;
    private final Canvas foregroundCanvas = new Canvas();
    private Bitmap overlayBitmap;
    private final Canvas overlayCanvas = new Canvas();
    private Bitmap maskBitmap;
    /**
     * Both textures are tiled; setBitmap renders this one into maskBitmap and
     * foregroundTextureFinal into patternBitmap, and drawMaskLayer picks between them by the
     * brush's textureType.
     */
    private final BitmapDrawable backgroundTexture = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.texture));
    private final BitmapDrawable foregroundTextureFinal;
    private Bitmap patternBitmap;
    private final Canvas maskCanvas = new Canvas();
    private final Canvas patternCanvas = new Canvas();
    private boolean hasJitter;
    private int strokeColor;
    private final Rect invalidateBounds = new Rect();
    private final Rect clipBounds = new Rect();
    /**
     * The 16 direction vectors scaled to the auto-stroke joint spacing; filled by applyBrush.
     */
    private final float[] stepDx = new float[16];
    private final float[] stepDy = new float[16];

    /**
     * Starting a drag repaints the current stroke's area, since drawBrushContent hides the overlay
     * while dragging.
     */
    ViewportController viewport = new ViewportController(this) {
        @Override
        protected void onDragStart() {
            super.onDragStart();
            invalidateRect(invalidRect);
        }
    };

    /**
     * Stroke tracker hooks: startAt opens a stroke, extendTo places dabs along the sampled path,
     * finish closes it.
     */
    StrokeTracker strokeHandler = new SmoothStrokeTracker(inverseMatrix) {
        private float carry;
        private final float[] sample = new float[3];

        @Override
        protected void startAt(float x, float y) {
            // Distance along the path is restarted for each stroke.
            carry = 0f;
            startStroke(x, y);
            strokeEnded = false;
        }

        @Override
        protected void extendTo(float x, float y, float time) {
            float sizeMultiplier;
            float alphaMultiplier;
            Brush currentBrush = brush;
            updateDirtyRect();

            // getPointAt fills sample with x, y and pressure for the distance in carry; the loop
            // ends when it returns false, and carry grows by one dab step each pass.
            while (getPointAt(carry, sample)) {
                final float localX = sample[0];
                final float localY = sample[1];
                final float pressure = sample[2];

                if (currentBrush.lineEndSpeedLength > 0f) {
                    // pressure / pressureRange is capped at 1, and the taper is one minus it; with
                    // base 0.5 and ratio 0.25 the taper is 0.75 and the size multiplier is 0.5 +
                    // 0.75 * 0.5 = 0.875.
                    float pressureRatio = pressure > pressureRange ? 1f : pressure / pressureRange;
                    float base = currentBrush.lineEndSizeScale;
                    float taper = 1f - pressureRatio;
                    sizeMultiplier = base + taper * (1f - base);
                    base = currentBrush.lineEndAlphaScale;
                    alphaMultiplier = base + taper * (1f - base);
                } else {
                    sizeMultiplier = 1f;
                    alphaMultiplier = 1f;
                }

                // The sample at carry 0 is the stroke start and gets no dab; later samples are
                // mapped into bitmap space before drawing.
                if (carry > 0f) {
                    dabCount++;
                    final float[] mapped = viewport.mapPoint(localX, localY);
                    drawDab(mapped[0], mapped[1], sizeMultiplier, alphaMultiplier);
                }
                // A smaller size multiplier shortens the step, so tapered sections get denser
                // dabs.
                carry += stepSize * sizeMultiplier;
            }
            commitDirtyRect();
        }

        @Override
        protected void finish() {
            // Marks the stroke ended before the tail moves, so drawStamp picks the tail texture
            // for them.
            strokeEnded = true;
            if (brush.headTail) {
                float deltaX = points[1].x - points[0].x;
                float deltaY = points[1].y - points[0].y;
                float distance = (float) Math.hypot(deltaX, deltaY);
                // Step length is the foreground width / 140, so a 1400 px bitmap gives 10 px; the
                // three moves land 0, 10 and 20 px along the last direction from points[1].
                float step = foregroundBitmap.getWidth() / 140f;
                float stepX = (deltaX / distance) * step;
                float stepY = (deltaY / distance) * step;

                // extend the stroke with a few extra moves in its last direction
                for (int i = 0; i < 3; i++) {
                    MotionEvent event = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_MOVE,
                            points[1].x + i * stepX, points[1].y + i * stepY, 0);
                    // The unqualified call resolves to the tracker's own onTouchEvent, so the
                    // synthetic moves extend the stroke without passing through the view.
                    onTouchEvent(event);
                    event.recycle();
                }
            }
            // After the tail, the direction is reversed and the stroke is merged into the
            // foreground.
            resetDirection();
            refreshView();
        }
    };

    /**
     * Field initializers, including the paints declared further down, run before this body, so the
     * xfermodes set here land on existing Paint objects.
     */
    public PaintBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        Shader.TileMode mode = Shader.TileMode.REPEAT;
        backgroundTexture.setTileModeXY(mode, mode);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        foregroundTextureFinal = new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.texture02, options));
        foregroundTextureFinal.setTileModeXY(mode, mode);
        // copyPaint replaces pixels, maskPaint keeps the destination only where the source has
        // alpha, and eraserPaint removes the destination where the source has alpha.
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PaintBoard, 0, 0);
        try {
            // The styled attribute array is recycled in finally so it is released even if reading
            // fails.
            playGround = array.getBoolean(R.styleable.PaintBoard_playGround, false);
        } finally {
            array.recycle();
        }
        // History type depends on playGround, so the attribute must be read before this line.
        historyManager = !playGround ? new UndoBitmapHistory() : new CountedCanvasLayer();
        touchListeners = new TouchListener[]{strokeTouchListener};
        indexTracker = new MaskReplacer();
        if (playGround) {
            gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            gradientPaint.setStyle(Paint.Style.STROKE);
            gradientPaint.setStrokeCap(Paint.Cap.ROUND);
            gradientPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 3.5f);
            int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            // The slop is raised to at least 1, so slopSquared is never below 1 and a drag
            // gradient needs real movement.
            int max = Math.max(touchSlop, 1);
            slopSquared = max * max;
        }
    }

    /**
     * Resets per-stroke state at a bitmap-space point and picks the stroke color there.
     */
    private void beginStroke(float x, float y, float pressure) {
        anchor.set(x, y);
        prevPoint.set(x, y);
        distanceCarry = 0f;
        lastPressure = pressure;
        dabCount = 0;
        updateColor(x, y);
    }

    private float lastPressure;
    private final Random random = new Random();

    /**
     * Returns the color unchanged unless applyBrush found a nonzero hue, saturation or brightness
     * jitter. HSVToColor without an alpha argument yields an opaque color; fillBrushColor replaces
     * the alpha anyway.
     */
    private int jitterColor(int color) {
        if (!hasJitter) {
            return color;
        }
        // Hue shifts by up to ±180° * jitterHue, saturation by ±0.5 * jitterSaturation
        // and value by ±0.5 * jitterBrightness. Adding 360 before % keeps the hue non-negative
        // while the shift stays within 360 degrees.
        float hueShift = (random.nextFloat() - 0.5f) * 360f * brush.jitterHue;
        float saturationShift = (random.nextFloat() - 0.5f) * brush.jitterSaturation;
        float valueShift = (random.nextFloat() - 0.5f) * brush.jitterBrightness;
        float[] hsv = hsvBuffer;
        Color.colorToHSV(color, hsv);
        float hue = hsv[0];
        float saturation = hsv[1] + saturationShift;
        float value = hsv[2] + valueShift;
        hsv[0] = (hue + hueShift + 360f) % 360f;
        hsv[1] = saturation;
        hsv[2] = value;
        return Color.HSVToColor(hsv);
    }

    /**
     * Places dabs from prevPoint to the target at a spacing that follows pressure. Speed taper:
     * ratio = min(1, 30 * distance / brushSize / lineEndSpeedLength); distance 0.5 with brushSize
     * 50 and length 0.5 gives 0.6, taper 0.4 and with base 0.5 a multiplier of 0.7, while long
     * fast segments reach ratio 1 and use the base alone.
     */
    private void drawSegment(float targetX, float targetY, float pressure) {
        float sizeMultiplier;
        float alphaMultiplier;
        final PointF from = prevPoint;
        // tempPoint is shared scratch; the target is held there while from, which is prevPoint
        // itself, moves toward it.
        final PointF to = tempPoint;
        to.set(targetX, targetY);
        final float totalDistance = distance(from, to);
        updateDirtyRect();
        Brush currentBrush = brush;

        if (currentBrush.lineEndSpeedLength > 0f) {
            float ratio = Math.min(1f, 30f * totalDistance / currentBrush.brushSize / currentBrush.lineEndSpeedLength);
            float taper = 1f - ratio;
            float base = currentBrush.lineEndSizeScale;
            sizeMultiplier = base + (1f - base) * taper;
            base = currentBrush.lineEndAlphaScale;
            alphaMultiplier = base + taper * (1f - base);
        } else {
            sizeMultiplier = 1f;
            alphaMultiplier = 1f;
        }

        boolean active = true;
        float remaining = totalDistance;

        while (active) {
            // Pressure is blended by the fraction already walked, 1 - remaining / total; the first
            // pass uses lastPressure and a zero-length segment uses the new pressure.
            float interpolatedPressure = lastPressure + (pressure - lastPressure)
                    * (totalDistance > 0f ? 1f - remaining / totalDistance : 1f);
            if (interpolatedPressure < 0f) {
                // Negative pressure is reshaped: with direction +1 it becomes sin(2 pi p), with -1
                // it becomes 1 - cos(2 pi p); p = -0.25 gives -1 and 1.
                interpolatedPressure = direction > 0 ? sinCurve(interpolatedPressure) : cosCurve(interpolatedPressure);
            }

            int fadeLength = currentBrush.lineTaperFadeLength;
            // Fade factor = clamp(1 - (dabCount - start) / fade, 0, 1); with start 10 and fade 20,
            // dab 20 gives 0.5 and dab 30 or later gives 0, after which steps still advance but
            // draw nothing.
            if (fadeLength > 0) {
                interpolatedPressure *= Math.min(1f, Math.max(0f,
                        1f - (float) (dabCount - currentBrush.lineTaperStartLength) / fadeLength));
            }

            float baseSize = currentBrush.lineEndSizeScale;
            float sizeFactor = (baseSize + (1f - baseSize) * interpolatedPressure) * sizeMultiplier;
            baseSize = currentBrush.lineEndAlphaScale;
            float alphaFactor = (baseSize + (1f - baseSize) * interpolatedPressure) * alphaMultiplier;
            float step = stepSize * sizeFactor;
            // The step never drops below 1 px, so a size factor near zero cannot stall the loop.
            if (step < 1f) {
                step = 1f;
            }

            // gap is the distance still needed before the next dab. With step 5, carry 2 and a 10
            // px segment, dabs land at 3 and 8 px and the last 2 px are carried into the next
            // call.
            float gap = step - distanceCarry;
            remaining = distance(from, to);
            if (remaining < gap) {
                distanceCarry += remaining;
                active = false;
            } else {
                distanceCarry = 0f;
                // lerpPoint moves from, which is prevPoint, forward by exactly gap, so remaining
                // is measured from the new dab on the next pass.
                lerpPoint(from, to, gap / remaining);
                dabCount++;
                if (interpolatedPressure > 0f) {
                    drawDab(from.x, from.y, sizeFactor, alphaFactor);
                }
            }
        }

        commitDirtyRect();
        // The segment end becomes the next start and its pressure the next lastPressure.
        prevPoint.set(to.x, to.y);
        lastPressure = pressure;
    }

    private final Matrix stampMatrix = new Matrix();

    private final PointF tempPoint = new PointF();

    /**
     * Maps the rect through the view matrix in place; left and top are truncated and right and
     * bottom rounded up, so the result covers the area for invalidation.
     */
    private Rect transformRect(Rect rect) {
        transformedRect.set(rect);
        viewMatrix.mapRect(transformedRect, transformedRect);
        rect.set((int) transformedRect.left, (int) transformedRect.top,
                (int) Math.ceil(transformedRect.right), (int) Math.ceil(transformedRect.bottom));
        return rect;
    }

    /**
     * Mask alpha is the square of alpha, so 0.5 gives 63 of 255. DST_IN keeps the stamp's color
     * only where the texture has coverage, giving the dab its shape; head-tail brushes use texture
     * 1 for the first four dabs and after the stroke ends and texture 0 otherwise, other
     * multi-texture brushes pick one at random.
     */
    private void drawStamp(Brush targetBrush, float angle, float alpha) {
        maskPaint.setAlpha((int) (alpha * alpha * 255f));
        final Bitmap bitmap;
        if (brushTextures.length == 1) {
            bitmap = brushTextures[0];
        } else if (targetBrush.headTail) {
            bitmap = brushTextures[dabCount < 4 || strokeEnded ? 1 : 0];
        } else {
            bitmap = brushTextures[random.nextInt(brushTextures.length)];
        }

        if (angle != 0f) {
            stampMatrix.setTranslate(-brushOffset, -brushOffset);
            // Rotation pivots on the stamp center (brushRadius, brushRadius), after shifting the
            // padded texture so its middle sits on the stamp.
            stampMatrix.postRotate((float) Math.toDegrees(angle), brushRadius, brushRadius);
            brushCanvas.drawBitmap(bitmap, stampMatrix, maskPaint);
        } else {
            brushCanvas.drawBitmap(bitmap, -brushOffset, -brushOffset, maskPaint);
        }
    }

    private final Paint stampPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint eraserPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint copyPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * Merges the overlay into the foreground inside rect through paint, drawn over for stampPaint
     * or erased for eraserPaint, then clears that overlay area so it is not applied twice.
     */
    private void drawOverlay(float alpha, Paint paint, RectF rect) {
        paint.setAlpha((int) (alpha * 255f));
        foregroundCanvas.save();
        foregroundCanvas.clipRect(rect);
        foregroundCanvas.drawBitmap(overlayBitmap, 0f, 0f, paint);
        foregroundCanvas.restore();
        clearOverlayRect(rect);
        if (!interacting) {
            invalidateRect(rect);
        }
    }

    /**
     * Moves start toward end by fraction t in place; t = 0.5 lands halfway.
     */
    private static void lerpPoint(PointF start, PointF end, float t) {
        start.x = start.x + (end.x - start.x) * t;
        start.y = start.y + (end.y - start.y) * t;
    }

    /**
     * Starts a stroke at a screen point mapped into bitmap space. Progress resets to 0, so with a
     * fade length the first pressure is 0, and with maxProgress 0 it is 1.
     */
    void startStroke(float x, float y) {
        final float[] mapped = viewport.mapPoint(x, y);
        progress = 0;
        direction = 1;
        float pressure;
        if (maxProgress == 0) {
            pressure = 1f;
        } else {
            pressure = (float) progress / (float) maxProgress;
        }
        // Both curve anchors start at the first point so the first quadratic piece begins there.
        prevPos.set(mapped[0], mapped[1]);
        prevMid.set(mapped[0], mapped[1]);
        markOverlayDirty();
        beginStroke(mapped[0], mapped[1], pressure);
    }

    /**
     * A brush-sized square around the previous dab, which later dabs are unioned into.
     */
    void updateDirtyRect() {
        dirtyRect.set(anchor.x - brushRadius, anchor.y - brushRadius,
                anchor.x + brushRadius, anchor.y + brushRadius);
    }

    /**
     * A null rect from the history repaints the whole view; otherwise only the returned bitmap
     * area mapped to screen.
     */
    public void redo() {
        if (historyManager != null) {
            Rect redoRect = historyManager.redo();
            if (redoRect == null) {
                invalidate();
            } else {
                invalidate(transformRect(redoRect));
            }
        }
    }

    public void release() {
        recycleLayerBitmaps();
        recycleStrokeBitmaps();
        historyManager.release();
    }

    /**
     * Each canvas is detached before its bitmap is recycled, so no canvas keeps drawing into a
     * recycled bitmap.
     */
    private void recycleStrokeBitmaps() {
        brushCanvas.setBitmap(NULL_BITMAP);
        if (brushStampBitmap != null) {
            brushStampBitmap.recycle();
            brushStampBitmap = null;
        }
        strokeCanvas.setBitmap(NULL_BITMAP);
        if (strokeCacheBitmap != null) {
            strokeCacheBitmap.recycle();
            strokeCacheBitmap = null;
        }
        if (brushTextures != null) {
            for (int i = 0; i < brushTextures.length; i++) {
                if (brushTextures[i] != null) {
                    brushTextures[i].recycle();
                    brushTextures[i] = null;
                }
            }
            brushTextures = null;
        }
    }

    private void recycleLayerBitmaps() {
        foregroundCanvas.setBitmap(NULL_BITMAP);
        if (foregroundBitmap != null) {
            foregroundBitmap.recycle();
            foregroundBitmap = null;
        }
        overlayCanvas.setBitmap(NULL_BITMAP);
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        maskCanvas.setBitmap(NULL_BITMAP);
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        patternCanvas.setBitmap(NULL_BITMAP);
        if (patternBitmap != null) {
            patternBitmap.recycle();
            patternBitmap = null;
        }
    }

    /**
     * Starts a new stroke's bookkeeping: the stroke area is emptied, the history is cleared and
     * the overlay is marked live.
     */
    private void markOverlayDirty() {
        invalidRect.setEmpty();
        historyManager.clear();
        overlayDirty = true;
    }

    public void commitRect(Rect rect) {
        historyManager.clear();
        historyManager.setBounds(rect.left, rect.top, rect.right, rect.bottom);
        historyManager.retain();
    }

    /**
     * Smudge: the cache gets the foreground plus the overlay at drawingAlpha for the brush-sized
     * patch at the previous dab, and that patch is drawn into the stamp at smudgingPatchAlpha *
     * alpha, carrying existing paint along the stroke.
     */
    private void drawStrokeLayer(Brush targetBrush, float left, float top, float alpha) {
        float offsetX = -left;
        float offsetY = -top;
        // SRC with color 0 wipes the cache before the new patch is copied in.
        strokeCanvas.drawColor(0, PorterDuff.Mode.SRC);
        strokeCanvas.drawBitmap(foregroundBitmap, offsetX, offsetY, null);
        stampPaint.setAlpha((int) (drawingAlpha * 255f));
        strokeCanvas.drawBitmap(overlayBitmap, offsetX, offsetY, stampPaint);
        stampPaint.setAlpha((int) (targetBrush.smudgingPatchAlpha * alpha * 255f));
        brushCanvas.drawBitmap(strokeCacheBitmap, 0f, 0f, stampPaint);
    }

    /**
     * Paper grain: DST_OUT removes stamp coverage where the texture is opaque, at strength
     * textureDepth (0.4 gives 102 of 255), and the texture is offset to the dab's place so the
     * grain stays fixed to the canvas.
     */
    private void drawMaskLayer(Brush targetBrush, float left, float top) {
        eraserPaint.setAlpha((int) (targetBrush.textureDepth * 255f));
        brushCanvas.drawBitmap(targetBrush.textureType == 0 ? maskBitmap : patternBitmap, -left, -top, eraserPaint);
    }

    // walks along the background image from the given point, following similar colors
    private void drawAutoStroke(float x, float y) {
        // Only runs over a background image. dir starts at -1 so the first step ignores inertia;
        // positions advance as floats but are sampled as whole pixels.
        if (backgroundBitmap != null) {
            Brush currentBrush = brush;
            beginStroke(x, y, 1f);
            int steps = currentBrush.autoStrokeLength;
            float inertia = currentBrush.autoStrokeStraight;
            int dir = -1;
            for (int i = 0; i < steps; i++) {
                dir = findNextDirection((int) x, (int) y, inertia, dir);
                x += stepDx[dir];
                y += stepDy[dir];
                drawSegment(x, y, 1f);
            }
        }
    }

    /**
     * Starts autoStrokeCount auto strokes at the touch point mapped into bitmap space. With a
     * distribution set, each start is moved by a random angle and a radius uniform in [0,
     * distribution * brushSize), which places starts closer to the center more often per area.
     */
    private void stampAt(float x, float y) {
        final float[] mapped = viewport.mapPoint(x, y);
        float mappedX = mapped[0];
        float mappedY = mapped[1];
        Brush currentBrush = brush;
        for (int i = 0; i < currentBrush.autoStrokeCount; i++) {
            if (currentBrush.autoStrokeDistribution > 0f) {
                float angle = (random.nextFloat() - 0.5f) * 6.2831855f;
                float radius = random.nextFloat() * currentBrush.autoStrokeDistribution * currentBrush.brushSize;
                drawAutoStroke((float) (Math.cos(angle) * radius) + mappedX, (float) (Math.sin(angle) * radius) + mappedY);
            } else {
                drawAutoStroke(mappedX, mappedY);
            }
        }
    }

    /**
     * Passes the color through the current Colorize if one is set, otherwise unchanged.
     */
    private int applyColorize(int color) {
        Colorize current = colorize;
        return current != null ? current.colorize(color) : color;
    }

    /**
     * Listeners are told only when the history has something after retain.
     */
    private void notifyListeners() {
        historyManager.retain();
        if (!historyManager.isEmpty()) {
            for (UpdateListener listener : updateListeners) {
                listener.onChanged();
            }
        }
    }

    /**
     * Picks the color for the whole stroke. coloringType 2 samples the background at the start,
     * with a transparent pixel giving color 0; otherwise the drawing color is used, jittered once
     * if useFirstJitter, or a random blend of the gradient colors in gradient mode.
     */
    private void updateColor(float x, float y) {
        Brush currentBrush = brush;
        if (currentBrush.coloringType == 2 && backgroundBitmap != null) {
            int color = sampleBackground(x, y);
            if (Color.alpha(color) <= 0) {
                strokeColor = 0;
            } else if (currentBrush.useFirstJitter) {
                strokeColor = jitterColor(applyColorize(color));
            } else {
                strokeColor = applyColorize(color);
            }
        } else if (currentBrush.useFirstJitter) {
            strokeColor = jitterColor(drawingColor);
        } else {
            strokeColor = gradientMode ? pickGradientColor() : drawingColor;
        }
    }

    /**
     * Clearing the overlay also ends its live state, so drawBrushContent stops showing it.
     */
    private void clearOverlayRect(RectF rect) {
        overlayCanvas.save();
        overlayCanvas.clipRect(rect);
        overlayCanvas.drawColor(0, PorterDuff.Mode.SRC);
        overlayCanvas.restore();
        overlayDirty = false;
    }

    /**
     * Copies the stamp into indexBitmapA, has the MaskReplacer produce indexBitmapB with the
     * stamp's top-left corner in bitmap space as offset, and copies that into tempBitmap for
     * drawStampScaled.
     */
    private void clipStampToRegion(int left, int top) {
        PorterDuff.Mode mode = PorterDuff.Mode.CLEAR;
        indexCanvasA.drawColor(0, mode);
        indexCanvasA.drawBitmap(brushStampBitmap, 0f, 0f, null);
        indexTracker.setOffsetX(left);
        indexTracker.setOffsetY(top);
        indexTracker.maskImage(indexBitmapA, indexBitmapB);
        tempCanvas.drawColor(0, mode);
        tempCanvas.drawBitmap(indexBitmapB, 0f, 0f, null);
    }

    /**
     * Smooths the path with quadratic curves from the previous midpoint through the previous point
     * to the new midpoint, at u = 0, 0.5 and 1. Progress moves one step by direction; with
     * maxProgress 10, previous 3 and direction +1 the pressures are 0.3, 0.35 and 0.4.
     */
    private void drawQuadraticStroke(float x, float y) {
        final float[] mapped = viewport.mapPoint(x, y);
        float targetX = mapped[0];
        float targetY = mapped[1];
        int previous = progress;
        progress = Math.max(Math.min(direction + previous, maxProgress), 0);
        int current = progress;
        float t = 0f;
        float pressureStep;
        float startPressure;
        if (maxProgress == 0) {
            pressureStep = 0f;
            startPressure = 1f;
        } else {
            startPressure = (float) previous / maxProgress;
            pressureStep = ((float) current / maxProgress - startPressure) / 2f;
        }
        float fromX = prevMid.x;
        float fromY = prevMid.y;
        float controlX = prevPos.x;
        float controlY = prevPos.y;
        float midX = (controlX + targetX) / 2f;
        float midY = (controlY + targetY) / 2f;
        // quadratic curve from the last midpoint through the previous point to the new midpoint
        for (; !(t > 2f); t += 1f) {
            float u = t / 2f;
            float v = 1f - u;
            float uu = u * u;
            float vv = v * v;
            float uv = u * 2f * v;
            drawSegment(fromX * vv + controlX * uv + midX * uu, vv * fromY + uv * controlY + uu * midY,
                    pressureStep * t + startPressure);
        }
        // The new point becomes the next control point and the midpoint the next start, so pieces
        // join smoothly.
        prevPos.set(targetX, targetY);
        prevMid.set(midX, midY);
    }

    /**
     * Decodes a texture as alpha-only and draws it scaled into the middle of a (width + 2 padding)
     * x (height + 2 padding) ARGB bitmap. Returns null when decoding fails.
     */
    private static Bitmap loadExpandedBitmap(Resources resources, int resId, int width, int height, int padding) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        Bitmap source = BitmapFactory.decodeResource(resources, resId, options);
        if (source == null) {
            Logger2.error("decodeScaledExpandResource null");
            return null;
        }
        int doublePadding = padding * 2;
        Bitmap result = BitmapUtil.createBitmap(doublePadding + width, doublePadding + height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()),
                new Rect(padding, padding, width + padding, height + padding), null);
        canvas.setBitmap(NULL_BITMAP);
        if (source == result) {
            return result;
        }
        source.recycle();
        return result;
    }

    /**
     * Null or already recycled bitmaps are skipped, so the list may repeat or contain missing
     * entries.
     */
    private void recycleBitmaps(Bitmap... bitmaps) {
        if (bitmaps != null && bitmaps.length != 0) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Draws the stamp into the overlay centered on (x, y), using tempBitmap after region clipping.
     * A scale other than 1 scales around the center, so 0.5 with radius 20 covers 10 px on each
     * side.
     */
    private void drawStampScaled(float x, float y, float scale) {
        stampPaint.setAlpha(255);
        if (clipRegion) {
            clipStampToRegion((int) (x - brushRadius), (int) (y - brushRadius));
        }
        Bitmap stamp;
        if (clipRegion) {
            stamp = tempBitmap;
        } else {
            stamp = brushStampBitmap;
        }
        if (scale == 1f) {
            overlayCanvas.drawBitmap(stamp, x - brushRadius, y - brushRadius, stampPaint);
            return;
        }
        overlayCanvas.save();
        overlayCanvas.translate(x, y);
        overlayCanvas.scale(scale, scale);
        overlayCanvas.drawBitmap(stamp, -brushRadius, -brushRadius, stampPaint);
        overlayCanvas.restore();
    }

    /**
     * The background image is drawn below the layer, so the eraser's DST_OUT preview removes
     * foreground only. onDraw passes clipBounds, so the layer covers the current clip plus a 1 px
     * margin.
     */
    private void drawBrushContent(Canvas canvas, Rect rect) {
        if (backgroundBitmap != null && bgVisible) {
            canvas.drawBitmap(backgroundBitmap, backgroundRect.left, backgroundRect.top, null);
        }
        if (rect == null) {
            canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        } else {
            canvas.saveLayer(rect.left - 1, clipBounds.top - 1, clipBounds.right + 1, clipBounds.bottom + 1,
                    null, Canvas.ALL_SAVE_FLAG);
        }
        canvas.drawBitmap(foregroundBitmap, 0f, 0f, null);
        // The live overlay is drawn with the same paint and alpha that refreshView will use when
        // merging, so the preview matches the result.
        if (overlayDirty && !viewport.isDragging()) {
            Paint paint;
            if (brush.isEraser) {
                paint = eraserPaint;
            } else {
                paint = stampPaint;
            }
            paint.setAlpha((int) (drawingAlpha * 255f));
            canvas.drawBitmap(overlayBitmap, 0f, 0f, paint);
        }
        canvas.restore();
    }

    /**
     * 1 - cos(2 pi v): 0 at whole numbers and 2 at half steps.
     */
    private static float cosCurve(float value) {
        return (float) (Math.cos(value * 6.2831855f) * -1.0 + 1.0);
    }

    private static float sinCurve(float value) {
        return (float) Math.sin(value * 6.2831855f);
    }

    /**
     * Flood fill keyed by an index color: the fill bitmap gets a copy of the foreground, and the
     * key is the index color's red and green, so regions differ by those two channels only. Both
     * ends of the fill use the drawing color, giving a flat fill.
     */
    private void fillByColor(int color) {
        setFillType(1);
        PorterDuff.Mode mode = PorterDuff.Mode.CLEAR;
        fillCanvas.drawColor(0, mode);
        fillCanvas.drawBitmap(foregroundBitmap, 0f, 0f, null);
        fillEngine.setKeyCount(1);
        fillStartChannels[0] = (short) Color.red(color);
        fillEndChannels[0] = (short) Color.green(color);
        fillEngine.setKeyReds(fillStartChannels);
        fillEngine.setKeyGreens(fillEndChannels);
        fillEngine.setFillColor(new FillController.ArgbColor((short) Color.red(drawingColor), (short) Color.green(drawingColor),
                (short) Color.blue(drawingColor), (short) Color.alpha(drawingColor)));
        fillEngine.setGradientColor(new FillController.ArgbColor((short) Color.red(drawingColor), (short) Color.green(drawingColor),
                (short) Color.blue(drawingColor), (short) Color.alpha(drawingColor)));
        fillEngine.fill(indexBitmap, fillBitmap);
        fillCanvas.drawColor(0, mode);
        foregroundCanvas.drawBitmap(fillBitmap, 0f, 0f, null);
        invalidate();
    }

    /**
     * Fills the whole stamp with the dab color; SRC replaces the previous dab. The alpha byte is
     * colorPatchAlpha * alpha * 255, so 1 and 0.5 give 0x7F over the color's RGB. coloringType 1
     * samples and jitters the background at each dab; otherwise jitter applies per dab unless it
     * was applied once per stroke.
     */
    private void fillBrushColor(Brush targetBrush, float x, float y, float alpha) {
        int color = strokeColor;
        if (targetBrush.coloringType == 1 && backgroundBitmap != null) {
            color = jitterColor(applyColorize(sampleBackground(x, y)));
        } else if (hasJitter && !targetBrush.useFirstJitter) {
            color = jitterColor(color);
        }
        brushCanvas.drawColor((int) (targetBrush.colorPatchAlpha * alpha * 255f) << 24 | 0xffffff & color, PorterDuff.Mode.SRC);
    }

    /**
     * Gradient flood fill from gradientStart to gradientEnd. A nonzero end color sets the feather
     * to the drag length, at least 1 px, and the feather goes back to 0 after the fill so later
     * fills are unaffected.
     */
    private void fillGradient(int color) {
        if (gradientColors[1] != 0) {
            float radius = (float) Math.max(Math.hypot(gradientStart.x - gradientEnd.x, gradientStart.y - gradientEnd.y), 1.0);
            fillEngine.setFeather(radius);
        }
        PorterDuff.Mode mode = PorterDuff.Mode.CLEAR;
        fillCanvas.drawColor(0, mode);
        fillCanvas.drawBitmap(foregroundBitmap, 0f, 0f, null);
        fillEngine.setKeyCount(1);
        fillStartChannels[0] = (short) Color.red(color);
        fillEndChannels[0] = (short) Color.green(color);
        fillEngine.setKeyReds(fillStartChannels);
        fillEngine.setKeyGreens(fillEndChannels);
        int startColor = gradientColors[0];
        int endColor = gradientColors[1];
        fillEngine.resetBounds();
        fillEngine.setGradient(new FillController.Point2(gradientStart.x, gradientStart.y),
                new FillController.Point2(gradientEnd.x, gradientEnd.y));
        fillEngine.setFillColor(new FillController.ArgbColor((short) Color.red(startColor), (short) Color.green(startColor),
                (short) Color.blue(startColor), (short) Color.alpha(startColor)));
        fillEngine.setGradientColor(new FillController.ArgbColor((short) Color.red(endColor), (short) Color.green(endColor),
                (short) Color.blue(endColor), (short) Color.alpha(endColor)));
        fillEngine.fill(indexBitmap, fillBitmap);
        fillEngine.setFeather(0f);
        fillCanvas.drawColor(0, mode);
        foregroundCanvas.drawBitmap(fillBitmap, 0f, 0f, null);
        invalidate();
    }

    // picks the neighbouring direction whose background color is closest to the current one
    private int findNextDirection(int x, int y, float inertia, int previous) {
        // Scores are color distance (0 to 3), plus up to 0.1 of noise to break ties, plus a
        // turning penalty; bestScore starts at 4, so any opaque neighbor wins and the previous
        // direction is kept only if none is opaque.
        int center = sampleBackground(x, y);
        if (previous < 0) {
            inertia = 0f;
            previous = 0;
        }
        int lastDx = Integer.MIN_VALUE;
        int best = previous;
        float bestScore = 4f;
        int lastDy = Integer.MIN_VALUE;
        for (int k = 0; k < 16; k++) {
            // k is the turn from the previous direction, so WEIGHT_TABLE[k] penalizes the turn
            // rather than the absolute heading.
            int dir = (previous + k) % 16;
            float penalty = WEIGHT_TABLE[k] * inertia;
            int dx = (int) stepDx[dir];
            int dy = (int) stepDy[dir];
            // After int truncation neighboring directions can share an offset; with spacing 1,
            // direction 1 gives (0.92, 0.38), which becomes (0,0). A repeat of the previous offset
            // is not sampled again.
            if (dx != lastDx || dy != lastDy) {
                int sample = sampleBackground(x + dx, y + dy);
                if (Color.alpha(sample) > 0) {
                    float score = colorDistance(sample, center) + random.nextFloat() * 0.1f + penalty;
                    if (score < bestScore) {
                        bestScore = score;
                        best = dir;
                    }
                }
                lastDx = dx;
                lastDy = dy;
            }
        }
        return best;
    }

    /**
     * Points outside the background image return the background color. Callers check
     * backgroundBitmap first, so backgroundRect is set here; a failed pixel read falls back to the
     * background color.
     */
    private int sampleBackground(float x, float y) {
        Bitmap bitmap = backgroundBitmap;
        RectF rect = backgroundRect;
        if (!rect.contains(x, y)) {
            return backgroundColor;
        }
        int fallback = backgroundColor;
        try {
            return bitmap.getPixel((int) (x - rect.left), (int) (y - rect.top));
        } catch (Exception e) {
            e.printStackTrace();
            return fallback;
        }
    }

    /**
     * angle is a fraction of a full turn, 0.25 giving pi/2. Flowing brushes add the travel
     * direction minus 90 degrees, and jitter adds up to half a turn times angleJitter either way.
     */
    private float computeAngle(Brush targetBrush, float fromX, float fromY, float toX, float toY) {
        float angle = targetBrush.angle * 6.2831855f;
        if (targetBrush.useFlowingAngle) {
            angle += (float) Math.atan2(toY - fromY, toX - fromX) - 1.5707964f;
        }
        return targetBrush.angleJitter > 0f ? angle + (random.nextFloat() - 0.5f) * 6.2831855f * targetBrush.angleJitter : angle;
    }

    /**
     * Sum of absolute RGB differences divided by 255, from 0 to 3; alpha is ignored and white
     * against black gives 3.
     */
    private static float colorDistance(int first, int second) {
        return (Math.abs(Color.red(first) - Color.red(second)) + Math.abs(Color.green(first) - Color.green(second))
                + Math.abs(Color.blue(first) - Color.blue(second))) / 255f;
    }

    /**
     * Maps the argument in place to screen coordinates, so the caller's rect holds screen values
     * after the call.
     */
    void invalidateRect(RectF rect) {
        viewport.mapRect(rect);
        rect.roundOut(invalidateBounds);
        invalidate(invalidateBounds);
    }

    private final float[] hsvBuffer = new float[3];

    /**
     * Blends each channel at one random ratio; 0.5 between pure red and pure blue gives (127, 0,
     * 127), always opaque.
     */
    private int pickGradientColor() {
        float ratio = random.nextFloat();
        int r0 = Color.red(gradientColors[0]);
        int g0 = Color.green(gradientColors[0]);
        int b0 = Color.blue(gradientColors[0]);
        return Color.rgb(
                (int) (r0 + (Color.red(gradientColors[1]) - r0) * ratio),
                (int) (g0 + (Color.green(gradientColors[1]) - g0) * ratio),
                (int) (b0 + (Color.blue(gradientColors[1]) - b0) * ratio));
    }

    /**
     * Derives all per-brush state and reallocates the stroke bitmaps. A 60 px brush gives radius
     * 30, offset 17 and stroke bitmaps of 60 x 60; the brush field is set first so setDrawingAlpha
     * below already multiplies in the new brush's alpha.
     */
    public void applyBrush(Brush brush, boolean keepAlpha) {
        this.brush = brush;
        maxProgress = brush.lineEndFadeLength;
        brushSize = brush.brushSize;
        brushRadius = brushSize / 2f;
        pressureRange = brush.lineEndSpeedLength * brushSize / 130f;
        stepSize = brush.spacing * brushSize;
        brushRect.set(0f, 0f, brushSize, brushSize);
        recycleStrokeBitmaps();
        brushStampBitmap = BitmapUtil.createBitmap((int) brushSize, (int) brushSize, Bitmap.Config.ARGB_8888);
        brushCanvas.setBitmap(brushStampBitmap);
        strokeCacheBitmap = BitmapUtil.createBitmap((int) brushSize, (int) brushSize, Bitmap.Config.ARGB_8888);
        strokeCanvas.setBitmap(strokeCacheBitmap);
        brushTextures = new Bitmap[brush.maskImageResourceIds.length];
        brushOffset = (int) (brushSize / 3.5f);
        for (int i = 0; i < brushTextures.length; i++) {
            brushTextures[i] = loadExpandedBitmap(getResources(), brush.maskImageResourceIds[i],
                    (int) brushSize, (int) brushSize, brushOffset);
        }
        hasJitter = brush.jitterHue != 0f || brush.jitterSaturation != 0f || brush.jitterBrightness != 0f;

        float jointSpacing = brush.autoStrokeJointPitch * brush.brushSize;
        // Auto-stroke steps are kept at least 1 px so the walk always moves.
        if (jointSpacing < 1f) {
            jointSpacing = 1f;
        }
        for (int i = 0; i < 16; i++) {
            stepDx[i] = COS_TABLE[i] * jointSpacing;
            stepDy[i] = SIN_TABLE[i] * jointSpacing;
        }

        // playGround keeps the current color and alpha; otherwise the brush's default color is
        // used, with alpha reset to 1 unless keepAlpha.
        if (playGround) {
            setDrawingColor(drawingColor);
            setDrawingAlpha(baseAlpha);
        } else {
            setDrawingColor(brush.defaultColor);
            if (!keepAlpha) {
                setDrawingAlpha(1f);
            } else {
                setDrawingAlpha(baseAlpha);
            }
        }

        // Scratch bitmaps for region clipping match the stamp size, so clipStampToRegion copies
        // them one to one.
        tempBitmap = BitmapUtil.createBitmap(brushStampBitmap.getWidth(), brushStampBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        tempCanvas = new Canvas(tempBitmap);
        indexBitmapA = brushStampBitmap.copy(brushStampBitmap.getConfig(), true);
        indexBitmapB = tempBitmap.copy(tempBitmap.getConfig(), true);
        indexCanvasA = new Canvas(indexBitmapA);
        soundHandle = Brush.findType(brush);
    }

    public void rescaleBrush(float scale, boolean keepAlpha) {
        // The brush is rebuilt only when setNormalizedSize reports a change.
        if (brush != null && brush.setNormalizedSize(scale)) {
            applyBrush(brush, keepAlpha);
        }
    }

    /**
     * In trace mode the touch point also starts the first group of auto strokes.
     */
    public void onPathDown(float x, float y) {
        startStroke(x, y);
        if (brush.traceMode) {
            stampAt(x, y);
        }
    }

    /**
     * Trace mode places auto strokes at each point; otherwise the point extends the smoothed
     * curve.
     */
    public void onPathMove(float x, float y, long time) {
        if (brush.traceMode) {
            stampAt(x, y);
        } else {
            drawQuadraticStroke(x, y);
        }
    }

    public void onPathUp(float x, float y) {
        resetDirection();
        refreshView();
    }

    public void addUpdateListener(UpdateListener listener) {
        updateListeners.add(listener);
    }

    /**
     * Builds one dab in the stamp and draws it into the overlay: color fill, optional smudge,
     * texture shape, optional paper grain, then the scaled stamp. Spread moves the dab a random
     * direction at exactly spread * brushSize; the anchor stays on the unmoved point, while the
     * dirty rectangle and history bounds take the moved one.
     */
    void drawDab(float x, float y, float sizeMultiplier, float alphaMultiplier) {
        Brush currentBrush = brush;
        float jitterX;
        float jitterY;
        if (currentBrush.spread > 0f) {
            double angle = random.nextFloat() * 6.2831855f;
            jitterX = (float) (x + Math.cos(angle) * currentBrush.spread * currentBrush.brushSize);
            jitterY = (float) (y + Math.sin(angle) * currentBrush.spread * currentBrush.brushSize);
        } else {
            jitterX = x;
            jitterY = y;
        }

        fillBrushColor(currentBrush, jitterX, jitterY, alphaMultiplier);
        if (currentBrush.useSmudging) {
            drawStrokeLayer(currentBrush, anchor.x - brushRadius, anchor.y - brushRadius, alphaMultiplier);
        }

        // The angle runs from the previous dab to this one, so it must be computed before the
        // anchor moves.
        float angle = computeAngle(currentBrush, anchor.x, anchor.y, x, y);
        drawStamp(currentBrush, angle, alphaMultiplier);
        if (currentBrush.textureDepth > 0f) {
            drawMaskLayer(currentBrush, jitterX - brushRadius, jitterY - brushRadius);
        }
        drawStampScaled(jitterX, jitterY, sizeMultiplier);

        anchor.set(x, y);
        dirtyRect.union(jitterX - brushRadius, jitterY - brushRadius, brushRadius + jitterX, brushRadius + jitterY);
        historyManager.setBounds(jitterX - brushRadius, jitterY - brushRadius, jitterX + brushRadius, brushRadius + jitterY);
    }

    public void undo() {
        if (historyManager != null) {
            Rect undoRect = historyManager.undo();
            Logger2.info("undo rect " + undoRect);
            if (undoRect == null) {
                invalidate();
            } else {
                invalidate(transformRect(undoRect));
            }
        }
    }

    /**
     * Only red and green become the key, matching how the fills key index colors.
     */
    public void setIndexColor(int color) {
        indexTracker.setKeyRed((short) Color.red(color));
        indexTracker.setKeyGreen((short) Color.green(color));
    }

    /**
     * Wipes the whole overlay and ends its live state.
     */
    public void clearOverlay() {
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        overlayDirty = false;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public Brush getBrush() {
        return brush;
    }

    public Colorize getColorize() {
        return colorize;
    }

    public float getDrawingAlpha() {
        return drawingAlpha;
    }

    public int getDrawingColor() {
        return drawingColor;
    }

    public float getDrawingScaledSize() {
        return brush.normalizedSize();
    }

    public Bitmap getForegroundBitmap() {
        return foregroundBitmap;
    }

    public int[] getGradientColor() {
        return gradientColors;
    }

    public CanvasLayer getHistoryManager() {
        return historyManager;
    }

    /**
     * Returns the first mask texture of the current brush.
     */
    public Bitmap getMaskBitmap() {
        return brushTextures[0];
    }

    /**
     * The union must come before invalidateRect, which maps dirtyRect to screen space in place, so
     * invalidRect collects bitmap coordinates.
     */
    void commitDirtyRect() {
        invalidRect.union(dirtyRect);
        if (!interacting) {
            invalidateRect(dirtyRect);
        }
    }

    /**
     * Merges the stroke area with the eraser or the normal paint, then notifies listeners through
     * the history.
     */
    void refreshView() {
        if (brush.isEraser) {
            drawOverlay(drawingAlpha, eraserPaint, invalidRect);
        } else {
            drawOverlay(drawingAlpha, stampPaint, invalidRect);
        }
        if (!interacting) {
            notifyListeners();
        }
    }

    private Colorize colorize;
    private final PointF prevPos = new PointF();
    private final PointF prevMid = new PointF();

    /**
     * Recycles every bitmap this view holds, including the background image and the caller's
     * foreground bitmap.
     */
    public void recycleAll() {
        recycleBitmaps(backgroundBitmap, overlayBitmap, foregroundBitmap, brushStampBitmap,
                strokeCacheBitmap, maskBitmap, tempBitmap, indexBitmapA, indexBitmapB);
        recycleBitmaps(brushTextures);
    }

    /**
     * playGround views keep their bitmaps when detached; other views release them here.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!playGround) {
            release();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a foreground bitmap and a view matrix exist.
        if (foregroundBitmap == null || foregroundBitmap.isRecycled() || !matrixSet) {
            return;
        }

        canvas.save();
        viewport.applyToCanvas(canvas);
        canvas.getClipBounds(clipBounds);
        if (drawWhiteBg) {
            canvas.drawRect(whiteBgRect, whiteBgPaint);
        }
        // Without a brush the foreground fades in: drawn at alpha 50, 66 and so on to 242 over 13
        // frames, each asking for another frame, then fadePaint becomes null and the bitmap is
        // drawn opaque.
        if (brush == null) {
            if (fadePaint != null) {
                fadePaint.setAlpha(fadeAlpha);
            }
            canvas.drawBitmap(foregroundBitmap, 0f, 0f, fadePaint);

            if (fadeAlpha < 256 && fadePaint != null) {
                fadeAlpha += 16;
                if (fadeAlpha > 255) {
                    fadePaint = null;
                }
                invalidate();
            }
        } else {
            drawBrushContent(canvas, clipBounds);
        }
        if (coverBitmap != null) {
            canvas.drawBitmap(coverBitmap, 0f, 0f, coverPaint);
        }
        // The preview line shows the gradient: types 3 and 4 use a radial shader centered at the
        // start with the drag length as radius, type 4 swapping the colors; any other type besides
        // 2 keeps the paint's current shader.
        if (showGradientLine && fillType != 2) {
            Shader shader;
            if (fillType == 3) {
                shader = new RadialGradient(gradientStart.x, gradientStart.y,
                        (float) Math.hypot(gradientStart.x - gradientEnd.x, gradientStart.y - gradientEnd.y),
                        gradientColors[0], gradientColors[1], Shader.TileMode.CLAMP);
                gradientPaint.setShader(shader);
            } else if (fillType == 4) {
                shader = new RadialGradient(gradientStart.x, gradientStart.y,
                        (float) Math.hypot(gradientStart.x - gradientEnd.x, gradientStart.y - gradientEnd.y),
                        gradientColors[1], gradientColors[0], Shader.TileMode.CLAMP);
                gradientPaint.setShader(shader);
            }
            canvas.drawLine(gradientStart.x, gradientStart.y, gradientEnd.x, gradientEnd.y, gradientPaint);
        } else if (showGradientLine && fillType == 2) {
            gradientPaint.setShader(new LinearGradient(gradientStart.x, gradientStart.y, gradientEnd.x, gradientEnd.y,
                    gradientColors[0], gradientColors[1], Shader.TileMode.CLAMP));
            canvas.drawLine(gradientStart.x, gradientStart.y, gradientEnd.x, gradientEnd.y, gradientPaint);
        }
        canvas.restore();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The viewport is restored first, then color, background, alpha and colorize through their
        // setters.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        viewport.restoreState(savedState.offsetX, savedState.offsetY, savedState.scale);
        setDrawingColor(savedState.drawingColor);
        setDrawingBgColor(savedState.backgroundColor);
        setDrawingAlpha(savedState.drawingAlpha);
        setColorize(savedState.colorize);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Saves color, alpha, colorize, background color and the viewport's pan and zoom next to
        // the base View state.
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        state.drawingColor = drawingColor;
        state.drawingAlpha = drawingAlpha;
        state.colorize = colorize;
        state.backgroundColor = backgroundColor;
        state.offsetX = viewport.getOffsetX();
        state.offsetY = viewport.getOffsetY();
        state.scale = viewport.getScale();
        return state;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // playGround fills take all events and return true, so no stroke is drawn; indexBitmap is
        // read at raw view coordinates after a bounds check.
        if (playGround && (fillEnabled || dragFill)) {
            if (fillEnabled) {
                if (slideFill) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            int x = (int) event.getX();
                            int y = (int) event.getY();
                            if (x >= 0 && x < indexBitmap.getWidth() && y >= 0 && y < indexBitmap.getHeight()) {
                                int color = indexBitmap.getPixel(x, y);
                                // Set.add returns false for a color already picked, so each region
                                // fills once per slide gesture.
                                if (pickedColors.add(color)) {
                                    fillByColor(color);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            pickedColors.clear();
                            break;
                    }
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        if (x >= 0 && x < indexBitmap.getWidth() && y >= 0 && y < indexBitmap.getHeight()) {
                            int color = indexBitmap.getPixel(x, y);
                            fillByColor(color);
                        }
                    }
                }
            } else if (dragFill) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        gradientStart.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The end point and preview appear only once the finger is farther than
                        // the slop from the start.
                        if (Math.pow(event.getX() - gradientStart.x, 2.0) + Math.pow(event.getY() - gradientStart.y, 2.0) > (double) slopSquared) {
                            gradientEnd.set(event.getX(), event.getY());
                            showGradientLine = true;
                            invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // On release after a real drag, the region under the start point is filled
                        // with the gradient and the preview is hidden.
                        if (showGradientLine) {
                            int x = (int) gradientStart.x;
                            int y = (int) gradientStart.y;
                            if (x >= 0 && x < indexBitmap.getWidth() && y >= 0 && y < indexBitmap.getHeight()) {
                                int color = indexBitmap.getPixel(x, y);
                                showGradientLine = false;
                                fillGradient(color);
                            }
                        }
                        break;
                }
            }
            return true;
        }
        interacting = false;
        if (brush == null) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            // One VelocityTracker per gesture, obtained on first use and recycled on up or cancel.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture drops the previous claimant so the listeners are tried again.
            activeTouchListener = null;
        }
        // The index color under the finger becomes the MaskReplacer key for region clipping.
        if (action == MotionEvent.ACTION_DOWN && playGround) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (x >= 0 && x < indexBitmap.getWidth() && y >= 0 && y < indexBitmap.getHeight()) {
                int color = indexBitmap.getPixel(x, y);
                setIndexColor(color);
            }
        }
        if (action == MotionEvent.ACTION_MOVE) {
            removeCallbacks(stopSoundTask);
            // Velocity in pixels per second, capped at 10000 per axis, so 14142.13 is the largest
            // combined speed. Below 120 the stop is posted with no delay.
            velocityTracker.computeCurrentVelocity(1000, 10000f);
            double velocity = Math.hypot(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
            long delay;
            if (velocity < 120.0) {
                delay = 0;
            } else {
                float pitch = (float) FloatMath.mapRange(Math.max(velocity, 500.0), 500.0, 14142.13, 0.98, 1.16);
                float volume = (float) FloatMath.mapRange(Math.min(velocity, 3600.0), 100.0, 3600.0, 0.2, 1.0);
                Logger2.debug("rate:" + pitch + ", volume:" + volume + ", v:" + velocity);
                // The first fast move starts the sound after 40 ms; later moves replay it with the
                // new volume and pitch once it has started.
                if (firstTouch) {
                    postDelayed(startSoundTask, 40);
                    firstTouch = false;
                } else {
                    if (soundStarted) {
                        removeCallbacks(startSoundTask);
                        SoundEffects.play(soundHandle, volume, pitch);
                    }
                }
                // Each move removes the pending stop and posts a new one, so the sound ends 200 ms
                // after the last fast move.
                delay = 200;
            }
            postDelayed(stopSoundTask, delay);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Ending the gesture cancels both tasks, stops the sound and resets the sound flags
            // for the next gesture.
            removeCallbacks(stopSoundTask);
            removeCallbacks(startSoundTask);
            velocityTracker.recycle();
            velocityTracker = null;
            firstTouch = true;
            soundStarted = false;
            SoundEffects.stop(soundHandle);
        }
        if (activeTouchListener != null) {
            return activeTouchListener.onTouch(action, event);
        }

        // The first listener that returns true keeps the gesture; the overlay area of the current
        // stroke is wiped and repainted. Returning true either way keeps the rest of the gesture
        // coming to this view.
        for (TouchListener listener : touchListeners) {
            if (listener.onTouch(action, event)) {
                activeTouchListener = listener;
                clearOverlayRect(invalidRect);
                invalidateRect(invalidRect);
                return true;
            }
        }
        return true;
    }

    void resetDirection() {
        direction = -1;
    }

    public void setBgVisible(boolean visible) {
        bgVisible = visible;
        invalidate();
    }

    /**
     * The given bitmap becomes the foreground and is drawn into directly, so release and
     * recycleAll recycle it. The overlay, mask and pattern layers are built at its size, and
     * whiteBgRect is set only if setDrawWhiteBg(true) was called before this.
     */
    public void setBitmap(Bitmap bitmap) {
        recycleLayerBitmaps();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        canvasRect.set(0f, 0f, width, height);
        if (drawWhiteBg) {
            whiteBgPaint = new Paint();
            whiteBgPaint.setColor(Color.WHITE);
            whiteBgRect = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        }
        foregroundBitmap = bitmap;
        foregroundCanvas.setBitmap(bitmap);

        overlayBitmap = BitmapUtil.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        overlayCanvas.setBitmap(overlayBitmap);
        viewport.setViewSize(width, height);

        maskBitmap = BitmapUtil.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        maskCanvas.setBitmap(maskBitmap);
        backgroundTexture.setBounds(0, 0, width, height);
        backgroundTexture.draw(maskCanvas);
        patternBitmap = BitmapUtil.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        patternCanvas.setBitmap(patternBitmap);
        foregroundTextureFinal.setBounds(0, 0, width, height);
        foregroundTextureFinal.draw(patternCanvas);

        // The history draws into the new foreground and is reset to restore mode.
        historyManager.drawTo(foregroundBitmap, foregroundCanvas);
        historyManager.reset(CanvasLayer.SnapshotMode.RESTORE);
        viewport.setViewSize(width, height);

        // The fill scratch bitmap is copied from the first bitmap only and kept for later calls.
        if (playGround && fillBitmap == null) {
            fillBitmap = bitmap.copy(bitmap.getConfig(), true);
            fillCanvas = new Canvas(fillBitmap);
        }
    }

    public void setBrush(Brush brush) {
        applyBrush(brush, false);
    }

    public void setClipRegion(boolean enabled) {
        clipRegion = enabled;
    }

    public void setColorize(Colorize colorize) {
        this.colorize = colorize;
    }

    public void setCover(Bitmap bitmap) {
        coverBitmap = bitmap;
        if (coverPaint == null) {
            coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // MULTIPLY darkens the drawing by the cover image drawn over it.
            coverPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        }
    }

    public void setDragFill(boolean enabled) {
        dragFill = enabled;
    }

    public void setDrawWhiteBg(boolean draw) {
        drawWhiteBg = draw;
    }

    /**
     * drawingAlpha combines the brush's alpha with the given one; brush alpha 0.8 and 0.5 give
     * 0.4.
     */
    public void setDrawingAlpha(float alpha) {
        baseAlpha = alpha;
        if (brush == null) {
            drawingAlpha = alpha;
        } else {
            drawingAlpha = brush.alpha * alpha;
        }
    }

    /**
     * The previous image is recycled before the new one is centered on the canvas; a 600 x 400
     * image on a 1000 x 800 canvas sits at (200, 200). canvasRect comes from setBitmap, so that
     * call must come first.
     */
    public void setDrawingBackgroundBitmap(Bitmap bitmap) {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (bitmap != null) {
            backgroundBitmap = bitmap;
            backgroundRect = new RectF();
            backgroundRect.left = (canvasRect.width() - backgroundBitmap.getWidth()) / 2f;
            backgroundRect.top = (canvasRect.height() - backgroundBitmap.getHeight()) / 2f;
            backgroundRect.right = backgroundRect.left + backgroundBitmap.getWidth();
            backgroundRect.bottom = backgroundRect.top + backgroundBitmap.getHeight();
        } else {
            backgroundBitmap = null;
            backgroundRect = null;
        }
        invalidate();
    }

    public void setDrawingBgColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setDrawingColor(int color) {
        drawingColor = color;
    }

    /**
     * Clears both layers and resets pan and zoom; a given bitmap is copied in with SRC. The
     * history is reset to clear for no bitmap or rebase for a loaded one.
     */
    public void setDrawingForegroundBitmap(Bitmap bitmap) {
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        foregroundCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        viewport.reset();

        if (bitmap == null) {
            historyManager.reset(CanvasLayer.SnapshotMode.CLEAR);
        } else {
            foregroundCanvas.drawBitmap(bitmap, 0f, 0f, copyPaint);
            historyManager.reset(CanvasLayer.SnapshotMode.REBASE);
        }
        invalidate();
    }

    public void setDrawingScaledSize(float sizeMultiplier) {
        rescaleBrush(sizeMultiplier, false);
    }

    public void setFill(boolean enabled) {
        fillEnabled = enabled;
    }

    /**
     * The fill engine exists only after setIndexBitmap in playGround mode, so the mode is passed
     * on only then.
     */
    public void setFillType(int type) {
        fillType = type;
        if (fillEngine != null) {
            fillEngine.setMode(type);
        }
    }

    public void setGradientMode(boolean enabled) {
        gradientMode = enabled;
    }

    /**
     * The MaskReplacer gets the bitmap and its size; playGround also keeps it for fills and
     * creates a new fill engine on each call.
     */
    public void setIndexBitmap(Bitmap indexBitmap) {
        indexTracker.setMask(indexBitmap);
        indexTracker.setMaskWidth(indexBitmap.getWidth());
        indexTracker.setMaskHeight(indexBitmap.getHeight());
        if (playGround) {
            this.indexBitmap = indexBitmap;
            fillEngine = new FillController();
        }
    }

    /**
     * Stops any sound and resets its flags, then stores the matrix for undo rectangles, the
     * viewport and, inverted, the stroke tracker; enables drawing.
     */
    public void setMatrix(Matrix matrix) {
        soundStarted = false;
        firstTouch = true;
        removeCallbacks(startSoundTask);
        SoundEffects.stop(soundHandle);

        viewMatrix.set(matrix);
        viewport.setBaseMatrix(matrix);
        matrix.invert(inverseMatrix);
        matrixSet = true;
        invalidate();
    }

    public void setOnScaleChangedListener(ScaleListener listener) {
        viewport.setScaleListener(listener);
    }

    public void setSlideFill(boolean slideFill) {
        this.slideFill = slideFill;
    }

    public interface ScaleListener {
    }

    /**
     * Pan, zoom and color settings kept across view recreation. The Parcel constructor reads
     * fields in exactly the order writeToParcel writes them, and the two must change together.
     */
    static class SavedState extends BaseSavedState {
        float offsetX;
        float offsetY;
        float scale;
        Colorize colorize;
        float drawingAlpha;
        int backgroundColor;
        int drawingColor;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            drawingColor = in.readInt();
            drawingAlpha = in.readFloat();
            colorize = (Colorize) in.readParcelable(Colorize.class.getClassLoader());
            backgroundColor = in.readInt();
            offsetX = in.readFloat();
            offsetY = in.readFloat();
            scale = in.readFloat();
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(drawingColor);
            dest.writeFloat(drawingAlpha);
            dest.writeParcelable(colorize, flags);
            dest.writeInt(backgroundColor);
            dest.writeFloat(offsetX);
            dest.writeFloat(offsetY);
            dest.writeFloat(scale);
        }
    }
}
