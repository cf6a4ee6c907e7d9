/*
 * A CoordinatorLayout that, when intercept is on, steals touches from its children everywhere
 * except inside an exclude rectangle. A separate listener observes the touches that land inside
 * that rectangle.
 */
package com.e.d2d.color;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class InterceptCoordinatorLayout extends CoordinatorLayout {

    private boolean intercept;
    private RectF excludeRect = new RectF();
    OnTouchListener excludeTouchListener;
    
    public InterceptCoordinatorLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean isIntercept() {
        return intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (excludeTouchListener != null) {
            // The listener only observes. Its return value is ignored, and the event still reaches
            // the decision below.
            if (excludeRect.contains(ev.getX(), ev.getY())) {
                excludeTouchListener.onTouch(this, ev);
            }
        }
        
        // With intercept on and a rect of 100,100,200,200, a touch at 10,10 is taken and one at
        // 150,150 is not. An empty rect contains no point.
        return (intercept && !excludeRect.contains(ev.getX(), ev.getY())) || super.onInterceptTouchEvent(ev);
    }
    
    public void setExcludeRect(RectF rect) {
        excludeRect.set(rect);
    }

    public void setExcludeRectOnTouchListner(OnTouchListener onTouchListener) {
        excludeTouchListener = onTouchListener;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

}
