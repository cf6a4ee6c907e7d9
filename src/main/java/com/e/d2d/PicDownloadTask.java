/*
 * Downloads one topic picture into a temporary file and adds it to a list shared with the other
 * downloads of the same topic. When the last task of the batch finishes, it saves every downloaded
 * picture as a database row, marks the topic downloaded, asks the activity to swap its placeholder
 * grid for the real one, and fetches the topic banner into app files. TopicActivity.startDownloads
 * creates one task per picture, and all tasks of a topic share the same list, counter, flag and
 * total. A task that throws before the counter increment does not count toward the total.
 */
package com.e.d2d;

import android.content.Context;
import android.net.Uri;

import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;
import com.e.d2d.data.OnlineData;
import com.e.d2d.data.TopicManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.IOUtils;

import app.drawing.Logger2;
import app.drawing.ActivityUtil;

class PicDownloadTask implements Runnable {
    final TopicActivity activity;
    final Context context;
    final OnlineData.Extra extra;
    /**
     * Written from several pool threads at once; the shown caller passes a CopyOnWriteArrayList,
     * so concurrent add and iteration do not clash.
     */
    final List downloaded;
    final AtomicInteger completed;
    final int total;
    /**
     * getAndSet lets only one task enter the finishing block, even if two increments both reach
     * the total.
     */
    final AtomicBoolean topicDone;
    final TopicManager manager;
    final String name;
    final OnlineData.Topic topic;
    final String img;

    PicDownloadTask(TopicActivity activity, Context context, OnlineData.Extra extra, List downloaded, AtomicInteger completed, int total, AtomicBoolean topicDone, TopicManager manager, String name, OnlineData.Topic topic, String img) {
        this.activity = activity;
        this.context = context;
        this.extra = extra;
        this.downloaded = downloaded;
        this.completed = completed;
        this.total = total;
        this.topicDone = topicDone;
        this.manager = manager;
        this.name = name;
        this.topic = topic;
        this.img = img;
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        InputStream is = null;
        boolean isSuccess = false;
        // Created before the try so the catch can delete it when the copy fails.
        File tempFile = AppUtils.createTempFile(context, "extra");
        try {
            is = AppUtils.openExtraStream(extra.name);
            fos = new FileOutputStream(tempFile);
            IOUtils.copy(is, fos);
            // The uri is set before the add, so the finishing task never reads an entry without a
            // file.
            extra.uri = Uri.fromFile(tempFile);
            downloaded.add(extra);
            // The last finished download stores the whole topic and fetches its banner.
            if (completed.incrementAndGet() >= total && !topicDone.getAndSet(true)) {
                // With total 3, the third increment returns 3, which passes the check, and
                // getAndSet returns false only for the first task that gets there.
                manager.setTopicDownloaded(name, true);

                List<Data> datas = new ArrayList<>(downloaded.size());
                for (OnlineData.Extra item : (List<OnlineData.Extra>) downloaded) {
                    Data data = new Data();
                    data.category = name;
                    data.uri = item.uri;
                    data.name = item.name;
                    // A picture is free when its own flag is set or when its name contains "free".
                    data.free = item.free || item.name.contains("free");
                    // Every row gets the stored "defaultStyle" preference, or AppConfig.levelCount
                    // when none is stored.
                    data.style = PrefHelper.getIntWithDefault(this.context, "defaultStyle", AppConfig.levelCount);
                    data.createdAt = item.createdAt;
                    // The local updatedAt starts equal to createdAt, and the server's update time
                    // is kept apart in onlineUpdatedAt.
                    data.updatedAt = item.createdAt;
                    data.onlineUpdatedAt = item.updatedAt;
                    data.video = item.video;
                    datas.add(data);
                }

                AppDatabase.getInstance(this.context).dataDao().insertAll(datas);

                // The grid swap touches views, so it is posted to the UI thread, and only while
                // the activity is still alive.
                if (!ActivityUtil.isActivityDead(this.activity)) {
                    this.activity.runOnUiThread(new UpdateTopicRunnable(this));
                }

                // Same path that TopicActivity.onCreate checks before it loads the banner from
                // disk.
                File coverTempFile = new File(this.context.getFilesDir(), this.img);
                InputStream coverIs = null;
                FileOutputStream coverFos = null;
                try {
                    coverIs = new URL(AppUtils.getBannerUrl(this.img)).openStream();
                    coverFos = new FileOutputStream(coverTempFile);
                    IOUtils.copy(coverIs, coverFos);
                    // The flag is set only after a full copy; on an IOException the partial file
                    // is deleted and the flag stays unset.
                    manager.setTopicBannerDownloaded(name, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    coverTempFile.delete();
                } finally {
                    IOUtils.closeQuietly(coverIs);
                    IOUtils.closeQuietly(coverFos);
                }
            }
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(fos);
            // Reached only when the picture copy, and the finishing block if this task ran it, got
            // through without an exception.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            tempFile.delete();
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(fos);
        }

        Logger2.log("topic download " + isSuccess + " " + extra.name);
    }
}
