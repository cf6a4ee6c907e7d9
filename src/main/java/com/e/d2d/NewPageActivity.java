/*
 * Starts a new page for an existing picture. The current row is copied and the copy is inserted as
 * a new row, while the original row keeps its id, has its progress cleared and is opened in the
 * matching editor. The same steps exist twice: once in a static dialog that reads the row
 * synchronously, and once in the activity's onClick, which reads it through a LiveData it stops
 * observing after the first value and then returns RESULT_OK. Line pictures reset snapshot, paint,
 * indexes, gradient offset and style, while coloring pictures get a fresh snapshot file copied
 * from artPath.
 */
package com.e.d2d;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.e.d2d.color.ColorActivity;
import com.galnerex.connect.ConnectDotActivity;
import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;
import com.e.d2d.data.DataDao;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class NewPageActivity extends BaseActivity {

    /**
     * Row id read from the launching intent in onCreate and used by onClick.
     */
    int dataId;

    /**
     * Builds the chooser from the activity's own layout and routes all five buttons through one
     * listener that branches on the clicked view's id.
     */
    public static void showNewPageDialog(final Activity activity, final int dataId) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.activity_new_page, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(v).create();
        final DataDao dao = AppDatabase.getInstance(activity).dataDao();
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.imageView3 || v.getId() == R.id.line) {
                    Data data = dao.findByIdSync(dataId);
                    // The copy is made before any field below is cleared, so whatever copy()
                    // captures reflects the current progress.
                    Data copy = data.copy();
                    data.updatedAt = System.currentTimeMillis();
                    data.lineSnapshotPath = null;
                    data.snapshotPath = null;
                    data.paintPath = null;
                    data.lastIndexes = null;
                    data.gradientOffset = -1;
                    // Style falls back to AppConfig.levelCount when no "defaultStyle" preference
                    // is stored.
                    data.style = PrefHelper.getIntWithDefault(activity, "defaultStyle", AppConfig.levelCount);
                    data.updatedAt = System.currentTimeMillis();
                    // The original row is updated before the copy is inserted, and the editor then
                    // opens on the original id, which is now the blank page.
                    dao.update(data);
                    dao.insert(copy);
                    ConnectDotActivity.startWithDelete(activity, dataId, true);
                } else if (v.getId() == R.id.imageView2 || v.getId() == R.id.coloring) {
                    // Coloring page: the copy is inserted once the art is copied. This row gets a
                    // new temp snapshot file that holds a copy of artPath.
                    Data data = dao.findByIdSync(dataId);
                    Data copy = data.copy();
                    try {
                        // If createTempFile or copyFile throws, the insert and update below are
                        // skipped, so the stored rows stay as they were and only the dialog
                        // closes.
                        data.snapshotPath = AppUtils.createTempFile(activity, "work").getAbsolutePath();
                        FileUtils.copyFile(new File(data.artPath), new File(data.snapshotPath));
                        dao.insert(copy);
                        data.lineSnapshotPath = null;
                        data.paintPath = null;
                        data.lastIndexes = null;
                        data.updatedAt = System.currentTimeMillis();
                        dao.update(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        return;
                    }
                    ColorActivity.startWithForceSave(activity, dataId, true);
                }
                // Reached after either branch and for the cancel button, which matches neither id
                // test and so only closes the dialog.
                dialog.dismiss();
            }
        };
        v.findViewById(R.id.imageView3).setOnClickListener(l);
        v.findViewById(R.id.line).setOnClickListener(l);
        v.findViewById(R.id.imageView2).setOnClickListener(l);
        v.findViewById(R.id.coloring).setOnClickListener(l);
        v.findViewById(R.id.cancel).setOnClickListener(l);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_page);
        Intent it = getIntent();
        // A missing extra gives id 0.
        dataId = it.getIntExtra(Intent.EXTRA_UID, 0);
    }

    @Override
    public void onClick(View v) {
        final DataDao dao = AppDatabase.getInstance(this).dataDao();
        if (v.getId() == R.id.imageView3 || v.getId() == R.id.line) {
            final LiveData<Data> liveData = dao.findById(dataId);
            liveData.observe(this, new Observer<Data>() {
                @Override
                public void onChanged(@Nullable Data data) {
                    // Removing the observer on first delivery matters because dao.update below
                    // changes the row, and a second delivery would insert another copy.
                    liveData.removeObserver(this);
                    Data copy = data.copy();
                    data.updatedAt = System.currentTimeMillis();
                    data.lineSnapshotPath = null;
                    data.snapshotPath = null;
                    data.paintPath = null;
                    data.lastIndexes = null;
                    data.gradientOffset = -1;
                    data.style = PrefHelper.getIntWithDefault(NewPageActivity.this, "defaultStyle", AppConfig.levelCount);
                    data.updatedAt = System.currentTimeMillis();
                    dao.update(data);
                    dao.insert(copy);
                    ConnectDotActivity.startWithDelete(NewPageActivity.this, dataId, true);
                    // RESULT_OK tells the caller a new page was started; the activity finishes
                    // right after launching the editor.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else if (v.getId() == R.id.imageView2 || v.getId() == R.id.coloring) {
            final LiveData<Data> liveData = AppDatabase.getInstance(this).dataDao().findById(dataId);
            liveData.observe(this, new Observer<Data>() {
                @Override
                public void onChanged(@Nullable Data data) {
                    liveData.removeObserver(this);
                    Data copy = data.copy();
                    try {
                        data.snapshotPath = AppUtils.createTempFile(NewPageActivity.this, "work").getAbsolutePath();
                        FileUtils.copyFile(new File(data.artPath), new File(data.snapshotPath));
                        dao.insert(copy);
                        data.lineSnapshotPath = null;
                        data.paintPath = null;
                        data.lastIndexes = null;
                        data.updatedAt = System.currentTimeMillis();
                        dao.update(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a copy failure the activity closes without setting RESULT_OK and
                        // without changing the database.
                        finish();
                        return;
                    }

                    ColorActivity.startWithForceSave(NewPageActivity.this, dataId, true);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else if (v.getId() == R.id.cancel) {
            finish();
        } else {
            // Ids not handled here go to BaseActivity's onClick.
            super.onClick(v);
        }
    }
}
