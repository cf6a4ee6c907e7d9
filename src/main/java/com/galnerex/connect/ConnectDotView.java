/*
 * Displays a connect-the-dots puzzle whose strokes live in a 2048 by 2048 content space, drawing
 * connected segments, remaining dots and number labels under a zoom-and-pan matrix. The progress
 * array is the central state: each entry is the index of the last connected point of a stroke, and
 * drawing, the Overlay, the OverviewView and GestureListener all read it, the latter through the
 * static accessors near the end. Every matrix change from ZoomPanController passes through the
 * listener set up in init, which updates label culling, the Overlay markers and the overview
 * frame. attach must run before loadPuzzle, because selecting a stroke writes to the overlay.
 */
package com.galnerex.connect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.caverock.androidsvg.SVG;
import com.e.d2d.AppConfig;
import com.e.d2d.AppUtils;
import com.e.d2d.R;
import com.e.d2d.ZoomPanController;
import com.e.d2d.data.Data;
import app.drawing.BitmapUtil;
import app.drawing.ZoomController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ConnectDotView extends View {
    /**
     * Base gradient colors; buildPaletteRotation shifts them and appends the first one again, so a
     * repeating gradient ends on the color it starts with.
     */
    private static final int[] PALETTE = {
        Color.parseColor("#ff0000"),    // red
        Color.parseColor("#ff00ff"),    // magenta
        Color.parseColor("#0000ff"),    // blue
        Color.parseColor("#00ffff"),    // cyan
        Color.parseColor("#00ff00"),    // green
        Color.parseColor("#ffff00")     // yellow
    };

    static final int paletteSize = PALETTE.length;

    /**
     * Tap tolerance in content units: 25.6 squared is 655.36, compared against squared distances
     * so no square root is taken per hit test.
     */
    private static final double hitRadiusSquared = Math.pow(25.6f, 2.0);
    /**
     * Three times the hit area, about 44.3 units of travel (the square root of 1966.08), before a
     * touch counts as moved; onTouchEvent compares it with raw screen coordinates.
     */
    private static final double dragThresholdSquared = hitRadiusSquared * 3.0;

    private ZoomPanController zoomController;
    private GestureDetector gestureDetector;

    /**
     * Set by GestureListener on every advance and read through isComplete.
     */
    private boolean complete;

    private List<SvgLoader.SvgPath> svgPaths;

    /**
     * Endpoints, in content coordinates, of the segment being animated; GestureListener sets them
     * before lineAnimator starts and onDraw reads them while it runs.
     */
    private float[] lineStart, lineEnd;
    /**
     * Moving tip of that segment, overwritten in place on each animation frame.
     */
    private float[] lineCurrent = new float[2];
    /**
     * Time of the last onLongPress dispatch, used to drop repeats within 500 ms.
     */
    long lastLongPressTime;
    /**
     * Starts true, so onTouchEvent refuses touches until a zoom or line animation ends and clears
     * it.
     */
    private boolean animating = true;
    /**
     * Copy of the controller's current content-to-screen matrix, refreshed on each matrix change.
     */
    private Matrix viewMatrix = new Matrix();

    /**
     * A 2048 square of screen space mapped back into content coordinates; drawStroke skips labels
     * outside it.
     */
    RectF visibleRect = new RectF();
    private Paint linePaint;
    private Paint pointPaint;

    private Paint labelPaint;
    private Paint highlightLabelPaint;
    private Paint outlinePaint;

    /**
     * drawStroke picks the entry by line style; per-stroke gradients sit at the stroke index plus
     * one.
     */
    Shader[] shaders;

    /**
     * progress[i] is the index of the last connected point of stroke i; the stroke is finished
     * when it equals getPointCount() - 1.
     */
    private int[] progress;

    /**
     * Dot stroke width when zoomed in; at scale 1 or below it becomes 4.8.
     */
    private float baseStrokeWidth = 4f;
    /**
     * Horizontal scale of viewMatrix; values above 1 mean zoomed in, which enables taps, the
     * Overlay and the zoom hint.
     */
    private float zoomScale;

    /**
     * True only when loadPuzzle found every stroke finished; onSizeChanged then resets the view
     * once and clears it.
     */
    private boolean initialized;

    private int grayColor;
    private Overlay overlay;

    private Callback callback;
    private Matrix invertedMatrix = new Matrix();
    private OverviewView overview;
    private View zoomHintView;
    private View toolbarView;
    private float labelTextSize = 8f;
    /**
     * While true, matrix changes toggle the zoom hint and hide the toolbar.
     */
    private boolean overviewVisible = true;
    private float[] matrixValues = new float[9];

    /**
     * Cleared by animateReset, after which drawStroke draws no number labels.
     */
    private boolean hitsEnabled = true;

    int currentColor;

    private int activeIndex;
    /**
     * Whether the current touch has travelled past dragThresholdSquared since ACTION_DOWN.
     */
    boolean moved;
    /**
     * Non-null only while a connecting segment animates; GestureListener checks it to refuse a
     * second one.
     */
    ValueAnimator lineAnimator;
    /**
     * Flips drawStroke to the other side of the progress split: unconnected edges, plus the dots
     * and labels of points already passed.
     */
    boolean mirrored;

    ConnectDotStyle lineStyle = ConnectDotStyle.NORMAL;

    /**
     * Screen position of ACTION_DOWN, the origin of the drag test.
     */
    PointF touchDown = new PointF();

    /**
     * hintIndex cycles through hintList, which holds tagged point indexes of the active stroke.
     */
    int hintIndex = 0;
    List hintList = new ArrayList<>();
    SparseArray<Matrix> rotationMatrices = new SparseArray<>(); // rotationKey(stroke, edge offset) -> rotation matrix

    /**
     * Implemented by the hosting Context; init takes it only through an instanceof check, so a
     * host that does not implement it receives no events.
     */
    interface Callback {
        void onLongPress();
        void onStrokeAdvanced();
        void onStrokeCancelled();
        void onComplete();
    }

    public ConnectDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Wires the companion views; the overlay gets its own copy of labelPaint so its pulsing text
     * size leaves the labels drawn here untouched. Must run before loadPuzzle or setLineStyle,
     * which use overlay.
     */
    public void attach(
            Overlay overlay,
            OverviewView overview,
            View zoomHint,
            View toolbar
    ) {
        this.overlay = overlay;
        this.overlay.labelPaint = new Paint(labelPaint);
        this.overlay.labelSize = labelTextSize;
        this.overview = overview;
        this.zoomHintView = zoomHint;
        this.toolbarView = toolbar;
        overview.setDotView(this);
    }

    public void focusCurrentStroke() {
        focusCurrentStrokeWith(null);
    }

    /**
     * Zooms onto the active stroke's last connected point; a given listener also receives the
     * animation events.
     */
    public void focusCurrentStrokeWith(Animator.AnimatorListener listener) {
        zoomToPoint(progress[activeIndex], listener);
    }

    public void zoomToNextPoint() {
        zoomToNextPointWith(null);
    }

    /**
     * Turns on the dashed hit guide and zooms onto the point after the last connected one.
     */
    public void zoomToNextPointWith(Animator.AnimatorListener listener) {
        overlay.setShowHit(true);
        zoomToPoint(progress[activeIndex] + 1, listener);
    }

    /**
     * Animates over 400 ms to a fixed 5x zoom centred on the given point of the active stroke;
     * while the controller has no size yet it waits for a layout pass in which it has one and
     * retries from there.
     */
    private void zoomToPoint(int point, Animator.AnimatorListener listener) {
        if (zoomController.isSized()) {
            float[] target = svgPaths.get(activeIndex).getPoint(point);

            Matrix newMatrix = new Matrix();

            // Identity values from a fresh matrix; only scale and translation are overwritten per
            // frame, so skew and perspective stay at identity.
            float[] tempMatrixValues = new float[9];
            newMatrix.getValues(tempMatrixValues);

            // Translate the target to the view centre, then scale 5x about that centre so it stays
            // put; for a 1080 by 1920 view and target x 1000 the x translation becomes 5 * (540 -
            // 1000) + 540 * (1 - 5) = -4460, which maps 1000 to 540.
            newMatrix.postTranslate(getWidth() / 2f - target[0], getHeight() / 2f - target[1]);
            newMatrix.postScale(5f, 5f, getWidth() / 2f, getHeight() / 2f);

            float[] targetValues = new float[9];
            float[] currentValues = new float[9];
            newMatrix.getValues(targetValues);
            viewMatrix.getValues(currentValues);

            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(400);
            animator.setInterpolator(new FastOutSlowInInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();

                    // Linear blend per frame, with the X scale driving both axes: going from scale
                    // 1 to 5, fraction 0.5 gives 3.
                    tempMatrixValues[Matrix.MSCALE_X] = tempMatrixValues[Matrix.MSCALE_Y] =
                            currentValues[Matrix.MSCALE_X] + (targetValues[Matrix.MSCALE_X] - currentValues[Matrix.MSCALE_X]) * fraction;
                    tempMatrixValues[Matrix.MTRANS_X] = currentValues[Matrix.MTRANS_X] + (targetValues[Matrix.MTRANS_X] - currentValues[Matrix.MTRANS_X]) * fraction;
                    tempMatrixValues[Matrix.MTRANS_Y] = currentValues[Matrix.MTRANS_Y] + fraction * (targetValues[Matrix.MTRANS_Y] - currentValues[Matrix.MTRANS_Y]);

                    Matrix m = new Matrix();
                    m.setValues(tempMatrixValues);

                    // Routed through the controller so its listener updates viewMatrix, the
                    // overlay and the overview on each frame.
                    zoomController.setMatrix(m);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    onZoomStart();
                }
            });
            if (listener != null) {
                animator.addListener(listener);
            }
            animator.start();
        }
        else {
            // The target cannot be centred without a size; the listener removes itself before
            // retrying so the retry happens once.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (zoomController.isSized()) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        zoomToPoint(point, listener);
                    }
                }
            });
        }
    }

    /**
     * Draws one stroke split at its progress: connected edges as lines, remaining points as dots
     * with 1-based number labels. limit counts floats of the edges array, four per segment, so
     * progress 3 arrives as 12; the overview and thumbnails skip labels and may use the sampled
     * coordinates.
     */
    private void drawStroke(Canvas canvas, SvgLoader.SvgPath svgPath, int limit, int index, boolean inOverview, boolean downsample) {
        float[] labelCoords = svgPath.mappedCoords;

        boolean useSampled = (downsample || inOverview) && svgPath.sampledCoords != null;
        float[] points = useSampled ? svgPath.sampledCoords : svgPath.coords;
        // offset into the point coordinates that matches the connected part of the stroke
        int splitIndex = limit / 2;
        // Sampled coordinates take half the offset, rounded up to an even float index so it still
        // lands on an x value: limit 12 gives 6, then 3, then 4.
        if (useSampled) {
            splitIndex /= 2;
            if (splitIndex % 2 == 1) {
                splitIndex++;
            }
        }

        // drawPoints counts in floats; without mirroring the dots start at point index progress,
        // e.g. split 6 is point 3.
        if (points.length - splitIndex > 0) {
            if (mirrored) {
                canvas.drawPoints(points, 0, splitIndex, pointPaint);
            }
            else {
                canvas.drawPoints(points, splitIndex, points.length - splitIndex, pointPaint);
            }
        }

        float[] edges = svgPath.edges;
        boolean isSelected = index == activeIndex;

        // The plain style uses slot 0, which loadPuzzle leaves null, so setShader(null) keeps the
        // paint's flat color.
        Shader shader = shaders[lineStyle == ConnectDotStyle.NORMAL ?
                0 : (lineStyle.gradient == ConnectDotStyle.Gradient.GRADIENT_UNIVERSAL ?
                    shaders.length - 1 : index + 1)];
        linePaint.setShader(shader);
        // Flat color and the universal gradient need no per-edge adjustment, so the whole range
        // goes out in one call.
        if (lineStyle == ConnectDotStyle.NORMAL ||
                lineStyle.gradient == ConnectDotStyle.Gradient.GRADIENT_UNIVERSAL) {
            if (mirrored) {
                canvas.drawLines(edges, limit, edges.length - limit, linePaint);
            }
            else {
                canvas.drawLines(edges, 0, limit, linePaint);
            }
        }
        else {
            // Per-stroke gradients are drawn one segment at a time, each with the rotation matrix
            // loadPuzzle stored for that edge offset.
            if (mirrored) {
                for (int i = limit; i < edges.length; i += 4) {
                    int key = ConnectDotView.rotationKey(index, i);
                    Matrix matrix = rotationMatrices.get(key);
                    if (shader != null) {
                        shader.setLocalMatrix(matrix);
                    }
                    canvas.drawLines(edges, i, 4, linePaint);
                }
            }
            else {
                for (int i = 0; i < limit; i += 4) {
                    int key = ConnectDotView.rotationKey(index, i);
                    Matrix matrix = rotationMatrices.get(key);
                    if (shader != null) {
                        shader.setLocalMatrix(matrix);
                    }
                    canvas.drawLines(edges, i, 4, linePaint);
                }
            }
        }

        // Labels are drawn only in the main view and while hits are enabled.
        if (inOverview || !hitsEnabled || downsample) {
            return;
        }
        
        int pointCount = svgPath.getPointCount();
        int startPoint = 0;
        // limit / 4 turns the float count back into the progress index.
        int halfPoint = limit / 4;

        // Black styles label the active stroke in white; other labels take the stroke color.
        labelPaint.setColor(isSelected && lineStyle.isBlack() ?
                Color.WHITE : svgPath.color);
        for (int i = startPoint; i < pointCount; ++i) {
            // Without mirroring, points after the progress index are labelled, with mirroring
            // those up to it; while the active stroke's hit guide is on, point progress + 1 is
            // left out because the Overlay draws that label itself.
            if ((mirrored && i <= halfPoint && !(isSelected && overlay.showHit && i == halfPoint + 1))
                    || (!mirrored && i > halfPoint && !(isSelected && overlay.showHit && i == halfPoint + 1))) {
                if (!visibleRect.contains(labelCoords[i * 2], labelCoords[i * 2 + 1])) {
                    continue;
                }

                // With AppConfig.adsEnabled, tagged points get a solid red label instead of the
                // outlined one.
                if (AppConfig.adsEnabled && svgPath.tags.contains(i)) {
                    canvas.drawText(
                            String.valueOf(i + 1),
                            labelCoords[i * 2],
                            labelCoords[i * 2 + 1],
                            highlightLabelPaint
                    );
                } else {
                    // Outline pass first, fill pass on top, so the number stands out over the
                    // lines.
                    canvas.drawText(
                            String.valueOf(i + 1),
                            labelCoords[i * 2],
                            labelCoords[i * 2 + 1],
                            outlinePaint
                    );
                    canvas.drawText(
                            String.valueOf(i + 1),
                            labelCoords[i * 2],
                            labelCoords[i * 2 + 1],
                            labelPaint
                    );
                }
            }
        }
    }

    /**
     * Returns the lowest-index stroke other than the active one whose progress is below its last
     * point index, or -1 when every other stroke is finished.
     */
    private int findUnfinishedStroke() {
        for (int i = 0; i < svgPaths.size(); ++i) {
            if (i != activeIndex &&
                    progress[i] < svgPaths.get(i).getPointCount() - 1) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns a new 7-entry array: PALETTE shifted left by offset, followed by its first entry
     * again; offset 2 gives blue, cyan, green, yellow, red, magenta, blue. offset must lie in
     * 0..6, since System.arraycopy throws outside that range.
     */
    public static int[] buildPaletteRotation(int offset) {
        int[] paletteCopy;
        if (offset == 0) {
            // PALETTE itself is only read here; the returned array is the new finalPalette.
            paletteCopy = ConnectDotView.PALETTE;
        }
        else {
            paletteCopy = new int[PALETTE.length];
            System.arraycopy(PALETTE, offset, paletteCopy, 0, PALETTE.length - offset);
            System.arraycopy(PALETTE, 0, paletteCopy, PALETTE.length - offset, offset);
        }

        // repeat first color in last slot
        int[] finalPalette = new int[paletteCopy.length + 1];
        System.arraycopy(paletteCopy, 0, finalPalette, 0, paletteCopy.length);
        finalPalette[finalPalette.length - 1] = finalPalette[0];
        return finalPalette;
    }

    /**
     * Sets up paints and the zoom controller, whose matrix listener is where every zoom or pan
     * spreads to label culling, the Overlay and the overview.
     */
    private void init(Context context) {
        if (context instanceof Callback) {
            callback = (Callback) context;
        }

        grayColor = ContextCompat.getColor(context, R.color.gray19);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(3f);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setColor(Color.BLACK);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setTextAlign(Paint.Align.CENTER);
        pointPaint.setStrokeWidth(baseStrokeWidth);
        
        AppUtils.resetViewPaints(this, linePaint, pointPaint);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // outlinePaint and highlightLabelPaint copy labelPaint's size and centring, so the three
        // label passes line up.
        outlinePaint = new Paint(labelPaint);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(1.1f);
        highlightLabelPaint = new Paint(outlinePaint);
        highlightLabelPaint.setColor(Color.RED);
        highlightLabelPaint.setStyle(Paint.Style.FILL);

        zoomController = new ZoomPanController(context, new ZoomController.MatrixListener() {
            @Override
            public void onMatrixChanged(Matrix matrix, boolean scaleChanged) {
                // viewMatrix holds its own copy, which onDraw and the tap hit tests read later.
                viewMatrix.set(matrix);
                matrix.getValues(matrixValues);

                zoomScale = matrixValues[Matrix.MSCALE_X];

                // Dots are 20% thicker at scale 1 or below: 4 becomes 4.8.
                pointPaint.setStrokeWidth(zoomScale > 1f ? baseStrokeWidth : baseStrokeWidth * 1.2f);

                // Maps a 2048 square of screen space back into content coordinates for the label
                // culling in drawStroke.
                visibleRect.set(0f, 0f, 2048f, 2048f);
                matrix.invert(invertedMatrix);
                invertedMatrix.mapRect(visibleRect);

                refresh();

                // Before loadPuzzle there are no strokes to place markers for.
                if (svgPaths != null) {
                    applyViewMatrix(matrix);
                }
                if (overview != null) {
                    overview.updateRect(invertedMatrix);

                    if (overviewVisible) {
                        zoomHintView.setVisibility(zoomScale > 1f ? View.VISIBLE : View.GONE);
                        toolbarView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Zoom stops at 1, so scale 1 is the fully zoomed-out state tested by isZoomed and the tap
        // handler.
        zoomController.setMinScale(1f);

        gestureDetector = new GestureDetector(context, new GestureListener(this));
        // Long press is off; onTouchEvent raises onLongPress from its own drag test instead.
        gestureDetector.setIsLongpressEnabled(false);
    }

    void onZoomStart() {
    }

    /**
     * Loads the strokes for data, builds their edges, gradients and rotation matrices, restores
     * progress and selects the first unfinished stroke. Returns true only when every stroke is
     * already finished; a load failure is rethrown as a RuntimeException.
     */
    public boolean loadPuzzle(Data data) {
        try {
            svgPaths = SvgLoader.loadSvg(getContext(), data.uri);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        shaders = new Shader[svgPaths.size() + 2]; // slot 0 stays empty for the plain style, the last one is the universal gradient

        // The saved array is used directly, so later advances write into data.lastIndexes; its
        // length must match the stroke count.
        progress = data.lastIndexes == null ? new int[svgPaths.size()] : data.lastIndexes;
        int[] gradientRotation = buildPaletteRotation(data.gradientOffset);

        for (int i = 0; i < svgPaths.size(); ++i) {
            SvgLoader.SvgPath svgPath = svgPaths.get(i);
            svgPath.measure(labelPaint, pointPaint.getStrokeWidth() / 2);
            svgPath.buildEdges();

            int progressValue = progress[i];
            int pointCount = svgPath.getPointCount();

            // build shader for gradient mode
            float[] angleCoords = svgPath.coords;
            // The gradient axis starts at the first point and runs 2048 units toward the second,
            // so each stroke needs at least two points.
            double angle = Math.atan2(angleCoords[3] - angleCoords[1], angleCoords[2] - angleCoords[0]);
            float endX = (float) (angleCoords[0] + Math.cos(angle) * 2048.0);
            float endY = (float) (angleCoords[1] + Math.sin(angle) * 2048.0);
            float[] startEndPoints = new float[]{
                    angleCoords[0], angleCoords[1], endX, endY
            };
            Shader shader = new LinearGradient(startEndPoints[0], startEndPoints[1], startEndPoints[2], startEndPoints[3], gradientRotation, null, Shader.TileMode.REPEAT);
            // The edge at offset 0 draws its gradient unrotated.
            rotationMatrices.put(rotationKey(i, 0), new Matrix());

            shaders[i+1] = shader;

            // build rotation matrices for each edge
            Matrix rotationMatrix = new Matrix();
            // angle starts at 0, so offset 4 rotates by that edge's full direction and each later
            // offset adds the turn from the edge before, pivoting at the edge's start; a copy is
            // stored each time because rotationMatrix keeps accumulating.
            angle = 0f;
            for (int j = 4; j < svgPath.edges.length; j += 4) {
                int key = ConnectDotView.rotationKey(i, j);

                double nextAngle = Math.atan2(svgPath.edges[j+3] - svgPath.edges[j+1],
                        svgPath.edges[j+2] - svgPath.edges[j]);
                rotationMatrix.postRotate((float) Math.toDegrees(nextAngle - angle),
                        svgPath.edges[j],
                        svgPath.edges[j+1]);
                angle = nextAngle;

                rotationMatrices.put(key, new Matrix(rotationMatrix));
            }
        }

        // build shader for universal gradient mode
        shaders[shaders.length - 1] = new LinearGradient(0f, 0f, 614.4f, 614.4f,
                gradientRotation, null, Shader.TileMode.REPEAT);

        initialized = true;
        // A stroke counts as finished once progress reaches coords.length / 2 - 1, the last index
        // of its x,y pairs.
        for (int i = 0; i < progress.length; ++i) {
            if (progress[i] >= svgPaths.get(i).coords.length / 2 - 1) {
                continue;
            }

            // the first unfinished stroke becomes the current one
            setCurrentStroke(i);
            initialized = false;
            break;
        }
        return initialized;
    }

    /**
     * Makes index the active stroke: the overlay hit color, the overlay markers and the overview
     * frame color follow it, and only this stroke keeps its visible flag set.
     */
    private void setCurrentStroke(int index) {
        activeIndex = index;
        currentColor = svgPaths.get(index).color;
        overlay.setColor(lineStyle.isBlack() ?
                Color.WHITE : currentColor);
        applyViewMatrix(viewMatrix);

        for (SvgLoader.SvgPath svgPath : svgPaths) {
            svgPath.visible = false;
        }
        svgPaths.get(index).visible = true;

        if (overview != null) {
            float[] hsvColor = new float[3];
            Color.colorToHSV(currentColor, hsvColor);
            // HSV value doubled and capped at 1: 0.4 becomes 0.8 and 0.7 becomes 1.
            hsvColor[2] = Math.min(1f, hsvColor[2] * 2f);
            overview.framePaint.setColor(Color.HSVToColor(hsvColor));
        }
    }

    public boolean isZoomed() {
        return zoomScale > 1f;
    }

    /**
     * Builds the Overlay markers: one slot per stroke at its last connected point and an extra
     * slot n for the active stroke's following point, all mapped to screen coordinates through
     * matrix. With active progress 4, slot i shows label 5 at point 4 and slot n shows label 6 at
     * point 5.
     */
    private void applyViewMatrix(Matrix matrix) {
        int n = svgPaths.size();
        int[] modes = new int[n + 1]; // one extra slot for the active stroke's following point
        int[] colors = new int[n + 1];
        float[] points = new float[2 * (n + 1)]; // next step in each path
        float[] mappedPoints = new float[2 * (n + 1)];
        for (int i = 0; i < n; ++i) {
            // modes hold the 1-based labels of the next points
            int index = progress[i];
            modes[i] = index + 1;
            SvgLoader.SvgPath svgPath = svgPaths.get(i);
            // A finished stroke has no next point, so its slot keeps (0, 0) before mapping.
            if (index != svgPath.getPointCount() - 1) {
                float[] p = svgPath.getPoint(index);
                points[i * 2] = p[0];
                points[i * 2 + 1] = p[1];
                p = svgPath.getMappedPoint(index);
                mappedPoints[i * 2] = p[0];
                mappedPoints[i * 2 + 1] = p[1];
            }

            colors[i] = svgPath.color;
            if (i == activeIndex) {
                colors[n] = svgPath.color;
            }
        }
        // next point in active path
        modes[n] = progress[activeIndex] + 2;
        SvgLoader.SvgPath svgPath = svgPaths.get(activeIndex);
        float[] p = svgPath.getPoint(progress[activeIndex] + 1);
        points[n * 2] = p[0];
        points[n * 2 + 1] = p[1];
        p = svgPaths.get(activeIndex).getMappedPoint(progress[activeIndex] + 1);
        mappedPoints[n * 2] = p[0];
        mappedPoints[n * 2 + 1] = p[1];

        // Both arrays are mapped in place from content to screen coordinates.
        matrix.mapPoints(points);
        matrix.mapPoints(mappedPoints);

        overlay.setPath(points, mappedPoints, modes, colors, zoomScale, activeIndex);
    }

    void refresh() {
        invalidate();
    }

    public void drawAll(Canvas canvas, boolean inOverview) {
        drawStrokes(canvas, inOverview, false);
    }

    /**
     * Draws every stroke, widening the dot and line paints while drawing for the overview or a
     * thumbnail and dividing them back afterwards, so the shared paints end as they began.
     */
    public void drawStrokes(Canvas canvas, boolean inOverview, boolean downsample) {
        // Dots scale by overviewFactor and lines by overviewFactor2: the overview gives 4 and 4; a
        // thumbnail gives 4 and 2 with AppConfig.adsEnabled, otherwise 2 and 2.
        float overviewFactor = 4f;
        float overviewFactor2 = 4f;
        if (downsample) {
            overviewFactor2 = 2f;
        }
        if (!AppConfig.adsEnabled) {
            overviewFactor = overviewFactor2;
        }
        if (inOverview || downsample) {
            pointPaint.setStrokeWidth(pointPaint.getStrokeWidth() * overviewFactor);
            linePaint.setStrokeWidth(linePaint.getStrokeWidth() * overviewFactor2);
        }
        // Black styles paint active dots white, so a thumbnail without ads gets a gray background
        // in that case.
        if (!AppConfig.adsEnabled && downsample && lineStyle.isBlack()) {
            canvas.drawColor(grayColor);
        }

        for (int i = 0; i < svgPaths.size(); ++i) {
            SvgLoader.SvgPath svgPath = svgPaths.get(i);
            boolean isSelected = i == activeIndex;
            pointPaint.setColor(lineStyle.isBlack() && isSelected ?
                    Color.WHITE : svgPath.color);
            linePaint.setColor(svgPath.color);

            int limit = progress[i];
            // A finished stroke passes its full point count instead of count minus one; limit * 4
            // converts points to edge floats.
            if (limit == svgPath.getPointCount() - 1) {
                limit = svgPath.getPointCount();
            }

            drawStroke(canvas, svgPath, limit * 4, i, inOverview, downsample);
        }
        if (inOverview || downsample) {
            pointPaint.setStrokeWidth(pointPaint.getStrokeWidth() / overviewFactor);
            linePaint.setStrokeWidth(linePaint.getStrokeWidth() / overviewFactor2);
        }
    }

    /**
     * Maps the active stroke's last connected point to screen coordinates and tests it against the
     * view's on-screen rectangle moved to start at y 0; a rectangle from y 120 to 2000 becomes 0
     * to 1880.
     */
    public boolean isCurrentPointVisible() {
        float[] point = svgPaths.get(activeIndex).getPoint(progress[activeIndex]);

        viewMatrix.mapPoints(point);

        Rect globalVisibleRect = new Rect();
        getGlobalVisibleRect(globalVisibleRect);
        globalVisibleRect.offset(0, -globalVisibleRect.top);

        return globalVisibleRect.contains((int) point[0], (int) point[1]);
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isOverviewShown() {
        return overviewVisible;
    }

    public List<SvgLoader.SvgPath> getData() {
        return svgPaths;
    }

    /**
     * Returns the live progress array, or null when nothing is loaded or every entry is still 0.
     */
    public int[] getLastIndexes() {
        if (progress == null) {
            return null;
        }
        for (int i : progress) {
            if (i != 0) return progress;
        }
        return null;
    }

    /**
     * Only the all-zero ARGB value counts; a pixel with alpha 0 but any color bits set does not.
     */
    boolean isTransparent(int pixel) {
        return pixel == 0;
    }

    /**
     * Renders the recolored SVG plus the current strokes into an 800 pixel square, crops equal
     * margins from all four sides and scales the result to 486 by 486. The context must be a
     * ConnectDotActivity, as it is cast to one.
     */
    public Bitmap renderThumbnail() {
        Bitmap image = BitmapUtil.createBitmap(800, 800,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        ConnectDotActivity connectDotActivity = (ConnectDotActivity) getContext();
        try {
            String recoloredSvg = SvgLoader.readSvgTextRecolored(connectDotActivity,
                    connectDotActivity.data.uri, 6, true, true, true,
                    toHexColor(svgPaths.get(0).color));
            SVG svg = SVG.getFromString(recoloredSvg);
            svg.renderToCanvas(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        float outputSize = 800f;
        float border = 10;
        // 800 / 2048 = 0.390625 fits the whole content square into the bitmap.
        float targetSize = outputSize / 2048f;
        Matrix m = new Matrix();
        m.postScale(targetSize, targetSize);
        canvas.setMatrix(m);

        drawStrokes(canvas, false, true);

        // crop the transparent border
        int top = 0;
        // Each scan skips a 10 pixel border and stops at the first non-transparent pixel; if none
        // turns up, the defaults 0 and 800 remain.
        topLoop: for (int i = (int) border; i < image.getHeight(); ++i) {
            for (int j = (int) border; j < image.getWidth() - border; ++j) {
                if (!isTransparent(image.getPixel(j, i))) {
                    top = i;
                    break topLoop;
                }
            }
        }
        int bottom = 800;
        bottomLoop: for (int i = image.getHeight() - (int) border; i >= (int) border; --i) {
            for (int j = (int) border; j < image.getWidth() - (int) border; ++j) {
                if (!isTransparent(image.getPixel(j, i))) {
                    bottom = i;
                    break bottomLoop;
                }
            }
        }
        int left = 0;
        leftLoop: for (int i = (int) border; i < image.getWidth(); ++i) {
            for (int j = (int) border; j < image.getHeight() - (int) border; ++j) {
                if (!isTransparent(image.getPixel(i, j))) {
                    left = i;
                    break leftLoop;
                }
            }
        }
        int right = 800;
        rightLoop: for (int i = image.getWidth() - (int) border; i >= (int) border; --i) {
            for (int j = (int) border; j < image.getHeight() - (int) border; ++j) {
                if (!isTransparent(image.getPixel(i, j))) {
                    right = i;
                    break rightLoop;
                }
            }
        }

        // The smallest margin minus one is cut from every side, keeping the crop square and
        // centred: margins 100, 100, 150, 150 give 99 and a 602 pixel image. A fully transparent
        // image gives -1, which pads to 802.
        int cropMargin = Math.min(Math.min(top, image.getHeight() - bottom), Math.min(left, image.getWidth() - right)) - 1;
        int croppedSize = (int) outputSize - cropMargin * 2;
        Bitmap croppedImage = Bitmap.createBitmap(croppedSize, croppedSize,
                Bitmap.Config.ARGB_8888);
        // The scale is cleared so the crop copies pixels one to one into the new bitmap.
        canvas.setMatrix(null);
        canvas.setBitmap(croppedImage);
        canvas.drawBitmap(image, -cropMargin, -cropMargin, null);
        image = croppedImage;

        image = Bitmap.createScaledBitmap(image, 486, 486, true);
        return image;
    }

    /**
     * Formats the RGB channels as #rrggbb in lower case, padding each to two digits and dropping
     * alpha: red 10, green 255, blue 0 gives #0aff00.
     */
    String toHexColor(int color) {
        int[] colors = new int[] {
                Color.red(color),
                Color.green(color),
                Color.blue(color)
        };
        String hexColor = "#";
        for (int i : colors) {
            if (i < 0x10) {
                hexColor += "0";
            }
            hexColor += Integer.toHexString(i);
        }
        return hexColor;
    }

    void toggleMirror() {
        mirrored = !mirrored;
        invalidate();
    }

    /**
     * Sets every stroke to its second-to-last point, makes stroke 0 active and zooms onto it.
     */
    public void reset() {
        for (int i = 0; i < progress.length; ++i) {
            progress[i] = svgPaths.get(i).getPointCount() - 2;
        }
        activeIndex = 0;
        applyViewMatrix(viewMatrix);
        focusCurrentStroke();
    }

    /**
     * Zooms to the next tagged point of the active stroke and moves progress there, cycling
     * through the tags in list order and wrapping to the first. With one stroke the list is filled
     * once and kept; with several it is rebuilt from the active stroke on each call and the index
     * restarts if the new list is shorter.
     */
    void showNextHint() {
        if (svgPaths.get(activeIndex).tags.isEmpty()) {
            return;
        }
        if (svgPaths.size() == 1) {
            if (hintList.isEmpty()) {
                hintList.addAll(svgPaths.get(activeIndex).tags);
            }
        }
        else {
            hintList.clear();
            hintList.addAll(svgPaths.get(activeIndex).tags);
            if (hintIndex >= hintList.size()) {
                hintIndex = 0;
            }
        }

        animateToPoint((int) hintList.get(hintIndex), false);
        if (hintIndex + 1 < hintList.size()) {
            ++hintIndex;
        }
        else {
            hintIndex = 0;
        }
    }

    /**
     * Sets the active stroke's progress to point, or to progress + 1 when next is true, capped at
     * count minus two so the stroke stays unfinished, then runs the same 400 ms 5x zoom as
     * zoomToPoint without waiting for a size; with 10 points, 12 becomes 8.
     */
    void animateToPoint(int point, boolean next) {
        if (next) {
            point = progress[activeIndex] + 1;
        }
        if (point >= svgPaths.get(activeIndex).getPointCount() - 1) {
            point = svgPaths.get(activeIndex).getPointCount() - 2;
        }

        progress[activeIndex] = point;
        // The zoom target is clamped to point 0 for negative input.
        float[] target = svgPaths.get(activeIndex).getPoint(Math.max(0, point));

        Matrix newMatrix = new Matrix();

        float[] tempMatrixValues = new float[9];
        newMatrix.getValues(tempMatrixValues);

        newMatrix.postTranslate(getWidth() / 2f - target[0], getHeight() / 2f - target[1]);
        newMatrix.postScale(5f, 5f, getWidth() / 2f, getHeight() / 2f);

        float[] targetValues = new float[9];
        float[] currentValues = new float[9];
        newMatrix.getValues(targetValues);
        viewMatrix.getValues(currentValues);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(400);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();

                tempMatrixValues[Matrix.MSCALE_X] = tempMatrixValues[Matrix.MSCALE_Y] =
                        currentValues[Matrix.MSCALE_X] + (targetValues[Matrix.MSCALE_X] - currentValues[Matrix.MSCALE_X]) * fraction;
                tempMatrixValues[Matrix.MTRANS_X] = currentValues[Matrix.MTRANS_X] + (targetValues[Matrix.MTRANS_X] - currentValues[Matrix.MTRANS_X]) * fraction;
                tempMatrixValues[Matrix.MTRANS_Y] = currentValues[Matrix.MTRANS_Y] + fraction * (targetValues[Matrix.MTRANS_Y] - currentValues[Matrix.MTRANS_Y]);

                Matrix m = new Matrix();
                m.setValues(tempMatrixValues);

                zoomController.setMatrix(m);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                onZoomStart();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the dash animation; needs attach to have set overlay.
        overlay.stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (svgPaths != null) {
            // Strokes are stored in content coordinates, so the matrix goes onto the canvas
            // instead of onto each point.
            canvas.concat(viewMatrix);

            drawAll(canvas, false);

            // The segment being animated is drawn on top, up to its current tip.
            if (lineAnimator != null) {
                linePaint.setColor(currentColor);
                canvas.drawLine(lineStart[0], lineStart[1], lineCurrent[0], lineCurrent[1],
                        linePaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w > 0 && h > 0) {
            // The content space is 2048 by 2048 for any view size.
            zoomController.setSize(w, h, 2048, 2048);

            // A puzzle that loaded already finished is shown fully zoomed out at once; callback is
            // cleared first, so animateReset reports no onComplete and no further callback events
            // follow.
            if (initialized) {
                initialized = false;
                callback = null;
                animateReset(0);
            }
            if (overview != null) {
                overview.setSize(w, h);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused while a move animation runs.
        if (animating) return false;

        if (callback != null) {
            // A drag test in screen pixels: a release after moving past the threshold raises
            // onLongPress, at most once per 500 ms.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDown.set(event.getX(), event.getY());
                moved = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (!moved) {
                    double dist = Math.pow(event.getX() - touchDown.x, 2) +
                            Math.pow(event.getY() - touchDown.y, 2);
                    if (dist > dragThresholdSquared) {
                        moved = true;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (moved && System.currentTimeMillis() - lastLongPressTime > 500) {
                    lastLongPressTime = System.currentTimeMillis();
                    callback.onLongPress();
                }
            }
        }

        // Every accepted event still reaches the zoom controller and the tap detector, so panning
        // and taps work alongside the drag test.
        zoomController.handleTouch(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * The static accessors below give the package's other classes access to private state; they
     * hand out the live objects.
     */
    static double getHitRadiusSquared() {
        return hitRadiusSquared;
    }

    static Callback getCallback(ConnectDotView view) {
        return view.callback;
    }

    static int getActiveIndex(ConnectDotView view) {
        return view.activeIndex;
    }

    static float getZoomScale(ConnectDotView view) {
        return view.zoomScale;
    }

    static List<SvgLoader.SvgPath> getStrokes(ConnectDotView view) {
        return view.svgPaths;
    }

    static float[] getLineEnd(ConnectDotView view) {
        return view.lineEnd;
    }

    static Matrix getInvertedMatrix(ConnectDotView view) {
        return view.invertedMatrix;
    }

    static int[] getProgress(ConnectDotView view) {
        return view.progress;
    }

    static Matrix getViewMatrix(ConnectDotView view) {
        return view.viewMatrix;
    }

    static Overlay getOverlay(ConnectDotView view) {
        return view.overlay;
    }

    static OverviewView getOverview(ConnectDotView view) {
        return view.overview;
    }

    static float[] getLineStart(ConnectDotView view) {
        return view.lineStart;
    }

    static float[] getLineCurrent(ConnectDotView view) {
        return view.lineCurrent;
    }

    static void setAnimating(ConnectDotView view, boolean animating) {
        view.animating = animating;
    }

    static void setLineEnd(ConnectDotView view, float[] lineEnd) {
        view.lineEnd = lineEnd;
    }

    static void setComplete(ConnectDotView view, boolean complete) {
        view.complete = complete;
    }

    static void setLineStart(ConnectDotView view, float[] lineStart) {
        view.lineStart = lineStart;
    }

    static int findUnfinishedStrokeOf(ConnectDotView view) {
        return view.findUnfinishedStroke();
    }

    static void selectStroke(ConnectDotView view, int index) {
        view.setCurrentStroke(index);
    }

    static void applyViewMatrix(ConnectDotView view, Matrix matrix) {
        view.applyViewMatrix(matrix);
    }

    /**
     * Packs a stroke index and an edge float offset into one SparseArray key: stroke 2, offset 8
     * gives 2000008. Keys stay distinct only while offsets stay below 1,000,000.
     */
    static int rotationKey(int index, int subindex) {
        return index * 1000000 + subindex;
    }

    /**
     * Black shades switch label outlines and the overlay text background to gray and the hit guide
     * to white; other shades use white backgrounds and the stroke color. Setting the current style
     * again does nothing.
     */
    public void setLineStyle(ConnectDotStyle lineStyle) {
        if (this.lineStyle != lineStyle) {
            this.lineStyle = lineStyle;

            boolean isBlackStyle = lineStyle.shade == ConnectDotStyle.Shade.BLACK;
            outlinePaint.setColor(isBlackStyle ? grayColor : Color.WHITE);
            overlay.setTextBgColor(isBlackStyle ? grayColor : Color.WHITE);
            overlay.setColor(isBlackStyle ? Color.WHITE : currentColor);
            invalidate();
        }
    }

    public void setOverviewShow(boolean overviewShow) {
        this.overviewVisible = overviewShow;
    }

    /**
     * The 400 ms animated form of animateReset.
     */
    void resetView() {
        animateReset(400);
    }

    /**
     * Hides the overlay and number labels, animates from the current matrix to the controller's
     * reset matrix over duration ms and reports onComplete at the end when a callback is set;
     * duration 0 jumps straight to the end.
     */
    void animateReset(int duration) {
        animating = true;
        overlay.stopAnimation();
        overlay.setVisibility(View.INVISIBLE);
        hitsEnabled = false;

        final Matrix startMatrix = new Matrix();
        final float[] tempMatrixValues = new float[9];
        startMatrix.getValues(tempMatrixValues);

        // The real listeners come off so resetMatrix reaches only the capture listener and the
        // view does not jump; they are added back right after.
        Set listeners = zoomController.takeListeners();
        // captures the matrix produced by the reset below
        zoomController.addListener(new ZoomController.MatrixListener() {
            @Override
            public void onMatrixChanged(Matrix matrix, boolean scaleChanged) {
                startMatrix.set(matrix);
            }
        });
        zoomController.resetMatrix();
        // drops the capturing listener again
        zoomController.takeListeners();
        for (Object listener : listeners) {
            zoomController.addListener((ZoomController.MatrixListener) listener);
        }

        final float[] targetValues = new float[9];
        final float[] currentValues = new float[9];
        // startMatrix now holds the reset target, which requires resetMatrix to report through its
        // listeners before returning; otherwise it stays identity.
        startMatrix.getValues(targetValues);
        viewMatrix.getValues(currentValues);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            Matrix m = new Matrix();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();

                tempMatrixValues[Matrix.MSCALE_X] = tempMatrixValues[Matrix.MSCALE_Y] =
                        currentValues[Matrix.MSCALE_X] + (targetValues[Matrix.MSCALE_X] - currentValues[Matrix.MSCALE_X]) * fraction;
                tempMatrixValues[Matrix.MTRANS_X] = currentValues[Matrix.MTRANS_X] + (targetValues[Matrix.MTRANS_X] - currentValues[Matrix.MTRANS_X]) * fraction;
                tempMatrixValues[Matrix.MTRANS_Y] = currentValues[Matrix.MTRANS_Y] + fraction * (targetValues[Matrix.MTRANS_Y] - currentValues[Matrix.MTRANS_Y]);

                m.setValues(tempMatrixValues);

                zoomController.setMatrix(m);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        animator.start();
    }

    /**
     * Minimap: draws every stroke scaled from the content square to the view width and outlines
     * the area the main view shows. setDotView and setSize must be called before it draws, since
     * onDraw and updateRect use them.
     */
    public static class OverviewView extends View {
        private ConnectDotView dotView;
        private RectF viewRect = new RectF();
        private Paint framePaint;
        private int viewWidth;
        private int viewHeight;
        private Matrix scaleMatrix = new Matrix();

        public OverviewView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);

            framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(Color.BLACK);
            // Frame width of 8 density-independent pixels.
            framePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 8f);
            
            AppUtils.resetViewPaints(this, framePaint, framePaint);
        }

        public void setDotView(ConnectDotView dotView) {
            this.dotView = dotView;
        }

        public void setSize(int w, int h) {
            viewWidth = w;
            viewHeight = h;
        }

        /**
         * Maps the main view's rectangle through the inverted view matrix into content
         * coordinates; onDraw's scale then shrinks it along with the strokes.
         */
        public void updateRect(Matrix matrix) {
            viewRect.set(0, 0, viewWidth, viewHeight);

            matrix.mapRect(viewRect);

            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            canvas.concat(scaleMatrix);

            dotView.drawAll(canvas, true);

            canvas.drawRect(viewRect, framePaint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            // Both axes use the width's factor: a 512 pixel wide overview gives 0.25.
            float scale = w / 2048f;
            scaleMatrix.setScale(scale, scale);
        }
    }

    /**
     * Draws pulsing markers above the puzzle in screen coordinates: a dot and label at each
     * stroke's last connected point and, while the hit guide is on, a dashed line to the active
     * stroke's next point plus that point's dot and label.
     */
    public static class Overlay extends View implements ValueAnimator.AnimatorUpdateListener {
        /**
         * A third of the hit radius, about 8.53; dashes and gaps are each two units, about 17.07.
         */
        private static final float dashUnit = (float) Math.sqrt(hitRadiusSquared) / 3f;

        private Path path = new Path();
        private Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint hitPaint;
        private ValueAnimator dashAnimator;

        /**
         * Screen positions from applyViewMatrix; the last pair is the active stroke's next point.
         */
        private float[] points;
        private float[] labelPositions;
        private int[] labelNumbers;
        private int[] pointColors;
        private float zoom;
        private Paint labelPaint;
        /**
         * While set, setPath leaves visibility alone.
         */
        private boolean paused;

        private float labelSize;
        private int textBgColor = Color.WHITE;
        private float[] dashIntervals;
        private boolean showHit;
        private float dashPhase;

        public Overlay(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);

            pathPaint.setStyle(Paint.Style.FILL);
            pathPaint.setStrokeCap(Paint.Cap.ROUND);
            pathPaint.setColor(Color.BLACK);
            AppUtils.resetViewPaints(this, null, pathPaint);

            hitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            hitPaint.setStyle(Paint.Style.STROKE);
            hitPaint.setStrokeCap(Paint.Cap.ROUND);
            hitPaint.setStrokeWidth(6f);
            dashIntervals = new float[] { dashUnit * 2f, dashUnit * 2f };
        }

        /**
         * Cancels the pulse and marks the overlay paused so setPath no longer changes its
         * visibility.
         */
        public void stopAnimation() {
            paused = true;
            if (dashAnimator != null) {
                dashAnimator.cancel();
            }
        }

        public void pauseAnimation() {
            paused = true;
            setVisibility(View.INVISIBLE);
            if (dashAnimator != null) {
                dashAnimator.pause();
            }
        }

        public void resumeAnimation() {
            paused = false;
            setVisibility(View.VISIBLE);
            if (dashAnimator != null) {
                dashAnimator.resume();
            }
        }

        /**
         * Stores the markers and brightens each color in place (HSV value doubled, capped at 1),
         * then rebuilds the hit guide from the last slot to the active stroke's slot. Unless
         * paused, the overlay shows only at zoom above 1.
         */
        public void setPath(float[] points,
                            float[] labelPositions,
                            int[] labelNumbers,
                            int[] pointColors,
                            float zoom,
                            int index) {
            this.points = points;
            this.zoom = zoom;
            this.labelPositions = labelPositions;
            this.labelNumbers = labelNumbers;
            this.pointColors = pointColors;
            float[] hsvColor = new float[3];
            for (int i = 0; i < pointColors.length; ++i) {
                Color.colorToHSV(pointColors[i], hsvColor);
                hsvColor[2] = Math.min(1f, hsvColor[2] * 2f);
                this.pointColors[i] = Color.HSVToColor(hsvColor);
            }

            path.reset();
            path.moveTo(points[points.length - 2], points[points.length - 1]);
            path.lineTo(points[index * 2], points[index * 2 + 1]);

            if (!paused) {
                setVisibility(zoom > 1f ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // No pulsing when zoomed out or before the first setPath.
            if (points == null || !(zoom > 1f)) return;

            float progress = animation.getAnimatedFraction();

            // Dot size grows with zoom: at zoom 5 it runs from 8.53 * 5 / 2.6, about 16.4, to
            // about 32.8 as progress goes from 0 to 1 and back.
            float newDashSize = dashUnit * (progress + 1f) * (zoom / 1f / 2.6f);
            pathPaint.setStrokeWidth(newDashSize);

            // labelPaint is set by attach; with labelSize 8 at zoom 5 the text pulses between 48
            // and 57.6.
            labelPaint.setTextSize(
                    labelSize * (1f + progress * 0.2f) * zoom * 1.2f
            );

            ViewCompat.postInvalidateOnAnimation(this);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (points != null) {
                if (showHit) {
                    // dashPhase grows by one per draw, so the dashes creep along the guide as
                    // frames arrive.
                    hitPaint.setPathEffect(new DashPathEffect(dashIntervals, dashPhase++));
                    canvas.drawPath(path, hitPaint);

                    // With the guide on, every slot including the next-point slot gets a dot;
                    // otherwise the last slot is skipped. On a non-white background every dot is
                    // white.
                    for (int i = 0; i < pointColors.length; ++i) {
                        pathPaint.setColor(textBgColor == Color.WHITE ? pointColors[i] : Color.WHITE);
                        canvas.drawPoints(points, i * 2, 2, pathPaint);
                    }
                }
                else {
                    for (int i = 0; i < pointColors.length - 1; ++i) {
                        pathPaint.setColor(textBgColor == Color.WHITE ? pointColors[i] : Color.WHITE);
                        canvas.drawPoints(points, i * 2, 2, pathPaint);
                    }
                }
            }
            if (labelPositions != null) {
                // The next-point label follows the same rule as its dot.
                int labelCount = showHit ? labelNumbers.length : labelNumbers.length - 1;
                for (int i = 0; i < labelCount; ++i) {
                    // Outline pass in the background color with a width that scales with zoom,
                    // then a fill pass.
                    labelPaint.setStrokeWidth(zoom * 1.1f);
                    labelPaint.setStyle(Paint.Style.STROKE);
                    labelPaint.setColor(textBgColor);
                    canvas.drawText(
                            String.valueOf(labelNumbers[i]),
                            labelPositions[i * 2],
                            labelPositions[i * 2 + 1],
                            labelPaint
                    );
                    labelPaint.setStrokeWidth(1f);
                    labelPaint.setStyle(Paint.Style.FILL);
                    labelPaint.setColor(textBgColor == Color.WHITE ? pointColors[i] : Color.WHITE);
                    canvas.drawText(
                            String.valueOf(labelNumbers[i]),
                            labelPositions[i * 2],
                            labelPositions[i * 2 + 1],
                            labelPaint
                    );
                }
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);

            // Created on the first focus gain only: 800 ms, repeating back and forth without end,
            // so progress goes 0 to 1 to 0.
            if (hasFocus && dashAnimator == null) {
                dashAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
                dashAnimator.setRepeatCount(ValueAnimator.INFINITE);
                dashAnimator.setRepeatMode(ValueAnimator.REVERSE);
                dashAnimator.addUpdateListener(this);
                dashAnimator.start();
            }
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);

            // Hides the overlay and pauses the pulse while the window is hidden, and restores both
            // when it shows again.
            if (visibility == VISIBLE) {
                resumeAnimation();
            }
            else {
                pauseAnimation();
            }
        }

        public void setColor(int color) {
            hitPaint.setColor(color);
        }

        /**
         * Restarts the dash pattern from phase 0.
         */
        public void setShowHit(boolean showHit) {
            this.showHit = showHit;
            dashPhase = 0f;
        }

        public void setTextBgColor(int textBgColor) {
            this.textBgColor = textBgColor;
        }
    }
}
