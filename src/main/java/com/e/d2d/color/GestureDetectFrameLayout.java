/*
 * A frame layout that, once setGestureListener has run, feeds every touch seen during interception
 * to a GestureDetector. It takes the touch from its children whenever the detector reports the
 * event handled.
 */
package com.e.d2d.color;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GestureDetectFrameLayout extends FrameLayout {

    GestureDetector gestureDetector;
    
    public GestureDetectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(ev);
        }
        
        // Without a detector, it behaves like a plain FrameLayout.
        return super.onInterceptTouchEvent(ev);
    }

    public void setGestureListener(Context context, GestureDetector.OnGestureListener onGestureListener) {
        gestureDetector = new GestureDetector(context, onGestureListener);
    }
    
}
