/*
 * Runs after the set row has slid out and moves the gallery one set in the scroll's direction; the
 * very first run goes straight to position 1 instead.
 */
package com.e.d2d.color;

import app.drawing.FloatMath;

class ScrollRunnable implements Runnable {
    final GalleryGestureListener gesture;
    final float distanceX;

    ScrollRunnable(GalleryGestureListener gesture, float distanceX) {
        this.gesture = gesture;
        this.distanceX = distanceX;
    }

    @Override
    public void run() {
        if (gesture.activity.firstScroll) {
            gesture.activity.firstScroll = false;
            gesture.activity.colorSetContainer.smoothScrollToPosition(1);
        } else {
            // GestureDetector's distanceX is the old x minus the new x, so a negative value means
            // a swipe to the right and steps back. The clamp keeps the position within 0..count−1,
            // so stepping back from 0 stays at 0.
            int offset = distanceX < 0 ? -1 : 1;
            int position = FloatMath.clamp(gesture.manager.getCurrentSelectedPosition() + offset, 0, gesture.activity.colorSetAdapter.getItemCount() - 1);
            gesture.activity.colorSetContainer.smoothScrollToPosition(position);
        }
    }
}
