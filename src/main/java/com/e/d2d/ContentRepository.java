/*
 * Keeps one shared LiveData of list entries and keeps the local content database in step with an
 * online config. Each obtain call may queue a fetch on a single background executor. The fetch
 * loads ad entries from an online parameter and caches their images. It reads the server clock
 * from an HTTP Date header, downloads the first unfinished topic, and downloads new or updated
 * content files on a four-thread pool. Finished downloads wait in two pending lists. New items are
 * written to the database in batches or when observers go inactive; updates are applied only on
 * inactive.
 */
package com.e.d2d;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;

import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;
import com.e.d2d.data.DataDao;
import com.e.d2d.data.ListAd;
import com.e.d2d.data.OnlineData;
import com.e.d2d.data.TopicManager;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.IOUtils;

import app.drawing.Logger2;
import com.ixtafen.sdkx.SdkxKt;

/**
 * Holds no state of its own; all work lives in the nested singleton reached through getInstance.
 */
public abstract class ContentRepository {

    /**
     * Returns the process-wide AdLiveData, creating it on first use; because this goes through
     * createInstance, a call can also queue another config fetch.
     */
    public static AdLiveData getInstance(Context context) {
        return AdLiveData.obtain(context);
    }

    /**
     * Observers receive either the ad list from postAds or a one-element marker list from
     * postTopic; as a LiveData only the latest posted value is kept.
     */
    public static class AdLiveData extends LiveData<List<ListAd>> {

        /**
         * Created lazily by createInstance and reused for every later obtain call.
         */
        private static AdLiveData instance;

        /**
         * Stored as the application context so the singleton does not hold on to the Activity
         * passed in.
         */
        private Context context;

        /**
         * Downloaded extras awaiting a database insert (adds) or update (changes); pool threads
         * append to them while insertPendingAds and onInactive drain them, so copy-on-write lists
         * give each reader a stable snapshot.
         */
        private List<OnlineData.Extra> pendingAdds = new CopyOnWriteArrayList<>();
        private List<OnlineData.Extra> pendingChanges = new CopyOnWriteArrayList<>();

        /**
         * Filled by the ad branch of fetchOnlineConfig and read by postAds; repeated fetches
         * append to it.
         */
        private List<ListAd> ads = new CopyOnWriteArrayList<>();
        /**
         * Four threads download topic and content files in parallel, one thread runs the whole
         * config fetch in order, and one thread fetches ad images one after another.
         */
        private Executor poolExecutor = Executors.newFixedThreadPool(4);
        private Executor adExecutor = Executors.newSingleThreadExecutor();
        private Executor downloadExecutor = Executors.newSingleThreadExecutor();
        /**
         * The ad branch of fetchOnlineConfig runs only while this is above zero.
         */
        private int adLimit = 0;

        private TopicManager topicManager;

        /**
         * One-shot flags: once set, postAds or postTopic does nothing for the rest of the
         * instance's life; configFetched stops createInstance from queuing more fetches.
         */
        private boolean adsPosted;
        private boolean topicPosted;
        private boolean configFetched;

        /**
         * Private so that instances come only from createInstance.
         */
        private AdLiveData(Context context) {
            this.context = context.getApplicationContext();
            topicManager = new TopicManager(this.context);
        }

        static AdLiveData obtain(Context context) {
            return createInstance(context);
        }


        /**
         * Moves every pending add into the database in one insertAll. Nothing happens when the
         * list is empty or the database is not open, and the extras then stay pending for a later
         * call. Called from download threads and from onInactive.
         */
        private void insertPendingAds() {
            if (!pendingAdds.isEmpty() && AppDatabase.getInstance(context).isOpen()) {
                final List<Data> all = new ArrayList<>(pendingAdds.size());
                for (OnlineData.Extra extra : pendingAdds) {
                    // Only the thread that removes the extra inserts it.
                    if (!pendingAdds.remove(extra)) continue;
                    final Data data = new Data();
                    data.uri = extra.uri;
                    data.name = extra.name;
                    // An item counts as free when its flag says so or its name contains "free", so
                    // "free_cat" is free even with the flag false.
                    data.free = extra.free || data.name.contains("free");
                    // New rows take the style saved under "defaultStyle", falling back to
                    // AppConfig.levelCount when none is saved.
                    data.style = PrefHelper.getIntWithDefault(context, "defaultStyle", AppConfig.levelCount);
                    data.createdAt = data.updatedAt = extra.createdAt;
                    data.onlineUpdatedAt = extra.updatedAt;
                    data.video = extra.video;
                    all.add(data);
                }
                // Runs even when every remove above lost to another thread; all is then empty and
                // the log reports "add 0".
                AppDatabase.getInstance(context).dataDao().insertAll(all);
                Logger2.info("add " + all.size());
            }
        }

        /**
         * Reads the online parameter on the caller's thread, then does all network and database
         * work on adExecutor. Ad images and content files are handed on to their own executors, so
         * this returns before any download ends.
         */
        private void fetchOnlineConfig() {
            final String configValue = SdkxKt.getSdkX().getOnlineParam("list_item_ad");
            Logger2.debug("list_item_ad:" + configValue);
            // Only a non-empty value marks the config as fetched; an empty one leaves
            // configFetched false, and the next obtain call queues a fetch again.
            configFetched = !configValue.isEmpty();
            adExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Premium users and a zero adLimit skip ad loading entirely, but the
                        // content sync below still runs.
                        if (!PurchaseStore.getInstance(context).isPremium() && adLimit > 0) {
                            List<ListAd> list = ListAd.fromJsonArray(context, configValue);
                            ads.addAll(list);
                            for (final ListAd ad : list) {
                                final File cacheFile = new File(ad.filepath);
                                // A cached image of at least 1024 bytes is reused; a missing or
                                // smaller file is downloaded again.
                                if (cacheFile.exists() && cacheFile.length() >= 1024) {
                                    continue;
                                }
                                // Image downloads go to the single download thread, so they run
                                // one at a time after this loop has queued them all; postAds below
                                // may post entries before their images exist.
                                ContentRepository.AdLiveData.this.downloadExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {

                                        Logger2.info("start download ad " + ad.pkg);

                                        InputStream in = null;
                                        FileOutputStream os = null;

                                        try {
                                            in = new URL(ad.img).openStream();
                                            os = new FileOutputStream(cacheFile);
                                            IOUtils.copy(in, os);
                                            Logger2.info("download ad complete " + ad.pkg);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // Removes the partial file so the next fetch sees it
                                            // as missing and retries.
                                            cacheFile.delete();
                                            Logger2.warn("download ad failed " + ad.pkg);
                                        } finally {
                                            IOUtils.closeQuietly(in);
                                            IOUtils.closeQuietly(os);
                                        }
                                    }
                                });
                            }
                            Logger2.info("ad size " + ads.size());
                            postAds();
                        }

                        // Stays -1 when the Date header is absent or cannot be parsed, which makes
                        // the config body unread below and leaves both extras and topics empty.
                        long now = -1;
                        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(AppConfig.contentServer + "extra%2Fconfig.json?alt=media").openConnection();
                        try {
                            final String date = httpURLConnection.getHeaderField("Date");
                            Logger2.info("Http Header Date: " + date);
                            // Parses an RFC 1123 HTTP date such as "Tue, 15 Nov 1994 08:12:31
                            // GMT"; Locale.US keeps the English day and month names parseable
                            // whatever the device locale.
                            now = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(date).getTime();

                            // Takes the earlier of server and device time: with the server at
                            // 10:00 and the device at 10:05, now is 10:00, so items dated after
                            // 10:00 are hidden.
                            now = Math.min(System.currentTimeMillis(), now);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        InputStreamReader reader = null;
                        try {

                            DataDao dataDao = AppDatabase.getInstance(context).dataDao();
                            List<OnlineData.Extra> allExtras = Collections.emptyList();
                            List<OnlineData.Topic> allTopics = Collections.emptyList();

                            // The response body is read only when a server time was found, and
                            // that time is used to drop items not yet released.
                            if (now > 0) {
                                reader = new InputStreamReader(new BufferedInputStream(httpURLConnection.getInputStream()));
                                final OnlineData.Config config = new Gson().fromJson(reader, OnlineData.Config.class);
                                allExtras = config.extras;
                                Iterator<OnlineData.Extra> iterator = allExtras.iterator();
                                while (iterator.hasNext()) {
                                    final OnlineData.Extra next = iterator.next();
                                    if (next.createdAt > now) {
                                        iterator.remove();
                                    }
                                }
                                if (config.topics != null && !config.topics.isEmpty()) {
                                    allTopics = config.topics;
                                    Iterator<OnlineData.Topic> topicIterator = allTopics.iterator();
                                    while (topicIterator.hasNext()) {
                                        final OnlineData.Topic next = topicIterator.next();
                                        // A topic's release time is the createdAt of its first
                                        // pic; a topic with an empty pics list would throw here
                                        // and end the fetch through the outer catch.
                                        if (next.pics.get(0).createdAt > now) {
                                            topicIterator.remove();
                                        }
                                    }
                                }
                            }

                            // Only the first topic in the config is considered, and it is skipped
                            // once its name is marked downloaded.
                            if (!allTopics.isEmpty() && !topicManager.isTopicDownloaded(allTopics.get(0).name)) {

                                final String topicName = allTopics.get(0).name;
                                final AtomicInteger completed = new AtomicInteger();
                                final AtomicBoolean posted = new AtomicBoolean();
                                final List<OnlineData.Extra> tempAdds = new CopyOnWriteArrayList<>();
                                final List<OnlineData.Topic> topics = allTopics;
                                // The number of pics that must all succeed before the topic is
                                // stored.
                                final int size = allTopics.get(0).pics.size();
                                String img = allTopics.get(0).img;

                                for (final OnlineData.Extra extra : allTopics.get(0).pics) {
                                    final String imgName = img;
                                    poolExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean success = false;
                                            // Each pic goes to its own temp file; the file Uri is
                                            // written back onto the shared extra so later rows
                                            // point at the local copy.
                                            File file = AppUtils.createTempFile(context, "extra");
                                            InputStream is = null;
                                            FileOutputStream os = null;
                                            try {
                                                is = AppUtils.openExtraStream(extra.name);
                                                os = new FileOutputStream(file);
                                                IOUtils.copy(is, os);
                                                extra.uri = Uri.fromFile(file);
                                                tempAdds.add(extra);
                                                success = true;

                                                // completed only grows on success. If any pic fails,
                                                // count never reaches size, the topic is not marked
                                                // done, and a later fetch tries again.
                                                int count = completed.incrementAndGet();
                                                if (count >= size) {
                                                    // only the first thread to finish the whole topic stores it
                                                    if (!posted.getAndSet(true)) {
                                                        // Rows built here get the topic name as category,
                                                        // unlike the plain adds written by insertPendingAds.
                                                        topicManager.setTopicDownloaded(topicName, true);
                                                        List<Data> all = new ArrayList<>(tempAdds.size());
                                                        for (OnlineData.Extra extra : tempAdds) {
                                                            final Data data = new Data();
                                                            data.category = topicName;
                                                            data.uri = extra.uri;
                                                            data.name = extra.name;
                                                            data.free = extra.free || data.name.contains("free");
                                                            data.style = PrefHelper.getIntWithDefault(context, "defaultStyle", AppConfig.levelCount);
                                                            data.createdAt = data.updatedAt = extra.createdAt;
                                                            data.onlineUpdatedAt = extra.updatedAt;
                                                            data.video = extra.video;
                                                            all.add(data);
                                                        }
                                                        AppDatabase.getInstance(context).dataDao().insertAll(all);
                                                        // The saved list is every released topic, not just
                                                        // the one just downloaded.
                                                        topicManager.save(topics);
                                                        postTopic();

                                                        poolExecutor.execute(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                InputStream is = null;
                                                                FileOutputStream os = null;
                                                                // The banner is fetched only after the topic rows
                                                                // are stored, and is kept under its image name in
                                                                // the app's files directory; a failure deletes it
                                                                // and leaves the banner flag unset.
                                                                File bannerFile = new File(context.getFilesDir(), imgName);
                                                                try {
                                                                    is = new URL(AppUtils.getBannerUrl(imgName)).openStream();
                                                                    os = new FileOutputStream(bannerFile);
                                                                    IOUtils.copy(is, os);
                                                                    topicManager.setTopicBannerDownloaded(topicName, true);
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                    bannerFile.delete();
                                                                } finally {
                                                                    IOUtils.closeQuietly(is);
                                                                    IOUtils.closeQuietly(os);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }

                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                file.delete();
                                            } finally {
                                                IOUtils.closeQuietly(is);
                                                IOUtils.closeQuietly(os);
                                            }
                                            Logger2.info("topic download " + success + " " + extra.name);
                                        }
                                    });
                                    img = imgName;
                                }
                            }

                            final List<OnlineData.Extra> tempAdds = new ArrayList<>();
                            final List<OnlineData.Extra> tempChanges = new ArrayList<>();

                            // The date filter below applies only when the stored "versionCode" is
                            // 15 or more; below that, every extra is a candidate to add.
                            boolean versionIs15 = PrefHelper.getInt2(context, "versionCode") >= 15;

                            List<Data> local = null;
                            OUTER:
                            for (OnlineData.Extra extra : allExtras) {
                                // Local rows are loaded at most once, and only when there is at
                                // least one extra.
                                if (local == null) {
                                    local = dataDao.getAllHomeSync();
                                }
                                Iterator<Data> localIterator = local.iterator();
                                // With the filter on, an extra whose createdAt is not above
                                // 1545782399978 is neither added nor compared with local rows, so
                                // it can never produce a change either.
                                boolean add = versionIs15 ? extra.createdAt > 1545782399978L : true;
                                while (localIterator.hasNext() && add) {
                                    final Data next = localIterator.next();
                                    if (next.name.equals(extra.name)) {
                                        // A local row is refreshed only when its stored online
                                        // timestamp is older; for example, stored 100 against
                                        // online 200 queues a change, while 200 against 200 does
                                        // nothing.
                                        if (next.onlineUpdatedAt < extra.updatedAt) {
                                            tempChanges.add(extra);
                                        }
                                        // Removing the matched row means each local row answers
                                        // for at most one extra, and later extras scan a shorter
                                        // list.
                                        localIterator.remove();
                                        continue OUTER;
                                    }
                                }
                                if (add) {
                                    tempAdds.add(extra);
                                }
                            }

                            Logger2.info("pending add " + tempAdds.size() + ", pending change " + tempChanges.size());

                            // pending adds are flushed to the database in batches of this size
                            final int batchSize = (tempAdds.size() / 2);
                            // With 5 adds, batchSize is 2: inserts happen after downloads 2 and 4,
                            // then the fifth flushes because addCount reaches 5. With 1 add,
                            // batchSize is 0, so every download flushes at once.
                            final AtomicInteger addCount = new AtomicInteger();
                            final AtomicInteger downloadCount = new AtomicInteger();

                            for (final OnlineData.Extra extra : tempAdds) {
                                poolExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {

                                        boolean success = false;
                                        File file = AppUtils.createTempFile(context, "extra");
                                        InputStream is = null;
                                        FileOutputStream os = null;
                                        try {
                                            is = AppUtils.openExtraStream(extra.name);
                                            os = new FileOutputStream(file);
                                            IOUtils.copy(is, os);
                                            extra.uri = Uri.fromFile(file);
                                            pendingAdds.add(extra);
                                            addCount.incrementAndGet();
                                            success = true;
                                            // downloadCount counts downloads since the last flush
                                            // and addCount counts all successes; if any download
                                            // fails, addCount never reaches the total, and the
                                            // rest wait for the next flush or onInactive.
                                            if (downloadCount.incrementAndGet() >= batchSize
                                                    || addCount.get() >= tempAdds.size()) {
                                                downloadCount.set(0);
                                                insertPendingAds();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            file.delete();
                                        } finally {
                                            IOUtils.closeQuietly(is);
                                            IOUtils.closeQuietly(os);
                                        }
                                        Logger2.info("add download " + success + " " + extra.name);
                                    }
                                });
                            }

                            // Updated files are downloaded now, but the rows change only when
                            // onInactive applies pendingChanges.
                            for (final OnlineData.Extra extra : tempChanges) {
                                poolExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean success = false;
                                        File file = AppUtils.createTempFile(context, "extra");
                                        InputStream is = null;
                                        FileOutputStream os = null;
                                        try {
                                            is = AppUtils.openExtraStream(extra.name);
                                            os = new FileOutputStream(file);
                                            IOUtils.copy(is, os);
                                            extra.uri = Uri.fromFile(file);
                                            pendingChanges.add(extra);
                                            success = true;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            file.delete();
                                        } finally {
                                            IOUtils.closeQuietly(is);
                                            IOUtils.closeQuietly(os);
                                        }
                                        Logger2.info("change download " + success + " " + extra.name);
                                    }
                                });
                            }

                        } finally {
                            // Closes the response reader whether or not the config parsed; the
                            // connection itself is left as is.
                            IOUtils.closeQuietly(reader);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Builds the singleton on first call and then, on each call while ads are off in AppConfig
         * and no non-empty online value has been seen, queues another fetch.
         */
        private static AdLiveData createInstance(Context context) {
            if (instance == null) {
                instance = new AdLiveData(context);
            }

            // While AppConfig.adsEnabled is false, calls to obtain queue a fetch until one finds the
            // online list, which adExecutor runs.
            if (!AppConfig.adsEnabled && !instance.configFetched) {
                instance.fetchOnlineConfig();
            }

            return instance;
        }

        /**
         * Posts at most once per instance, only when some ads were loaded and the user is not
         * premium; onActive retries it, so an observer that arrives after the fetch still gets the
         * list.
         */
        private void postAds() {
            if (!adsPosted && !ads.isEmpty() && !PurchaseStore.getInstance(context).isPremium()) {
                adsPosted = true;
                int length = Math.min(ads.size(), adLimit);
                length = ads.size();
                // The posted value is a fresh list holding every entry of ads, so later additions
                // to ads do not change what observers already hold.
                List<ListAd> list = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    list.add(ads.get(i));
                }
                postValue(list);
            }
        }

        /**
         * Posts a single entry whose pkg is "topic" to signal a newly stored topic; it replaces
         * whatever list was posted before, and posts only once per instance.
         */
        private void postTopic() {
            if (!topicPosted) {
                topicPosted = true;
                List<ListAd> list = new ArrayList<>();
                final ListAd topicAd = new ListAd();
                topicAd.pkg = "topic";
                list.add(topicAd);
                postValue(list);
            }
        }

        @Override
        protected void onActive() {
            super.onActive();
            // Covers the case where ads loaded while no observer was active.
            postAds();
        }

        /**
         * When the last observer leaves, stored rows catch up with finished downloads: pending
         * adds are inserted, then pending changes are applied, if the database is open.
         */
        @Override
        protected void onInactive() {
            super.onInactive();
            insertPendingAds();
            if (!pendingChanges.isEmpty() && AppDatabase.getInstance(context).isOpen()) {
                DataDao dao = AppDatabase.getInstance(context).dataDao();
                final List<OnlineData.Extra> changes = new ArrayList<>(pendingChanges);
                for (OnlineData.Extra extra : changes) {
                    // Every local row with the extra's name is updated, so duplicate names all
                    // move to the new file.
                    List<Data> list = dao.findByName(extra.name);
                    for (Data data : list) {
                        data.onlineUpdatedAt = extra.updatedAt;
                        data.uri = extra.uri;
                        // The free flag can only turn on here; an online item that stops being
                        // free keeps its local free status.
                        if (extra.free) {
                            data.free = true;
                        }
                        data.video = extra.video;
                        // updatedAt takes the device time of the update, while onlineUpdatedAt
                        // keeps the server's timestamp for the next comparison.
                        data.updatedAt = System.currentTimeMillis();
                    }
                    dao.updateAll(list);
                }
                Logger2.info("change " + changes.size());
                // Removes only the snapshot that was applied, so changes that arrived during this
                // loop stay for the next time observers go inactive.
                pendingChanges.removeAll(changes);
            }
        }
    }
}
