/*
 * Turns a scroll over the gesture frame into a color-set change: it slides the set row out and
 * hands the scroll's horizontal direction to a ScrollRunnable that moves the gallery.
 */
package com.e.d2d.color;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.e.d2d.recycyler.GalleryLayoutManager;

class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ColorActivity activity;
    final GalleryLayoutManager manager;

    GalleryGestureListener(ColorActivity activity, GalleryLayoutManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        activity.slideColorSetOut(new ScrollRunnable(this, distanceX));
        return true;
    }
}
