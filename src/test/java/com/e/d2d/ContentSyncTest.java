/*
 * Runs the content sync against a ContentServer built over the sample folder, using the app's real
 * database, topic files and Robolectric activities. Before each test, AppConfig.contentServer is
 * pointed at that server and the repository singleton is cleared. After each test, the server is
 * stopped and the default address is put back. Downloads run on background threads and post their
 * results to the main looper, so the tests poll with await, which idles the looper before every
 * check. The tests cover the first sync, two inserts racing each other, parsing of the list ads,
 * and the topic screens that read the saved topics.
 */
package com.e.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;
import com.e.d2d.data.DataDao;
import com.e.d2d.data.ListAd;
import com.e.d2d.data.OnlineData;
import com.e.d2d.data.TopicManager;
import com.galnerex.connect.ConnectDotActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;

/** The content sync and the topics against the content server stand-in and its sample content. */
@RunWith(RobolectricTestRunner.class)
public class ContentSyncTest {
    /**
     * A path relative to the test process's working directory; storeSampleTopics reads
     * extra/config.json below it, the same file the server serves.
     */
    static final String SAMPLES = "stubs/contentserver/content";
    /**
     * Read when the test instance is built, before startServer replaces it, so stopServer can
     * restore the real address for later tests.
     */
    final String defaultServer = AppConfig.contentServer;
    ContentServer server;
    Context ctx;
    DataDao dao;

    @Before
    public void startServer() throws Exception {
        server = new ContentServer(new File(SAMPLES), 0);
        AppConfig.contentServer = server.getBaseUrl();
        ctx = RuntimeEnvironment.getApplication();
        dao = AppDatabase.getInstance(ctx).dataDao();
        Robolectric.setupContentProvider(PicassoProvider.class);   // the topic banners load through Picasso
        // the repository is one per process: drop the one an earlier test made on its own app
        java.lang.reflect.Field instance = ContentRepository.AdLiveData.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
        AppConfig.contentServer = defaultServer;
    }

    /** Polls cond for up to 10 s, running what the background threads posted to the main thread. */
    static void await(Callable<Boolean> cond) throws Exception {
        // 200 rounds of 50 ms sleep give the 10 s bound. Idling first lets LiveData posts and
        // other main-thread callbacks land before cond reads their results.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void syncAddsNewPicturesUpdatesChangedOnesAndStoresTheFirstTopic() throws Exception {
        // A local house.svg row exists before the sync starts, so the server's house.svg is
        // treated as a change to it rather than as a new picture.
        Data house = new Data();
        house.name = "house.svg";
        house.uri = Uri.parse("asset:/data/o/heart");
        dao.insert(house);

        LiveData<List<ListAd>> live = ContentRepository.getInstance(ctx);
        List<List<ListAd>> posted = new ArrayList<>();
        Observer<List<ListAd>> observer = posted::add;
        live.observeForever(observer);
        // Two events are awaited because they arrive by separate paths: the first posted ad list,
        // and the row of the new picture.
        await(() -> !posted.isEmpty() && dao.findByName("sun-free.svg").size() == 1);

        // the first topic: its pictures as rows of its category, the list in files/.topic, the marker
        assertEquals("topic", posted.get(0).get(0).pkg);
        TopicManager topics = new TopicManager(ctx);
        // The sync saves both sample topics but downloads only the first one, shapes.
        assertEquals(2, topics.load().size());
        assertTrue(topics.isTopicDownloaded("shapes"));
        assertFalse(topics.isTopicDownloaded("lines"));
        assertEquals("shapes", dao.findByName("triangle.svg").get(0).category);
        // a new picture, downloaded to files/extra; "free" in its name frees it
        Data sun = dao.findByName("sun-free.svg").get(0);
        assertTrue(sun.free);
        assertEquals(new File(ctx.getFilesDir(), "extra"), new File(sun.uri.getPath()).getParentFile());
        assertTrue(dao.findByName("later.svg").isEmpty());   // scheduled after now: hidden
        // A banner over 1024 bytes shows that the Picasso download has finished writing, not
        // merely that the file was created.
        await(() -> new File(ctx.getFilesDir(), "shapes.png").length() > 1024);

        // a changed picture is written when the repository goes inactive (the home screen pauses)
        await(() -> {
            live.removeObserver(observer);
            live.observeForever(observer);
            return dao.findByName("house.svg").get(0).onlineUpdatedAt == 1550000000000L;
        });
        live.removeObserver(observer);
        Data changed = dao.findByName("house.svg").get(0);
        assertTrue(changed.free);
        assertEquals("file", changed.uri.getScheme());
    }

    /** The threads now inside ContentRepository's batch insert (running or waiting there). */
    static long threadsInInsert() {
        // Each thread's stack is scanned for a frame named insertPendingAds; the count is of
        // threads, so a thread with several such frames counts once.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getMethodName().equals("insertPendingAds"))).count();
    }

    @Test
    public void twoPicturesDownloadedTogetherGoInOnceEach() throws Exception {
        // the two new pictures' downloads wait at the connection until both are asked for
        CountDownLatch asked = new CountDownLatch(2), go = new CountDownLatch(1);
        ProxySelector direct = ProxySelector.getDefault();
        // The URL connection asks the default ProxySelector before it connects, so blocking in
        // select holds each matching download at that point.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getPath().matches("/extra/(sun-free|house)\\.svg")) {
                    asked.countDown();
                    try { go.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
                }
                // Every URI connects without a proxy, including the held ones once go opens.
                return List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // Observing the repository is what starts the sync.
            ContentRepository.getInstance(ctx).observeForever(ads -> { });
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            // the batch insert reads a preference, under ContextImpl's lock: held here, both threads
            // are caught inside the insert at once
            synchronized (Class.forName("android.app.ContextImpl")) {
                go.countDown();
                // Waits up to 200 × 10 ms = 2 s for both threads to be counted inside the insert.
                for (int i = 0; i < 200 && threadsInInsert() < 2; i++) Thread.sleep(10);
            }
            await(() -> threadsInInsert() == 0);
        } finally {
            // A second countDown does nothing once go is at zero. It frees the held downloads if
            // an assertion failed before go was opened.
            go.countDown();
            // Restores the default selector so later tests connect normally.
            ProxySelector.setDefault(direct);
        }
        // Despite two concurrent inserts, each picture has one row.
        assertEquals(1, dao.findByName("sun-free.svg").size());
        assertEquals(1, dao.findByName("house.svg").size());
    }

    @Test
    public void listAdsSkipInstalledAppsAndSortByWeightWhereALocalWeightWins() {
        // a.installed is registered as installed, so fromJsonArray drops its entry.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "a.installed";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "a.installed";
        shadowOf(ctx.getPackageManager()).installPackage(installed);
        // The local lowest mark outranks the served weight, so c.lowered, at weight 50, still
        // sorts last.
        ListAd.setWeightLowest(ctx, "c.lowered");
        List<ListAd> ads = ListAd.fromJsonArray(ctx, "[{pkg:'a.installed',img:'x',weight:9},"
                + "{pkg:'b.light',img:'http://h/b.png',weight:2},{pkg:'c.lowered',img:'y',weight:50},{pkg:'d.heavy',img:'z',weight:7}]");
        // Four entries minus the installed one leaves three: d.heavy (7), then b.light (2), then
        // c.lowered, which is locally lowest.
        assertEquals(3, ads.size());
        assertEquals("d.heavy", ads.get(0).pkg);
        assertEquals("b.light", ads.get(1).pkg);
        assertEquals("c.lowered", ads.get(2).pkg);
        // An image URL maps to a file under files/ad named by the hashCode of the URL string.
        assertEquals(new File(ctx.getFilesDir(), "ad/" + "http://h/b.png".hashCode()).getPath(), ads.get(1).filepath);
        // an entry without pkg drops the whole list
        assertTrue(ListAd.fromJsonArray(ctx, "[{img:'x',weight:1}]").isEmpty());
    }

    /** The sample topics as the sync stores them in files/.topic, none downloaded yet. */
    List<OnlineData.Topic> storeSampleTopics() throws Exception {
        OnlineData.Config config = new Gson().fromJson(new FileReader(SAMPLES + "/extra/config.json"), OnlineData.Config.class);
        new TopicManager(ctx).save(config.topics);
        return config.topics;
    }

    TopicActivity openTopic(String name) throws Exception {
        TopicActivity a = Robolectric.buildActivity(TopicActivity.class,
                new Intent(ctx, TopicActivity.class).putExtra("EXTRA_TOPIC", name)).setup().get();
        // the downloads run in the screen's 4 threads; then their last task posts the real grid
        a.executors.shutdown();
        assertTrue(a.executors.awaitTermination(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void aTopicDownloadsItsPicturesAndThePlaceholderGridBecomesTheRealOne() throws Exception {
        storeSampleTopics();
        TopicActivity a = openTopic("shapes");
        assertTrue(new TopicManager(ctx).isTopicDownloaded("shapes"));
        assertTrue(new TopicManager(ctx).isTopicBannerDownloaded("shapes"));
        // The shapes topic holds two pictures, and the real adapter replaces the placeholder only
        // when the downloads are done.
        await(() -> a.mAdapter.getItemCount() == 2);
        assertEquals("shapes", a.mAdapter.getItem(0).category);
        assertEquals(a.mAdapter, a.recyclerView.getAdapter());
        // taps route as on the home screen: a free new picture opens the puzzle, a paid one subscribing
        for (int i = 0; i < 2; i++) {
            // Advancing the looper clock one second between taps keeps the second tap from being
            // ignored.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // past the repeat-tap guard
            a.onItemClick(null, i);
            // The expected screen is chosen from each item's free flag.
            Class<?> expected = a.mAdapter.getItem(i).free ? ConnectDotActivity.class : SubscribeActivity.class;
            assertEquals(expected.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aFailedDownloadLeavesThePlaceholderGridUsable() throws Exception {
        List<OnlineData.Topic> topics = storeSampleTopics();
        // A picture the server does not have is added to the second topic, lines, so one of its
        // downloads fails.
        OnlineData.Extra missing = new OnlineData.Extra();
        missing.name = "missing.svg";
        topics.get(1).pics.add(missing);
        new TopicManager(ctx).save(topics);
        TopicActivity a = openTopic("lines");
        // After the failure the topic is not marked downloaded, and its other picture, zigzag.svg,
        // gets no row either.
        assertFalse(new TopicManager(ctx).isTopicDownloaded("lines"));
        assertTrue(dao.findByName("zigzag.svg").isEmpty());
        RecyclerView grid = a.recyclerView;
        // The grid keeps the placeholder adapter and the activity stays open rather than
        // finishing.
        assertTrue(grid.getAdapter() instanceof TopicActivity.PlaceholderAdapter);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertFalse(a.isFinishing());
    }

    @Test
    public void moreTopicsListsTheTopicsAndOpensOne() throws Exception {
        storeSampleTopics();
        MoreTopicActivity a = Robolectric.buildActivity(MoreTopicActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // A fixed measure and layout makes RecyclerView create view holders; without them
        // findViewHolderForAdapterPosition has nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Position 1 is the second saved topic, lines, which the started intent must name.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("lines", started.getStringExtra("EXTRA_TOPIC"));
    }
}
