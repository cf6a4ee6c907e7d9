/*
 * Carries out a deletion the user confirmed, using the fields of the DeleteDialogClickListener
 * that created it. It closes that listener's picture dialog, changes the files and the database
 * record, refreshes the grid adapter, and finally clears MainActivity.clickedPosition.
 */
package com.e.d2d;

import android.content.DialogInterface;

import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    private final DeleteDialogClickListener owner;

    DeleteConfirmListener(DeleteDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.dialog.dismiss();

        // Line pictures only lose their saved progress in lastIndexes. The record stays and its
        // row is redrawn in place at clickedPosition.
        if (owner.isLine) {
            owner.data.lastIndexes = null;
            owner.data.updatedAt = System.currentTimeMillis();
            AppDatabase.getInstance(owner.activity.getApplicationContext()).dataDao().update(owner.data);
            owner.activity.adapter.updateItem(owner.activity.clickedPosition, owner.data);
        } else {
            // Records shown only in My Work are removed entirely: both image files, the database
            // row and the adapter item at the dialog's position.
            if (owner.data.showInMyWorkOnly) {
                AppUtils.deleteFile(owner.data.snapshotPath);
                AppUtils.deleteFile(owner.data.paintPath);
                AppDatabase.getInstance(owner.activity.getApplicationContext()).dataDao().delete(owner.data);
                owner.activity.adapter.removeItem(owner.position);
            } else {
                // Picasso's cached snapshot is dropped before the snapshot is overwritten with the
                // original art. A copy failure is logged and the paint file and record are kept.
                Picasso.get().invalidate(new File(owner.data.snapshotPath));
                try {
                    FileUtils.copyFile(new File(owner.data.artPath), new File(owner.data.snapshotPath));
                } catch (IOException e) {
                    e.printStackTrace();
                    // The row index is reset here too, because the return skips the reset at the
                    // end of the method.
                    owner.activity.clickedPosition = -1;
                    return;
                }
                AppUtils.deleteFile(owner.data.paintPath);
                owner.data.paintPath = null;

                owner.data.updatedAt = System.currentTimeMillis();
                AppDatabase.getInstance(owner.activity.getApplicationContext()).dataDao().update(owner.data);
                owner.activity.adapter.updateItem(owner.activity.clickedPosition, owner.data);
            }
        }

        owner.activity.clickedPosition = -1;
    }
}
