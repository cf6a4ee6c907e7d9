/*
 * Posted to the UI thread by the finishing PicDownloadTask, it makes that task's activity observe
 * the topic's saved pictures.
 */
package com.e.d2d;

class UpdateTopicRunnable implements Runnable {
    final PicDownloadTask downloadTask;

    UpdateTopicRunnable(PicDownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public void run() {
        TopicActivity.loadTopic(this.downloadTask.activity, this.downloadTask.topic);
    }
}
