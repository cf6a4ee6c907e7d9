/*
 * HSV colour picker that keeps its whole state in the hsv array. onSizeChanged lays out the three
 * areas, onDraw paints them from hsv, onTouchEvent writes hsv from the touch, and getColor reads
 * it back. The square's gradients, its indicator position and the touch mapping all use one rule:
 * saturation grows left to right, value falls top to bottom, hue grows down the bar. The
 * rectangles are empty until the first layout, so touches before then hit nothing.
 */
package com.ixtafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV colour picker: a saturation/value square for the hue chosen on the bar at its right, and
 * below them the previous colour beside the one picked now. A touch on the square or the bar picks.
 */
public class ColorPicker extends View {

    /**
     * Hue in degrees, saturation and value from 0 to 1; the pick starts at pure red.
     */
    private final float[] hsv = {0, 1, 1};
    /**
     * Copies only the hue, at full saturation and value, to give the square its right-hand colour.
     */
    private final float[] pureHue = {0, 1, 1};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicator = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF square = new RectF();
    private final RectF hueBar = new RectF();
    private final RectF swatches = new RectF();
    private final float density;
    private int prevColor = Color.WHITE;
    private boolean indicatorCircleOnly;
    /** 1 the square takes the gesture, 2 the hue bar. */
    private int dragTarget;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        indicator.setStyle(Paint.Style.STROKE);
        indicator.setStrokeWidth(2 * density);
        indicator.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With density 2, w 400 and h 600: strip is max(48, 90) = 90, gap 16 and bar 48. The
        // square is 0,0–336,494, the bar 352,0–400,494 and the swatches 0,510–400,600.
        float gap = 8 * density, bar = 24 * density, strip = Math.max(24 * density, h * 0.15f);
        square.set(0, 0, w - bar - gap, h - strip - gap);
        hueBar.set(w - bar, 0, w, h - strip - gap);
        swatches.set(0, h - strip, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        pureHue[0] = hsv[0];
        // The order matters: white to the pure hue across gives saturation, then transparent to
        // black down, drawn over it, darkens toward value 0.
        paint.setShader(new LinearGradient(square.left, 0, square.right, 0, Color.WHITE,
                Color.HSVToColor(pureHue), Shader.TileMode.CLAMP));
        canvas.drawRect(square, paint);
        paint.setShader(new LinearGradient(0, square.top, 0, square.bottom, Color.TRANSPARENT,
                Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(square, paint);
        // Seven stops, at 0, 60 … 360 degrees, run red back to red. Each stop then sits where hueY
        // puts that hue.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1, 1});
        }
        paint.setShader(new LinearGradient(0, hueBar.top, 0, hueBar.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueBar, paint);
        paint.setShader(null);
        paint.setColor(prevColor);
        canvas.drawRect(swatches.left, swatches.top, swatches.centerX(), swatches.bottom, paint);
        paint.setColor(getColor());
        canvas.drawRect(swatches.centerX(), swatches.top, swatches.right, swatches.bottom, paint);

        // This inverts the touch mapping: saturation 0.5 and value 1 put the circle at mid-width
        // on the square's top edge.
        float x = square.left + hsv[1] * square.width(), y = square.top + (1 - hsv[2]) * square.height();
        float radius = 8 * density;
        canvas.drawCircle(x, y, radius, indicator);
        if (!indicatorCircleOnly) {
            canvas.drawLine(x - 2 * radius, y, x - radius, y, indicator);
            canvas.drawLine(x + radius, y, x + 2 * radius, y, indicator);
        }
        float hueY = hueBar.top + hsv[0] / 360f * hueBar.height();
        canvas.drawRect(hueBar.left, hueY - 2 * density, hueBar.right, hueY + 2 * density, indicator);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The target is fixed on the down event only. A drag that starts in the square keeps
            // moving the pick, clamped to the edge, after it leaves.
            dragTarget = square.contains(x, y) ? 1 : hueBar.contains(x, y) ? 2 : 0;
        }
        if (dragTarget == 1) {
            hsv[1] = clamp((x - square.left) / square.width());
            hsv[2] = 1 - clamp((y - square.top) / square.height());
        } else if (dragTarget == 2) {
            // A touch at the bar's bottom gives 360 after clamping; it is held at 359.9 so the hue
            // stays below 360.
            hsv[0] = Math.min(359.9f, 360f * clamp((y - hueBar.top) / hueBar.height()));
        } else {
            // A gesture that began outside both areas goes to View's default handling.
            return super.onTouchEvent(event);
        }
        invalidate();
        return true;
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    /** The colour picked now, opaque. */
    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    /** Shows color as the previous colour and starts the pick from it. */
    public void setPrevColor(int color) {
        prevColor = color;
        // colorToHSV overwrites all three hsv entries, so the new pick starts exactly at this
        // colour. Alpha is not kept, since getColor rebuilds an opaque colour.
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    /** Draws the pick indicator as a bare circle, without its cross lines. */
    public void setIndicatorCircleOnly(boolean circleOnly) {
        indicatorCircleOnly = circleOnly;
        invalidate();
    }
}
