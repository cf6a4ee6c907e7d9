/*
 * Draws a numbered connect-the-dots tutorial. Points loaded from an SVG asset are fitted to the
 * view in onSizeChanged, then the segment from each point to the next is animated, and each
 * finished segment advances currentStep. After startPulse the first steps chain by themselves with
 * 400 ms pauses; later steps wait for a tap near the next point, and the last point is joined back
 * to the first. A pulsing animator enlarges the current dot and label, a companion view follows
 * the next point, and from step 5 a tinted mask with a hole around that point is drawn.
 */
package com.e.d2d;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import app.drawing.FloatMath;
import app.drawing.ZoomController;
import com.galnerex.connect.SvgLoader;

public class SampleConnectView extends View implements ValueAnimator.AnimatorUpdateListener {

    public interface StepListener {
        void onStepFinished(int currentStep, boolean isLast);
    }

    private Paint paint;
    // [startX, startY, endX, endY, startX, startY, endX, endY, ...]
    private float[] lineSegments;
    private float[] labelPoints; // [centerX, centerY, centerX, centerY, ...]
    private int maskColor;
    /**
     * Points in the SVG's own coordinates, left unchanged so that every resize rescales from the
     * originals.
     */
    private float[] sourcePoints;
    /**
     * View-space copy of sourcePoints with x and y interleaved; half its length is the point count
     * that bounds every step.
     */
    private float[] scaledPoints;
    private float dotRadius;
    /**
     * Index of the point the path has reached; currentStep segments are drawn solid, and it ends
     * at the point count once the closing segment finishes.
     */
    private int currentStep;
    private float[] connectorPoints = new float[4]; // [startX, startY, endX, endY] currently drawn connector
    private float textSize, activeTextSize;
    private View animateView;
    /**
     * Set at step 5; makes onDraw paint the mask and gives positionAnimateView its other offsets.
     */
    private boolean finished = false;
    private Path maskPath = new Path();
    private StepListener listener;
    /**
     * Pulsed sizes for the current dot and label, from 1x to 2x the base values.
     */
    private float activeRadius;
    private ValueAnimator pulseAnimator;

    public SampleConnectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        AppUtils.resetView(this);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeCap(Paint.Cap.ROUND);

        maskColor = ContextCompat.getColor(context, R.color.mask);
        // Starts disabled, so taps are ignored and the in-progress connector is drawn.
        setEnabled(false);

        try {
            sourcePoints = ((SvgLoader.SvgPath) SvgLoader.loadSvg(context, Uri.parse("asset:/0")).get(0)).coords;

            scaledPoints = new float[sourcePoints.length];
            labelPoints = new float[sourcePoints.length];
            // Four floats per point, because every point starts one segment.
            lineSegments = new float[sourcePoints.length * 2];
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setListener(StepListener listener) {
        this.listener = listener;
    }

    public void setAnimateView(final View view) {
        this.animateView = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call so that positioning runs once, after the view has been
                // laid out.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                positionAnimateView();
            }
        });
    }

    public void hideAnimateView() {
        // Clearing finished stops onDraw painting the mask; animateView must already be set.
        finished = false;
        animateView.setVisibility(GONE);
        invalidate();
    }

    public void startPulse() {
        // The fraction runs 0 to 1 and back, 800 ms each way, without end; onAnimationUpdate turns
        // it into sizes.
        pulseAnimator = ValueAnimator.ofFloat(0, 1);
        pulseAnimator.setDuration(800);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.addUpdateListener(this);
        pulseAnimator.start();

        // After 400 ms the current step's segment is animated, which starts the automatic chain in
        // animateSegment.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateSegment(
                        scaledPoints[currentStep * 2],
                        scaledPoints[currentStep * 2 + 1],
                        scaledPoints[(currentStep + 1) * 2],
                        scaledPoints[(currentStep + 1) * 2 + 1]);
            }
        }, 400);
    }


    void positionAnimateView() {
        // Once currentStep is at the last index there is no next point, so nothing is moved.
        if (currentStep >= scaledPoints.length / 2 - 1) return;

        float dimension = getResources().getDimension(R.dimen.sample_animate_view_width);
        // Offsets are fractions of the companion view's width dimension, anchoring it on the next
        // point; finished picks a different anchor.
        animateView.setTranslationX(scaledPoints[(currentStep + 1) * 2] - (finished ? 0.44f : 0.28f) * dimension);
        animateView.setTranslationY(scaledPoints[(currentStep + 1) * 2 + 1] - (finished ? 0.56f : 0.7f) * dimension);

        // mask covers the whole view except a hole around the next point
        maskPath.reset();
        // The rectangle and circle wind in opposite directions, so under the default non-zero fill
        // the circle becomes a hole of radius 0.2 × dimension.
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CCW);
        maskPath.addCircle(
                scaledPoints[(currentStep + 1) * 2],
                scaledPoints[(currentStep + 1) * 2 + 1],
                dimension * 0.2f,
                Path.Direction.CW);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float f = animation.getAnimatedFraction();
        // For example, dotRadius 10.8 and fraction 0.5 give 16.2, and the value doubles at the
        // peak.
        activeRadius = dotRadius * (1f + f);
        activeTextSize = textSize * (1f + f);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (pulseAnimator != null) {
            // Stops the endless repeat so it no longer invalidates a detached view.
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // drawLines counts floats, so currentStep*4 draws exactly the completed segments: step 3
        // draws 12 floats, which is three lines.
        canvas.drawLines(lineSegments, 0, currentStep * 4, paint);
        // While the view is disabled, the segment being animated is drawn from connectorPoints.
        if (!isEnabled()) canvas.drawLines(connectorPoints, paint);

        // After the closing segment, currentStep equals the point count and no dots or labels are
        // drawn.
        for (int i = 0; i < scaledPoints.length / 2 && currentStep < scaledPoints.length / 2; i++) {
            canvas.drawCircle(
                    scaledPoints[i * 2],
                    scaledPoints[i * 2 + 1],
                    i == currentStep ? activeRadius : dotRadius,
                    paint);
            paint.setTextSize(i == currentStep ? activeTextSize : textSize);
            // The current label gets a white stroke drawn under the black fill, giving it an
            // outline; paint is then restored to black fill for the others.
            if (i == currentStep) {
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawText(String.valueOf(i + 1), labelPoints[i * 2], labelPoints[i * 2 + 1], paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
            }
            canvas.drawText(String.valueOf(i + 1), labelPoints[i * 2], labelPoints[i * 2 + 1], paint);
        }

        // Clipping to the path with the hole tints everything except the circle around the next
        // point; it comes last so it covers lines and dots.
        if (finished) {
            canvas.clipPath(maskPath);
            canvas.drawColor(maskColor);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Starts from the unscaled points so that repeated resizes don't stack transforms.
        System.arraycopy(sourcePoints, 0, scaledPoints, 0, sourcePoints.length);

        final Matrix m = new Matrix();
        ZoomController zc = new ZoomController(getContext(), new ZoomController.MatrixListener() {
            @Override
            public void onMatrixChanged(Matrix matrix, boolean updateAll) {
                m.set(matrix);
            }
        });
        // m holds a fitting transform only if the controller reports its matrix to the listener
        // during this call; otherwise it stays identity.
        zc.setSizesAndScale(w, h, 2048, 2048, 0.8f);
        m.mapPoints(scaledPoints);

        int numPoints = scaledPoints.length / 2;

        // duplicate values for lines
        for (int i = 0; i < numPoints; i++) {
            // The last point pairs with point 0, so the final segment closes the shape.
            int nextIndex = (i < numPoints - 1 ? i + 1 : 0);
            lineSegments[i * 4] = scaledPoints[i * 2];
            lineSegments[i * 4 + 1] = scaledPoints[i * 2 + 1];

            lineSegments[i * 4 + 2] = scaledPoints[nextIndex * 2];
            lineSegments[i * 4 + 3] = scaledPoints[nextIndex * 2 + 1];
        }

        // set text sizes
        float base = Math.min(w, h) / 100f;
        // Sizes scale with the shorter side: a 1080×1920 view gives base 10.8, a dot radius of
        // 10.8, text of 32.4, and a stroke width equal to the radius.
        dotRadius = base;
        textSize = base * 3f;
        paint.setStrokeWidth(dotRadius);
        paint.setTextSize(textSize);

        Rect bounds = new Rect();
        // Bounds of two digits set every label offset, whatever the label's number.
        paint.getTextBounds("10", 0, 2, bounds);

        // These labels sit above their dot by half the text height plus a radius; index 9 needs at
        // least ten points.
        int[] upTextIndices = new int[]{0, 1, 2, 8, 9};
        for (int i = 0; i < upTextIndices.length; i++) {
            labelPoints[upTextIndices[i] * 2] = scaledPoints[upTextIndices[i] * 2];
            labelPoints[upTextIndices[i] * 2 + 1] = scaledPoints[upTextIndices[i] * 2 + 1] -
                    bounds.height() / 2f - dotRadius;
        }

        // drawText takes a baseline, so a full text height plus two radii puts these labels clear
        // below the dot.
        int[] downTextIndices = new int[]{4, 5, 6};
        for (int i = 0; i < downTextIndices.length; i++) {
            labelPoints[downTextIndices[i] * 2] = scaledPoints[downTextIndices[i] * 2];
            labelPoints[downTextIndices[i] * 2 + 1] = scaledPoints[downTextIndices[i] * 2 + 1] +
                    bounds.height() + dotRadius * 2;
        }

        // Point 3 (floats 6 and 7) gets its label on the right and point 7 (floats 14 and 15) on
        // the left, both vertically centred on the dot.
        labelPoints[6] = scaledPoints[6] + bounds.width() / 2 + dotRadius;
        labelPoints[7] = scaledPoints[7] + bounds.height() / 2f;
        labelPoints[14] = scaledPoints[14] - (bounds.width() / 2 + dotRadius);
        labelPoints[15] = scaledPoints[15] + bounds.height() / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets events pass through while the view is disabled or has no companion
        // view; otherwise every event is consumed, misses included.
        if (!isEnabled() || animateView == null) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (currentStep < scaledPoints.length / 2 - 1) {
                    float checkedPointX = scaledPoints[(currentStep + 1) * 2];
                    float checkedPointY = scaledPoints[(currentStep + 1) * 2 + 1];
                    double d = Math.hypot(event.getX() - checkedPointX, event.getY() - checkedPointY);

                    // A tap counts within eight radii of the next point, for example 86.4 px when
                    // dotRadius is 10.8.
                    if (d < dotRadius * 8) {
                        animateSegment(scaledPoints[currentStep * 2], scaledPoints[currentStep * 2 + 1],
                                checkedPointX, checkedPointY);
                    }
                }
                break;
        }
        return true;
    }

    private void animateSegment(final float startX, final float startY, final float endX, final float endY) {
        connectorPoints[0] = startX;
        connectorPoints[1] = startY;

        // The closing segment, recognised by its end x matching point 0, runs 200 ms; other
        // segments run 120 ms.
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f).setDuration(endX == scaledPoints[0] ? 200 : 120);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // The tip moves from the fixed start toward the target by the animated fraction,
                // through FloatMath.map.
                connectorPoints[2] = FloatMath.map(f, 0, 1, connectorPoints[0], endX);
                connectorPoints[3] = FloatMath.map(f, 0, 1, connectorPoints[1], endY);
                invalidate();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (currentStep < scaledPoints.length / 2) {
                    currentStep++;

                    // Reaching the last point at once animates the closing segment back to point
                    // 0.
                    if (currentStep == scaledPoints.length / 2 - 1) {
                        animateSegment(endX, endY,
                                scaledPoints[0], scaledPoints[1]);

                    } else if (currentStep < 5) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animateSegment(
                                        scaledPoints[currentStep * 2],
                                        scaledPoints[currentStep * 2 + 1],
                                        scaledPoints[(currentStep + 1) * 2],
                                        scaledPoints[(currentStep + 1) * 2 + 1]);
                            }
                        }, 400);
                    } else {
                        setEnabled(true);
                    }

                    // This is the only place finished is set to true, which turns on the mask.
                    if (currentStep == 5) finished = true;

                    invalidate();
                    // Runs after finished may have changed, so the companion view and the hole
                    // move to the new next point with the right offsets.
                    positionAnimateView();

                    // isLast is true only after the closing segment ends, when currentStep equals
                    // the point count.
                    if (listener != null)
                        listener.onStepFinished(currentStep,
                                currentStep == scaledPoints.length / 2);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Disabling at the start blocks taps during the animation and makes onDraw show
                // the connector.
                setEnabled(false);
            }
        });
        va.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
