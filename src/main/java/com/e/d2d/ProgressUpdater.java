/*
 * Posted to the UI thread with an encoding fraction; with a bar max of 100, 0.456 becomes 45,
 * shown on the bar and as "45%".
 */
package com.e.d2d;

class ProgressUpdater implements Runnable {
    final VideoProgressListener listener;
    final float progress;

    ProgressUpdater(VideoProgressListener listener, float progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        int p = Math.min((int)(listener.generator.bar.getMax() * progress), 100);
        listener.generator.bar.setProgress(p);
        listener.generator.progressText.setText(p +"%");
    }
}
