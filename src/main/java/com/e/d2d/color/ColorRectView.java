/*
 * Abstract base view whose subclasses take a single color to show and report a rectangle
 * percentage through getRectPercent.
 */
package com.e.d2d.color;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class ColorRectView extends View {

    public ColorRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public abstract float getRectPercent();

    public abstract void setColor(int color);
}
