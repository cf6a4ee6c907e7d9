/*
 * Keeps one Matrix that maps image coordinates into a view, and reshapes it from touch input:
 * fit-to-view on resize, one- or two-finger panning, and pinch zoom within bounds. setSize must
 * run first, since resetMatrix derives the fit scale and zoom limits from the view and image
 * sizes. handleTouch feeds each event to the ScaleGestureDetector, which scales the matrix in
 * place, then pans by how far the touch or focus point moved. Registered MatrixListeners receive
 * the matrix whenever a pan, reset or setMatrix dispatches it.
 */
package com.e.d2d;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import app.drawing.ZoomController;

import java.util.HashSet;
import java.util.Set;

public class ZoomPanController {
    PointF currentPoint = new PointF();
    PointF previousPoint = new PointF();
    ScaleGestureDetector scaleDetector;
    Matrix matrix = new Matrix();
    Set listeners = new HashSet();
    boolean sized;
    int viewWidth;
    int viewHeight;
    int imageWidth;
    int imageHeight;
    float minScale;
    float maxScale;
    /**
     * Fraction of the fit scale used as the zoom-out limit; read only when resetMatrix runs.
     */
    float minScaleFactor = 0.53f;
    float currentScale;
    float[] matrixValues = new float[9];
    boolean multiTouch;
    RectF displayRect = new RectF();
    Handler handler = new Handler();
    boolean moved;
    boolean scaling;
    boolean scaleEnded;
    boolean notifyListeners = true;
    boolean skipNextMove;
    float touchSlop;

    public ZoomPanController(Context context, ZoomController.MatrixListener listener) {
        listeners.add(listener);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(final ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                float futureScale = currentScale * scale;
                // Steps reaching or passing either bound are dropped, yet true is still returned
                // so the detector restarts from the current span instead of accumulating them.
                if (minScale >= futureScale || futureScale >= maxScale) {
                    return true;
                }
                if (multiTouch) {
                    // No dispatch here; moved becomes true, so the next ACTION_MOVE posts the
                    // translation and dispatches both changes.
                    matrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
                    currentScale = futureScale;
                    moved = true;
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(final ScaleGestureDetector detector) {
                scaling = true;
                return true;
            }

            @Override
            public void onScaleEnd(final ScaleGestureDetector detector) {
                scaling = false;
                scaleEnded = true;
            }
        });
        // Integer division, so a scaled slop of 24 px gives 4 px.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 5;
    }

    private void dispatchMatrix() {
        if (this.notifyListeners)
            for (ZoomController.MatrixListener listener : (Set<ZoomController.MatrixListener>) listeners) {
                // The flag is false while a pinch is in progress.
                listener.onMatrixChanged(matrix, !scaling);
            }
    }

    public void addListener(ZoomController.MatrixListener listener) {
        listeners.add(listener);
    }

    /**
     * Hands over all listeners and leaves none, so nothing is notified until one is added again.
     */
    public Set takeListeners() {
        Set copy = new HashSet();
        copy.addAll(listeners);
        listeners.clear();
        return copy;
    }

    public void resetMatrix() {
        int vw = viewWidth, vh = viewHeight, iw = imageWidth, ih = imageHeight;
        float vr = vw / (float) vh;
        float ir = iw / (float) ih;
        // Fits the whole image, e.g. view 1080x1920 and image 1000x1000 give ratio 0.5625 against
        // 1, so scale 1.08, minScale about 0.57, maxScale min(25.92, 10) = 10.
        if (vr <= ir) {
            currentScale = vw / (float) iw;
        } else {
            currentScale = vh / (float) ih;
        }
        minScale = minScaleFactor * currentScale;
        maxScale = currentScale * 24;
        maxScale = Math.min(maxScale, 10.0f);
        // Centers the scaled image; in that example tx = 0 and ty = (1920 - 1080) / 2 = 420.
        float tx = (vw - currentScale * iw) / 2.0f;
        float ty = (vh - currentScale * ih) / 2.0f;
        matrix.reset();
        matrix.postScale(currentScale, currentScale);
        matrix.postTranslate(tx, ty);
        dispatchMatrix();
    }


    public void onDragStart() {

    }

    public void setSize(final int vw, final int vh, final int iw, final int ih) {
        sized = true;
        viewWidth = vw;
        viewHeight = vh;
        imageWidth = iw;
        imageHeight = ih;
        resetMatrix();
    }

    public boolean isSized() {
        return sized;
    }

    public void handleTouch(MotionEvent event) {
        multiTouch = event.getPointerCount() > 1;
        scaleDetector.onTouchEvent(event);
        // The previous point is saved before the new one is read, so dx and dy measure a single
        // event step.
        previousPoint.set(currentPoint);
        if (multiTouch) {
            currentPoint.set(scaleDetector.getFocusX(), scaleDetector.getFocusY());
        } else {
            currentPoint.set(event.getX(), event.getY());
        }
        // after a pointer is lifted the focus point jumps, so the next event is ignored
        if (skipNextMove) {
            skipNextMove = false;
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                onDragStart();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = currentPoint.x - previousPoint.x;
                float dy = currentPoint.y - previousPoint.y;
                // Slop applies only until the first pan of a gesture; after that every move
                // translates.
                if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    matrix.postTranslate(dx, dy);
                    dispatchMatrix();
                    moved = true;
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                skipNextMove = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                skipNextMove = true;
                break;
        }
    }

    /**
     * Takes effect only at the next resetMatrix, which recomputes minScale.
     */
    public void setMinScale(final float factor) {
        minScaleFactor = factor;
    }

    public void setMatrix(final Matrix m) {
        m.getValues(matrixValues);
        // Only the X scale entry is read, so the zoom bounds assume uniform scaling; minScale and
        // maxScale stay as they were.
        currentScale = matrixValues[Matrix.MSCALE_X];
        matrix.set(m);
        dispatchMatrix();
    }

}
