/*
 * Full-screen overlay that paints the mask colour everywhere except a highlighted hole, and
 * reports taps that land inside the hole. Callers set a rectangle, which is drawn as a circle
 * inscribed in it, or a custom path, which takes the rectangle's place when both are set. Both are
 * shifted down by a fraction of the action bar height. onDraw cuts the hole out of a clip covering
 * the whole view, and onTouchEvent checks where ACTION_DOWN lands against the shifted rectangle.
 */
package com.e.d2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public class MaskView extends View {

    private float actionBarHeight;
    private Path highlightPath;
    private Rect highlightBounds = new Rect();
    private Path clipPath;
    private int maskColor;
    private MaskListener listener;

    public MaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        AppUtils.resetView(this);
        this.clipPath = new Path();
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        this.actionBarHeight = tv.getDimension(getResources().getDisplayMetrics());
        this.maskColor = ContextCompat.getColor(context, R.color.mask);
    }

    public void clearHighlight() {
        highlightPath = null;
        highlightBounds.setEmpty();
        clipPath.reset();
        invalidate();
    }

    public void setHighlightBounds(Rect bounds) {
        highlightBounds.set(bounds);
        // Shifts down by actionBarHeight/2.3, truncated to whole pixels; a 168 px bar gives 73 px.
        // Touch tests use this shifted rectangle too.
        highlightBounds.offset(0, (int)(actionBarHeight/2.3f));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!highlightBounds.isEmpty()) {
            clipPath.reset();
            // The full rectangle is wound counter-clockwise and the hole clockwise. Under the
            // default winding fill the two cancel inside the hole, so it falls outside the clip
            // and stays unpainted.
            clipPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CCW);
            if (highlightPath == null) {
                // The circle is centred in the bounds with a radius of half the shorter side;
                // bounds of 200x100 give a radius of 50.
                clipPath.addCircle(highlightBounds.centerX(), highlightBounds.centerY(), Math.min(highlightBounds.width(), highlightBounds.height())/2f, Path.Direction.CW);
            } else {
                clipPath.addPath(highlightPath);
            }
            canvas.clipPath(clipPath);
            canvas.drawColor(maskColor);
        } else {
            if (highlightPath != null) {
                clipPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CCW);
                clipPath.addPath(highlightPath);
                canvas.clipPath(clipPath);
            }
            canvas.drawColor(maskColor);
        }
    }

    public void setListener(MaskListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // If there is no listener, the action is not ACTION_DOWN, or the tap lands outside the
            // hole, the event falls through to normal View handling.
            if (highlightBounds.contains((int)event.getX(), (int)event.getY())) {
                listener.onMaskTapped(this);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setHighLightPath(Path highLightPath) {
        this.highlightPath = highLightPath;
        // Moves the caller's Path object in place by actionBarHeight/2.2, so passing the same
        // object again shifts it further.
        this.highlightPath.offset(0, actionBarHeight/2.2f);
        invalidate();
    }

    public interface MaskListener {
        void onMaskTapped(MaskView maskView);
    }
}
