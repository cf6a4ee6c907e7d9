/*
 * Owns the work being colored in ColorActivity and saves it. For a new work, a background thread
 * builds the art, index and paint bitmaps from an SVG shape. It writes the art and index as PNG
 * files, inserts a database row and loads the view. For an existing id it observes the row through
 * DataObserver, which loads the bitmaps. save writes the paint layer and snapshot, updates the
 * row, then either finishes or opens the share screen.
 */
package com.e.d2d.color;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import app.drawing.FillListener;

import com.e.d2d.AppConfig;
import com.e.d2d.AppUtils;
import com.e.d2d.MainActivity;
import com.e.d2d.R;
import com.e.d2d.ShareActivity;
import com.galnerex.connect.SvgLoader;
import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;

import java.io.File;
import java.io.FileOutputStream;

public class ColorSession {
    /**
     * Volatile because it is set by the creation thread or by DataObserver and read in save; it
     * stays null until a work is loaded, which save treats as nothing to store.
     */
    volatile Data data;
    boolean isNewWork;
    ColorActivity activity;

    public ColorSession(ColorActivity activity, int dataId, boolean isNewWork) {

        this.activity = activity;
        this.isNewWork = isNewWork;

        TintView view = activity.tintView;

        if (isNewWork) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Data data = new Data();

                        // The first element of the loaded SVG is taken as a path whose coords are
                        // x, y pairs.
                        float[] coords = ((SvgLoader.SvgPath) SvgLoader.loadSvg(activity, Uri.parse("asset:/0"))
                                .get(0)).coords;
                        Bitmap indexBitmap, bitmap, paintBitmap;
                        int popupHeight = AppConfig.popupHeight;
                        indexBitmap = Bitmap.createBitmap(popupHeight, popupHeight, Bitmap.Config.ARGB_8888);
                        bitmap = Bitmap.createBitmap(popupHeight, popupHeight, Bitmap.Config.ARGB_8888);
                        paintBitmap = Bitmap.createBitmap(popupHeight, popupHeight, Bitmap.Config.ARGB_8888);

                        Matrix m = new Matrix();
                        // Maps the 2048-unit coordinates onto the square bitmap; for example,
                        // popupHeight 512 gives scale 0.25 and moves (1024, 2048) to (256, 512).
                        float scale = (float) popupHeight / 2048;
                        m.postScale(scale, scale);

                        float[] mapCoords = new float[coords.length];
                        // mapPoints works in place, so the copy leaves the loaded coords
                        // unchanged.
                        System.arraycopy(coords, 0, mapCoords, 0, coords.length);

                        m.mapPoints(mapCoords);

                        Canvas canvas = new Canvas(bitmap);

                        Path path = new Path();
                        path.moveTo(mapCoords[0], mapCoords[1]);
                        // The array must hold whole x, y pairs, since each step reads i + 1.
                        for (int i = 2; i < mapCoords.length; i += 2) {
                            path.lineTo(mapCoords[i], mapCoords[i + 1]);
                        }
                        path.close();


                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        paint.setStrokeJoin(Paint.Join.ROUND);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(12);
                        paint.setColor(Color.BLACK);

                        canvas.drawPath(path, paint);

                        // index map: region 1 outside the shape, region 2 inside it
                        canvas.setBitmap(indexBitmap);
                        // The red channel carries the region number: 1 fills the whole index map,
                        // then the clip limits 2 to the inside of the shape.
                        canvas.drawColor(Color.rgb(1, 0, 0));
                        canvas.clipPath(path);
                        canvas.drawColor(Color.rgb(2, 0, 0));

                        data.createdAt = data.updatedAt = System.currentTimeMillis();

                        data.free = true;
                        data.showInMyWorkOnly = true;

                        data.name = "0";
                        data.uri = Uri.parse("asset:/0");


                        File artFile = AppUtils.createTempFile(activity, "work");
                        File indexFile = AppUtils.createTempFile(activity, "work");

                        String artPath = artFile.getAbsolutePath();
                        String indexPath = indexFile.getAbsolutePath();

                        // Try-with-resources closes both streams even if a compress throws; PNG
                        // ignores the quality value.
                        try (FileOutputStream artOut = new FileOutputStream(artPath);
                             FileOutputStream indexOut = new FileOutputStream(indexPath)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, artOut);
                            indexBitmap.compress(Bitmap.CompressFormat.PNG, 100, indexOut);
                        }

                        data.artPath = artPath;
                        data.indexPath = indexPath;

                        // The row id returned by insert is narrowed to int and becomes both the
                        // work id and the activity uid.
                        int insertedId = (int) AppDatabase.getInstance(activity).dataDao().insert(data);

                        data.id = insertedId;
                        ColorSession.this.data = data;

                        activity.uid = insertedId;

                        if (paintBitmap == null || paintBitmap.isRecycled()) {
                            System.gc();
                            activity.finish();
                            return;
                        } else {
                            // hasPaint is false because this paint bitmap was just created and is
                            // blank.
                            view.loadBitmaps(indexBitmap, paintBitmap, false, false);
                        }

                        view.getColorFiller().setOnFillListener(new FillListener() {
                            @Override
                            public void onFilled(Rect bounds) {
                                activity.onFill();
                            }
                        });

                        // View changes must run on the UI thread, and loaded is set only after the
                        // cover is in place.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.progressView.setVisibility(View.GONE);
                                view.setCover(bitmap);
                                activity.loaded = true;
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();

                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }


            }).start();


        } else {
            LiveData<Data> liveData = AppDatabase.getInstance(activity).dataDao()
                    .findById(dataId);
            // DataObserver is tied to the activity lifecycle and unregisters itself after the
            // first value.
            liveData.observe(activity, new DataObserver(this, liveData, activity, view));
        }

    }

    public void saveAndFinish() {
        save(true);
    }

    /**
     * With justFinish true the activity closes after saving; otherwise the share screen opens.
     * Touch input stays blocked and progress stays shown until the background save ends.
     */
    public void save(final boolean justFinish) {
        if (data == null) {
            // With no work loaded there is nothing to save, so only the finish request is carried
            // out.
            if (justFinish) {
                activity.finish();
            }
            return;
        }
        activity.interceptLayout.setIntercept(true);
        activity.progressView.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {


                String paintPath = data.paintPath;
                String snapshotPath = data.snapshotPath;

                // The paint and snapshot files are created together on a work's first save and are
                // reused after that.
                if (TextUtils.isEmpty(paintPath)) {
                    paintPath = AppUtils.createTempFile(activity, "work").getAbsolutePath();
                    snapshotPath = AppUtils.createTempFile(activity, "work").getAbsolutePath();

                    data.paintPath = paintPath;
                    data.snapshotPath = snapshotPath;
                }

                int dialogSize = AppUtils.getDialogSize(activity);
                // The snapshot background is gray19 for a black connect style and white otherwise.
                activity.tintView.saveImage(new File(paintPath),
                        new File(snapshotPath),
                        dialogSize, true,
                        activity.connectStyle.isBlack() ? ContextCompat.getColor(activity, R.color.gray19) : Color.WHITE);

                // The line snapshot file is deleted and its path cleared before the row is
                // updated, so the stored row no longer points at it.
                if (!TextUtils.isEmpty(data.lineSnapshotPath)) {
                    new File(data.lineSnapshotPath).delete();
                    data.lineSnapshotPath = null;
                }

                // The chosen cover mode becomes the stored style, which BitmapLoader uses to pick
                // the art on the next load.
                data.style = activity.coverMode;
                data.updatedAt = System.currentTimeMillis();

                AppDatabase.getInstance(activity).dataDao().update(data);


                if (justFinish) {

                    // A new work also launches MainActivity before this activity finishes.
                    if (isNewWork) {
                        MainActivity.launch(activity, true);
                    }

                    activity.finish();
                } else {
                    ShareActivity.startWithTutorial(activity, data.id, isNewWork);

                    // A new work closes after the share screen opens; an existing one stays open
                    // and gets its input and progress restored on the UI thread.
                    if (isNewWork) {
                        activity.finish();
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.interceptLayout.setIntercept(false);
                                activity.progressView.setVisibility(View.GONE);
                            }
                        });
                    }


                }
            }
        }).start();
    }
}
