/*
 * Holds the context of one picture dialog: the activity, the dialog, the line flag, the record and
 * the row. A tap on the delete button shows an OK/Cancel prompt whose OK handler is a
 * DeleteConfirmListener reading these fields; Cancel only closes the prompt.
 */
package com.e.d2d;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.e.d2d.data.Data;

class DeleteDialogClickListener implements View.OnClickListener {

    final MainActivity activity;
    final AlertDialog dialog;
    final boolean isLine;
    final Data data;
    final int position;

    DeleteDialogClickListener(MainActivity activity, AlertDialog dialog, boolean isLine, Data data, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.isLine = isLine;
        this.data = data;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(v.getContext())
                .setMessage(R.string.msg_delete)
                .setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
