/*
 * Encodes the share video on a background thread into the activity's temp file, reports progress
 * through a listener, then hands UI cleanup to a task posted back to the UI thread.
 */
package com.e.d2d;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.drawing.ActivityUtil;

class VideoGenerator implements Runnable {
    final ShareActivity activity;
    final ProgressBar bar;
    final TextView progressText;
    final boolean[] failed;
    final AlertDialog dialog;

    VideoGenerator(ShareActivity activity, ProgressBar bar, TextView progressText, boolean[] failed, AlertDialog dialog) {
        this.activity = activity;
        this.bar = bar;
        this.progressText = progressText;
        this.failed = failed;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            activity.connectView.encodeVideo(activity.tempVideo,new VideoProgressListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            // The one-element array lets the completion task see the failure; turning video off
            // makes later shares fall back to an image.
            failed[0] = true;
            activity.useVideo = false;
        }finally {
            activity.generating = false;
            // Posting is skipped when ActivityUtil reports the activity dead, so no dialog is
            // touched after teardown.
            if(!ActivityUtil.isActivityDead(activity)) {
                activity.runOnUiThread(new CompletionTask(VideoGenerator.this));
            }
        }
    }
}
