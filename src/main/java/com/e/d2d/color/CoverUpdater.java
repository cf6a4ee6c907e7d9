/*
 * Completes a load on the UI thread: it hides the progress view, checks the matching style button
 * when styles exist, sets the cover, enables the line-style button and marks the activity loaded.
 */
package com.e.d2d.color;

import android.graphics.Bitmap;
import android.view.View;

import com.e.d2d.R;

class CoverUpdater implements Runnable {

    public CoverUpdater(BitmapLoader loader, Bitmap artBitmap) {

        this.loader = loader;
        this.artBitmap = artBitmap;
    }

    final Bitmap artBitmap;
    final BitmapLoader loader;

    @Override
    public void run() {

        loader.observer.activity.progressView.setVisibility(View.GONE);

        if (loader.observer.activity.hasStyles) {
            // Indexed by style, so style 0 checks normal and style 4 checks black2.
            int[] ids = new int[]{R.id.normal, R.id.white, R.id.white2, R.id.black, R.id.black2};
            loader.observer.activity.radioGroup.check(ids[loader.data.style]);
        }

        loader.observer.view.setCover(artBitmap);
        loader.observer.activity.lineStyleButton.setEnabled(true);
        loader.observer.activity.loaded = true;


    }

}
