/*
 * Turns raw touches into gesture flags and zoom: each event first updates the flags in
 * trackGesture, then goes to the ZoomController, which answers with a new matrix that
 * setImageMatrix applies, and only then reaches the outside listener. The flags are cleared after
 * that listener has seen the final up or cancel. The controller learns the view and image sizes
 * from fitContent, which runs whenever either changes. A long press is a delayed Runnable on the
 * main looper that a second finger, a move past touch slop or a lift cancels.
 */
package com.e.d2d.color;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import app.drawing.ZoomController;

/**
 * An image view that a ZoomController pinches (and, with single-finger drag, pans) through the
 * image matrix. Its own touch
 * listener runs the gestures first and then hands every event to the listener set from outside,
 * which reads isScaling, isDragging and isLongPressing.
 */
public class TouchImageView extends AppCompatImageView {

    /** Two fingers are down. */
    protected boolean isScaling;
    /** One finger pans the image (only with single-finger drag on). */
    protected boolean isDragging;
    /** The finger stayed still for the long-press timeout. */
    protected boolean isLongPressing;
    ZoomController zoomController;

    private OnTouchListener userTouchListener;
    private boolean singleFingerDrag = true;
    /**
     * Only caps what getMaxScale reports; it is never passed to the controller.
     */
    private float maxZoom = Float.MAX_VALUE;
    /**
     * The image size last given to the controller; 0 forces the next fitContent to call setSizes
     * again.
     */
    private int contentWidth, contentHeight;
    private float downX, downY;
    /**
     * Pixels a finger may move from its down point before it counts as a drag and cancels the long
     * press.
     */
    private final int touchSlop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // Set before performLongClick, so a long-click handler that reads the flag already
            // sees true.
            isLongPressing = true;
            performLongClick();
        }
    };

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        zoomController = new ZoomController(context, new ZoomController.MatrixListener() {
            @Override
            public void onMatrixChanged(Matrix matrix, boolean immediate) {
                setImageMatrix(matrix);
            }
        });
        // Goes to super because the override below only stores the outside listener.
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                trackGesture(event);
                zoomController.onTouchEvent(event);
                if (userTouchListener != null) {
                    userTouchListener.onTouch(v, event);
                }
                // Cleared after the outside listener has run, so on the last event it still reads
                // the gesture's flags.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    isScaling = isDragging = isLongPressing = false;
                }
                // Always consumes the event so the rest of the gesture keeps arriving; the outside
                // listener's answer is ignored.
                return true;
            }
        });
    }

    private void trackGesture(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handler.removeCallbacks(longPress);
                isScaling = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance from the down point: with a slop of 24, a move of (20, 16) gives about
                // 25.6 and counts as a drag.
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    handler.removeCallbacks(longPress);
                    // Once set it stays set until the lift, and it never starts after a second
                    // finger has gone down.
                    isDragging |= singleFingerDrag && !isScaling;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPress);
                break;
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        userTouchListener = l;
    }

    public void addMatrixListener(ZoomController.MatrixListener listener) {
        zoomController.addListener(listener);
    }

    public float getMinScale() {
        return zoomController.getMinScale();
    }

    public float getMaxScale() {
        return Math.min(zoomController.getMaxScale(), maxZoom);
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setSingleFingerDragEnable(boolean enable) {
        singleFingerDrag = enable;
        // The controller's panning follows the same switch, so a single finger neither drags nor
        // pans when it is off.
        zoomController.setPanEnabled(enable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitContent();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces setSizes with the new view size even when the image is unchanged.
        contentWidth = 0;
        fitContent();
    }

    /**
     * Fits the image into the view once its size or the image's size is known or changes; a new
     * image of the same size keeps the zoom.
     */
    private void fitContent() {
        Drawable d = getDrawable();
        // The superclass constructor can set a drawable before zoomController exists, and a view
        // without size cannot be fitted.
        if (zoomController == null || d == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // An image of the same size skips setSizes, which keeps the current zoom.
        if (d.getIntrinsicWidth() != contentWidth || d.getIntrinsicHeight() != contentHeight) {
            contentWidth = d.getIntrinsicWidth();
            contentHeight = d.getIntrinsicHeight();
            zoomController.setSizes(getWidth(), getHeight(), contentWidth, contentHeight);
        }
    }
}
