/*
 * Lists the user's saved works in a two-column grid fed by a LiveData query, and turns a tap on a
 * card into either a direct jump into the dot-connecting screen or a preview dialog with continue,
 * new page, share and delete actions. Locked items send non-premium users to SubscribeActivity,
 * and a RESULT_OK coming back marks the adapter as premium. Deleting runs through nested static
 * listeners: a confirmation dialog first, then database changes that drop the row, reset it, or
 * merge it with another row of the same name, and finally the card is removed from the adapter at
 * the tapped position.
 */
package com.e.d2d;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e.d2d.color.ColorActivity;
import com.galnerex.connect.AnimateConnectView;
import com.galnerex.connect.ConnectDotActivity;
import com.galnerex.connect.MySVGImageView;
import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;
import com.e.d2d.data.DataDao;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class MyWorkActivity extends BaseActivity implements ArtFeedAdapter.OnItemClickListener {
    ArtFeedAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Position of the card whose dialog was last opened; set in onItemClick and reset to -1 after
     * a confirmed delete.
     */
    int selectedPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        recyclerView = findViewById(R.id.recyclerView);
        View emptyView = findViewById(R.id.empty);
        adapter = new ArtFeedAdapter(this, this, true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Observes all work rows while the activity lives; each emission toggles the empty view
        // and hands the new list to the adapter.
        AppDatabase.getInstance(this).dataDao().getAllWork().observe(this, new Observer<List<Data>>() {
            @Override
            public void onChanged(@Nullable List<Data> data) {
                // A null emission is treated as an empty list, so the empty-state view shows and
                // isEmpty is never called on null.
                if (data == null) {
                    data = Collections.emptyList();
                }
                emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.submitList(data);
            }
        });
        // Ads are set up only for users without premium.
        if (!PurchaseStore.getInstance(this).isPremium()) {
            setupAds(false, null, true);
        }
    }

    @Override
    public void onItemClick(View view, final int position) {
        // Taps that isRecentClick(500) flags are dropped, so a quick double tap does not open two
        // dialogs or screens.
        if (isRecentClick(500)) return;
        // Locked items open the subscription screen with request code 100, and onActivityResult
        // reacts to what comes back.
        if (!adapter.getItem(position).free && !PurchaseStore.getInstance(this).isPremium()) {
            startActivityForResult(new Intent(this, SubscribeActivity.class), 100);
            return;
        }
        selectedPosition = position;
        final Data data = adapter.getItem(position);
        final boolean isLine = data.isLine();
        // A line picture with no saved progress has nothing to preview, so it opens straight in
        // ConnectDotActivity, using the adapter's item id cast to int rather than data.id.
        if (data.lastIndexes == null && isLine) {
            ConnectDotActivity.start(this, (int) adapter.getItemId(position));
        } else {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_pic, null);
            final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
            // The preview uses the static SVG view when neither a gradient art path nor a line
            // snapshot exists, and the animated connect view otherwise.
            if (TextUtils.isEmpty(data.gradientArtPath) && TextUtils.isEmpty(data.lineSnapshotPath)) {
                MySVGImageView imageView = dialogView.findViewById(R.id.im);
                imageView.loadData(data);
            } else {
                AnimateConnectView imageView = dialogView.findViewById(R.id.animateConnect);
                imageView.setData(data);
            }
            View actionContainer = dialogView.findViewById(R.id.action_container);
            // Continue closes the preview and reopens the same row in the editor that matches its
            // type, line or coloring.
            actionContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (isLine) {
                        ConnectDotActivity.start(MyWorkActivity.this, data.id);
                    } else {
                        ColorActivity.start(MyWorkActivity.this, data.id);
                    }
                }
            });
            View newPage = dialogView.findViewById(R.id.new_);
            newPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    NewPageActivity.showNewPageDialog(MyWorkActivity.this, data.id);
                }
            });
            // The new-page action is offered only when data.colorAvailable() is true.
            newPage.setVisibility(data.colorAvailable() ? View.VISIBLE : View.GONE);
            dialogView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ShareActivity.start(MyWorkActivity.this, data.id);
                }
            });
            dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Tapping the animated preview does the same as tapping the continue area.
            dialogView.findViewById(R.id.animateConnect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionContainer.performClick();
                }
            });
            // Delete gets its own listener object carrying the dialog, type, row and position it
            // needs once the user confirms.
            dialogView.findViewById(R.id.delete).setOnClickListener(new DeleteClickListener(this, dialog, isLine, data, position));
            dialog.show();
        }
    }

    /**
     * Runs the delete flow for one preview dialog: it disables the delete button, asks for
     * confirmation and leaves the real work to ConfirmDeleteListener, while DismissListener
     * re-enables the button however the confirmation closes, by OK, cancel or back.
     */
    private static class DeleteClickListener implements View.OnClickListener {

        final MyWorkActivity activity;
        final AlertDialog dialog;
        final boolean isLine;
        final Data data;
        final int position;

        DeleteClickListener(MyWorkActivity activity, AlertDialog dialog, boolean isLine, Data data, int position) {
            this.activity = activity;
            this.dialog = dialog;
            this.isLine = isLine;
            this.data = data;
            this.position = position;
        }

        @Override
        public void onClick(final View view) {
            // Disabled first so repeated taps cannot stack several confirmation dialogs for the
            // same row.
            view.setEnabled(false);
            new AlertDialog.Builder(view.getContext())
                    .setMessage(R.string.msg_delete)
                    .setPositiveButton(android.R.string.ok, new ConfirmDeleteListener(this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setOnDismissListener(new DismissListener(this, view))
                    .show();
        }

        private static class ConfirmDeleteListener implements DialogInterface.OnClickListener {

            final DeleteClickListener listener;

            ConfirmDeleteListener(DeleteClickListener listener) {
                this.listener = listener;
            }

            /**
             * Closes the preview, updates the database according to picture type and whether the
             * row exists only in My Work, then removes the card locally.
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.dialog.dismiss();
                DataDao dataDao = AppDatabase.getInstance(listener.activity.getApplicationContext()).dataDao();
                if (listener.isLine) {
                    // A line row shown only in My Work is simply deleted.
                    if (listener.data.showInMyWorkOnly) {
                        dataDao.delete(listener.data);
                    } else {
                        // The rows sharing this name decide how the work is undone. Example: rows
                        // A (id 7, tapped) and B (id 3) make other B, so A takes B's user data
                        // through copyUserData, B is deleted and A is updated.
                        List<Data> dataList = dataDao.findByName(listener.data.name);
                        Data other;
                        // With a single row the row is kept and its line progress cleared:
                        // snapshot file removed, gradient offset -1, style back to the
                        // "defaultStyle" preference or AppConfig.levelCount.
                        if (dataList.size() == 1) {
                            // Only entry for this picture: reset its progress in place
                            listener.data.lastIndexes = null;
                            if (!TextUtils.isEmpty(listener.data.lineSnapshotPath)) {
                                new File(listener.data.lineSnapshotPath).delete();
                            }
                            listener.data.lineSnapshotPath = null;
                            listener.data.gradientOffset = -1;
                            listener.data.style = PrefHelper.getIntWithDefault(listener.activity, "defaultStyle", AppConfig.levelCount);
                            listener.data.updatedAt = System.currentTimeMillis();
                        } else {
                            // Take over another entry's user data and drop that entry
                            other = dataList.get(0);
                            // If the first row is this entry itself, the second row is used instead.
                            if (other.id == listener.data.id) {
                                other = dataList.get(1);
                            }
                            listener.data.copyUserData(other);
                            // Set after the copy, so whatever copyUserData put into the gradient
                            // offset is overridden with -1.
                            listener.data.gradientOffset = -1;
                            dataDao.delete(other);
                        }
                        // Both branches persist the changed row with a single update.
                        dataDao.update(listener.data);
                    }
                } else {
                    if (listener.data.showInMyWorkOnly) {
                        // Coloring rows that exist only in My Work lose their snapshot and paint
                        // files before the row is deleted.
                        AppUtils.deleteFile(listener.data.snapshotPath);
                        AppUtils.deleteFile(listener.data.paintPath);
                        dataDao.delete(listener.data);
                    } else {
                        List<Data> dataList = dataDao.findByName(listener.data.name);
                        Data other;
                        // Single-row coloring case: paint and snapshot files are removed and the
                        // row is kept with its progress fields cleared.
                        if (dataList.size() == 1) {
                            AppUtils.deleteFile(listener.data.paintPath);
                            AppUtils.deleteFile(listener.data.snapshotPath);
                            listener.data.lastIndexes = null;
                            listener.data.paintPath = null;
                            listener.data.snapshotPath = null;
                            listener.data.updatedAt = System.currentTimeMillis();
                        } else {
                            other = dataList.get(0);
                            if (other.id == listener.data.id) {
                                other = dataList.get(1);
                            }
                            // Unlike the line branch, the gradient offset is left as copyUserData
                            // sets it.
                            listener.data.copyUserData(other);
                            dataDao.delete(other);
                        }

                        dataDao.update(listener.data);
                    }
                }
                // The card is removed at the position captured when the dialog opened, and
                // selectedPosition -1 marks that no card is selected.
                listener.activity.adapter.removeItem(listener.position);
                listener.activity.selectedPosition = -1;
            }
        }

        private static class DismissListener implements DialogInterface.OnDismissListener {

            final DeleteClickListener listener;
            final View view;

            DismissListener(DeleteClickListener listener, View view) {
                this.listener = listener;
                this.view = view;
            }

            /**
             * Re-enables the delete button on every dismissal of the confirmation dialog.
             */
            @Override
            public void onDismiss(DialogInterface dialog) {
                view.setEnabled(true);
            }
        }
    }

    /**
     * Any request returning RESULT_OK, not only code 100, switches the adapter to premium; other
     * results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            adapter.setPremium(true);
        }
    }
}
