/*
 * Finishes a segment animation: clears the animating flag, drops lineAnimator so onDraw stops
 * drawing the partial line and a new tap can start one, advances the stroke and refreshes the
 * overview frame, which needs attach to have set the overview.
 */
package com.galnerex.connect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LineAnimationEndListener extends AnimatorListenerAdapter {
    final GestureListener gestureListener;

    LineAnimationEndListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ConnectDotView.setAnimating(
                gestureListener.dotView, false);
        gestureListener.dotView.lineAnimator = null;
        gestureListener.advanceStroke();
        ConnectDotView.getOverview(gestureListener.dotView).updateRect(
                ConnectDotView.getInvertedMatrix(gestureListener.dotView));
    }
}
