/*
 * On each frame of the segment animation, sets every coordinate of lineCurrent from FloatMath.lerp
 * of lineStart and lineEnd at the animated fraction, then redraws the view so the line grows
 * toward the next point.
 */
package com.galnerex.connect;

import app.drawing.FloatMath;

import android.animation.ValueAnimator;

class PointUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final GestureListener gestureListener;

    PointUpdateListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();

        for (int i = 0; i < ConnectDotView.getLineCurrent(gestureListener.dotView).length; ++i) {
            ConnectDotView.getLineCurrent(gestureListener.dotView)[i] = FloatMath.lerp(
                    ConnectDotView.getLineStart(gestureListener.dotView)[i],
                    ConnectDotView.getLineEnd(gestureListener.dotView)[i],
                    fraction);
        }

        gestureListener.dotView.refresh();
    }
}
