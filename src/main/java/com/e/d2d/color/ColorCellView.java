/*
 * Renders one round color swatch in one of three forms: a solid circle, a radial gradient when it
 * holds several colors, or, for a user-custom slot holding color 0, a white circle with a border
 * and a plus sign. setColors stores the array and builds the gradient, either at once if the view
 * already has a size or later in onSizeChanged. onDraw picks the path from userCustom, fade and
 * the first color. Fading greys the swatch and disables the view, and a disabled cell ignores
 * touches and selection changes.
 */
package com.e.d2d.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.e.d2d.AppUtils;

public class ColorCellView extends ColorRectView {

    /**
     * User custom (used by user custom color)
     */
    private boolean userCustom; 
    /**
     * Starts empty, so onDraw draws nothing until setColors or setColor is called.
     */
    private int[] colors = new int[0];
    private RadialGradient gradient;
    private Paint paint;
    private boolean multiColor;
    /**
     * Static, so one value is shared by every cell. It keeps the last positive radius and is
     * returned while a view has no usable width.
     */
    private static float lastRadius;
    private boolean fade;
    private final static int borderColor = Color.parseColor("#b9b9b9");
    
    public ColorCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2); //2dp
        paint.setStrokeCap(Paint.Cap.BUTT);
    }
    
    private void drawEmptyMark(Canvas canvas) {
        // 90% of the normal radius, for example 45 px when getRadius returns 50.
        float radius = getRadius() * .9f; //empty is slightly smaller than other colors.
        //draw white in the inside part
        paint.setColor(0xffffffff);
        canvas.drawCircle(getWidth()/2.0f, getHeight()/2.0f, radius, paint);

        //draw border
        paint.setColor(borderColor);
        // Stroke style turns this circle and both lines into 2dp outlines. The style is set back
        // to fill at the end because the same paint draws the filled swatches.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getWidth()/2.0f, getHeight()/2.0f, radius, paint);

        //draw plus mark
        canvas.drawLine(getWidth()/2.0f, getHeight()/3.0f,
                getWidth()/2.0f, getHeight()/3.0f + getHeight()/3.0f, paint);
        canvas.drawLine(getWidth()/3.0f, getHeight()/2.0f,
                getWidth()/3.0f + getWidth()/3.0f, getHeight()/2.0f, paint);

        paint.setStyle(Paint.Style.FILL);
    }
    
    private void drawSelectedMark(Canvas canvas, float radius, int color) {
        //circle mark to show selected, gray on very light colors
        if (isLight(color)) {
            paint.setColor(0xff888888);
        } else {
            paint.setColor(0xffffffff);
        }
        canvas.drawCircle(getWidth()/2, getHeight()/2, radius/4, paint);
    }
    
    private boolean isLight(int color) {
        // The channel sum exceeds 720 only when the average is above 240. For example, 245,245,245
        // sums to 735 and gets the grey mark. Multi-color cells never count as light.
        return !multiColor && (Color.red(color) + Color.green(color)
                + Color.blue(color)) > 720;
    }
    
    private void updateGradient(int w, int h) {
        // The gradient centre sits at 60% of the width and 30% of the height. Its radius is twice
        // the circle's, and the colors are spread evenly from that off-centre point outward.
        float r = getRadius() * 2;
        gradient = new RadialGradient(w*0.6f, h*0.3f, r, colors,
                null, Shader.TileMode.CLAMP);
    }

    private float getRadius() {
        // Width divided by 2.1, minus left padding. For example, width 105 and padding 5 give 50 -
        // 5 = 45.
        float r = getWidth()/2.1f-getPaddingLeft();
        if (r > 0) {
            lastRadius = r;
        }
        return lastRadius;
    }

    public int[] getColors() {
        return colors;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colors.length <= 0) {
            return;
        }
        float radius = getRadius();
        // Only the first color drives the fill, the fade and the selection mark. In a multi-color
        // cell the shader supplies the visible colors instead.
        int color = colors[0];
        if (userCustom) {
            // In a user-custom slot, 0 means the slot is empty, so the plus-sign mark replaces the
            // swatch.
            if (color == 0) {
                drawEmptyMark(canvas);
            } else {
                paint.setColor(color);
                canvas.drawCircle(getWidth()/2.0f, getHeight()/2.0f,radius,
                        paint);
                if (isSelected()) {
                    drawSelectedMark(canvas, radius, color);
                }
            }
        } else {
            if (fade) {
                color = AppUtils.toGrayscale(color);
            }
            paint.setColor(color);
            paint.setShader(gradient);
            canvas.drawCircle(getWidth()/2.0f, getHeight()/2.0f,radius,
                    paint);
            // The shader is cleared so that later draws with this shared paint, such as the
            // selected mark, are not shaded by the gradient.
            paint.setShader(null);
            if (isSelected()) {
                drawSelectedMark(canvas, radius, color);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped, and single-color cells need no gradient.
        if (w > 0 && h > 0) {
            if (multiColor) {
                updateGradient(w, h);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or faded cell returns false without handling the event, so it reports no
        // click.
        return isEnabled() && super.onTouchEvent(event);
    }

    @Override
    public void setColor(int incolor) {
        setColors(new int[]{incolor});
    }

    /**
     * Set multiple colors to radial gradient
     */
    public void setColors(int[] colors) {
        // Colors must not be null. The gradient is rebuilt at once when the view already has a
        // size; otherwise onSizeChanged builds it.
        this.colors = colors;
        multiColor = colors.length > 1;
        if (multiColor && getWidth() > 0 && getHeight() > 0)
            updateGradient(getWidth(), getHeight());
        // Dropping the gradient makes onDraw fall back to the plain paint color.
        if (!multiColor) {
            gradient = null;
        }
       invalidate();
    }

    public void setFade(boolean fade) {
        if (this.fade != fade) {
            this.fade = fade;
            // Fading also disables the cell. Through setSelected and onTouchEvent, this blocks
            // both selection changes and clicks.
            setEnabled(!fade);
            invalidate();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // While the cell is disabled, selection changes are dropped, so a cell keeps whatever
        // state it had before fading.
        if (isEnabled()) {
            super.setSelected(selected);
        }
    }

    public void setUserCustom(boolean userCustom) {
        if (this.userCustom != userCustom) {
            this.userCustom = userCustom;
            invalidate();
        }
    }

    @Override
    public float getRectPercent() {
        return 0.92f;
    }

}
