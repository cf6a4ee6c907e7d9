/*
 * Posted 300 ms after a stroke finishes and another is selected; zooms onto the newly active
 * stroke's point.
 */
package com.galnerex.connect;

class RecenterRunnable implements Runnable {
    final GestureListener gestureListener;

    RecenterRunnable(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
    public void run() {
        gestureListener.dotView.focusCurrentStroke();
    }
}
