/*
 * Loads the bitmaps for an existing work on a background thread and hands them to the coloring
 * view. It picks the cover art by the work's style and decodes it along with the index map. It
 * then reloads the saved paint layer, or makes a blank one the size of the art. A failed decode or
 * any error closes the activity; otherwise the view gets the index and paint bitmaps here, and
 * CoverUpdater sets the cover later on the UI thread.
 */
package com.e.d2d.color;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.drawing.ActivityUtil;
import app.drawing.BitmapUtil;

import com.e.d2d.data.Data;

import java.io.File;

class BitmapLoader implements Runnable {

    public BitmapLoader(DataObserver observer, Data data) {

        this.observer = observer;
        this.data = data;

    }

    final DataObserver observer;
    final Data data;

    @Override
    public void run() {
        String artPath;
        // Styles 1 and 3 use the first gradient art and 2 and 4 the second; 0 and any other value
        // use the plain art.
        switch (data.style) {
            case 1:
                artPath = data.gradientArtPath;
                break;
            case 2:
                artPath = data.gradient2ArtPath;
                break;
            case 3:
                artPath = data.gradientArtPath;
                break;
            case 4:
                artPath = data.gradient2ArtPath;
                break;
            default:
                artPath = data.artPath;
        }

        // An empty or null gradient path falls back to the plain art, so a work without gradient
        // files still opens.
        artPath = TextUtils.isEmpty(artPath) ? data.artPath : artPath;
        Bitmap artBitmap = BitmapFactory.decodeFile(artPath),
                indexBitmap = BitmapFactory.decodeFile(data.indexPath),
                paintBitmap;


        if (artBitmap == null || indexBitmap == null || artBitmap.isRecycled() || indexBitmap.isRecycled()) {
            System.gc();
            observer.activity.finish();
            return;
        }

        // paintPath is set by ColorSession.save, so an existing file holds earlier coloring;
        // hasPaint tells the view which case it got.
        boolean hasPaint = data.paintPath != null && new File(data.paintPath).exists();
        if (hasPaint) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoded bitmaps are immutable unless this flag is set, so it keeps the reloaded
            // paint layer writable.
            options.inMutable = true;

            paintBitmap = BitmapFactory.decodeFile(data.paintPath, options);
        } else {
            paintBitmap = BitmapUtil.createBitmap(artBitmap.getWidth(),
                    artBitmap.getHeight(), artBitmap.getConfig());
        }

        if (paintBitmap == null || paintBitmap.isRecycled()) {
            System.gc();
            observer.activity.finish();
            return;
        }

        if (ActivityUtil.isFinishing(observer.activity)) return;

        try {
            observer.view.loadBitmaps(indexBitmap, paintBitmap, hasPaint, false);

            if (ActivityUtil.isFinishing(observer.activity)) return;

            observer.view.getColorFiller().setOnFillListener(new FillerCallback(this));

            observer.activity.runOnUiThread(new CoverUpdater(this, artBitmap));
        } catch (Throwable e) {
            System.gc();
            observer.activity.finish();

            e.printStackTrace();
            return;
        }


    }

}
