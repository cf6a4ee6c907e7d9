/*
 * Posted 100 ms after every stroke is finished; runs the 400 ms zoom back to the reset view.
 */
package com.galnerex.connect;

class ResetRunnable implements Runnable {
    final GestureListener gestureListener;

    ResetRunnable(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
    public void run() {
        gestureListener.dotView.resetView();
    }
}
