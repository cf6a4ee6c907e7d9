/*
 * Passes each fill reported by the color filler to the activity's onFill and ignores the filled
 * bounds.
 */
package com.e.d2d.color;

import android.graphics.Rect;

import app.drawing.FillListener;

class FillerCallback implements FillListener {

    public FillerCallback(BitmapLoader loader) {

        this.loader = loader;
    }

    final BitmapLoader loader;

    @Override
    public void onFilled(Rect bounds) {
        loader.observer.activity.onFill();
    }

}
