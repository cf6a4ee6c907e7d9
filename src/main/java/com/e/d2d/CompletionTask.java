/*
 * Runs on the UI thread once video encoding ends: hides the progress bar, closes the dialog and,
 * unless encoding failed, resumes the share the user started.
 */
package com.e.d2d;

import android.view.View;

class CompletionTask implements Runnable {
    final VideoGenerator generator;

    CompletionTask(VideoGenerator generator) {
        this.generator = generator;
    }

    @Override
    public void run() {
        generator.bar.setVisibility(View.GONE);
        generator.dialog.dismiss();
        if(!generator.failed[0]) {
            ShareActivity.retryShare(generator.activity, generator.activity.anchorView);
        }

    }
}
