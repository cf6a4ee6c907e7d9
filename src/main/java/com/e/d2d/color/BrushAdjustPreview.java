/*
 * Draws one white filled circle in the middle of the view, using the brush size as its diameter
 * and the brush alpha as its opacity. Each setter redraws only when the value really changes.
 */
package com.e.d2d.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

public class BrushAdjustPreview extends View {

    private int alpha = 255;
    private float size;
    private Paint fillPaint;

    public BrushAdjustPreview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xffffffff);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // size is a diameter, so the radius is half of it. Until setSize is called, size is 0 and
        // the circle has no radius.
        float r = size/2;
        fillPaint.setAlpha(alpha);
        canvas.drawCircle(getWidth()/2.0f, getHeight()/2.0f, r, fillPaint);
    }
    
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            invalidate();
        }
    }

    public void setSize(float size) {
        // Changes of 0.1 or less are ignored. For example, going from 10.0 to 10.05 keeps 10.0 and
        // skips the redraw.
        if (Math.abs(this.size - size) > 0.1f) {
            this.size = size;
            invalidate();
        }
    }

}
