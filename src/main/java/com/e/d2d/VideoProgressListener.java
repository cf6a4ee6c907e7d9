/*
 * Throttles encoder progress, posting a UI update only after progress rises by at least 0.01.
 */
package com.e.d2d;

import com.galnerex.connect.AnimateConnectView;

class VideoProgressListener implements AnimateConnectView.ProgressListener {
    final VideoGenerator generator;
    float lastProgress;

    VideoProgressListener(VideoGenerator generator) {
        this.generator = generator;
    }

    @Override
    public void onProgress(float progress) {
        // lastProgress starts at 0; after 0.20 is posted, 0.205 is dropped and 0.215 posts.
        if(progress - lastProgress<0.01){
            return;
        }
        lastProgress = progress;
        generator.activity.runOnUiThread(new ProgressUpdater(this, progress));
    }
}
