/*
 * Singleton that supplies native ads to NativeAdWrapAdapter instances and caches their images on
 * disk. loadAdsInto reads the ad list from the native_ads online parameter, or from the test.json
 * asset in test mode, filters and sorts it, and injects it into the adapter. Images are downloaded
 * once per URL into files/ad_image, recorded in the .ad_download preferences, and announced to
 * every registered adapter through mainHandler. Maps keyed by activity class name hold loaded
 * adapters, adapters waiting for ads to be enabled, and injections waiting for the network;
 * activity callbacks, a memory-trim callback and a connectivity receiver replay or clear them.
 */
package com.ixtafen.nativead;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.e.d2d.AppUtils;
import com.ew.sdk.SDKAgent;
import com.ixtafen.nativead.NativeAdResponse.NativeAdEntry;
import com.ixtafen.nativead.NativeAdResponse.NativeAdSlotConfig;
import com.ixtafen.sdkx.SdkxKt;

import org.apache.commons.io.IOUtils;

import app.drawing.Logger2;
import utils.NetworkChecker;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdManager {
    /**
     * Cache limit of 32 MiB (32 * 1024 * 1024 = 33554432 bytes); initCacheDir deletes the older
     * half of the images once the total exceeds it.
     */
    private static long maxCacheBytes = 32 * 1024 * 1024;
    /**
     * Delay in milliseconds before a connectivity change is applied; a newer broadcast within that
     * second replaces the pending one.
     */
    private static long connectDelay = 1000L;
    private static AdManager instance;
    /**
     * Holds raw URLs added by markDownloaded plus the hashed keys loaded from downloadPrefs;
     * synchronized because markDownloaded runs on the download thread.
     */
    private Set<String> downloadedKeys = Collections.synchronizedSet(new HashSet<String>());
    private ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService loadExecutor;
    private NativeAdExecutorService downloadExecutor;
    /**
     * URLs already handed to downloadExecutor; a URL is submitted at most once per process,
     * whether or not its download succeeds.
     */
    private Set<String> enqueuedUrls = new HashSet<>();
    private SharedPreferences weightPrefs, downloadPrefs;
    private Runnable pendingRefresh;
    private boolean networkConnected, uploadStats, needRegister = true, receiverRegistered = false;
    /**
     * Per activity class name, full injections deferred while offline; onNetworkChanged posts them
     * all on reconnect.
     */
    private Map<String, Set<Runnable>> pendingRunnables = new HashMap<>();
    /**
     * Adapters that have been loaded, per activity class name; download notifications go to every
     * adapter held here.
     */
    private Map<String, Set<NativeAdWrapAdapter>> adaptersByActivity = new HashMap<>();
    /**
     * Adapters that asked for ads while native ads were disabled, per activity class name;
     * onActivityResumed loads them once ads are enabled.
     */
    private Map<String, Set<NativeAdWrapAdapter>> pendingAdaptersByActivity = new HashMap<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is sent by downloadImage with the URL as obj, telling each registered
            // adapter that this image is now on disk.
            if (msg.what == 1) {
                String key = (String) msg.obj;
                for (Set<NativeAdWrapAdapter> adapters : adaptersByActivity.values()) {
                    for (NativeAdWrapAdapter adapter : adapters) {
                        adapter.notifyAdChange(key);
                    }
                }
            }
        }
    };
    private String currentActivityName;
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reachability is sampled now but applied only after connectDelay; two broadcasts 300
            // ms apart cancel the first runnable, so only the second state reaches
            // onNetworkChanged.
            final boolean connected = NetworkChecker.isReachable(context);
            if (pendingRefresh != null) {
                mainHandler.removeCallbacks(pendingRefresh);
                pendingRefresh = null;
            }
            pendingRefresh = new Runnable() {
                @Override
                public void run() {
                    onNetworkChanged(connected);
                    pendingRefresh = null;
                }
            };
            mainHandler.postDelayed(pendingRefresh, connectDelay);
            // ConnectivityTasks runs on every connected broadcast, without the delay.
            if (connected) {
                ConnectivityTasks.onConnected(context);
            }
        }
    };
    private String pendingActivityName;
    private NativeAdWrapAdapter pendingAdapter;
    /**
     * Per adapter, the sorted ads beyond the slot's intervalSeconds cutoff, as split off in
     * loadAdsInto; empty when offline or when there were not more ads than the cutoff.
     */
    Map<NativeAdWrapAdapter, List<NativeAdEntry>> adapterAds = new HashMap<>();
    /**
     * Per adapter position into adapterAds, reset to 0 on each load.
     */
    Map<NativeAdWrapAdapter, Integer> adapterOffsets = new HashMap<>();
    /**
     * Shared by every decode; the constructor sets inSampleSize 2 on narrow screens.
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private File imageDir;
    boolean testMode;
    /**
     * Overwritten with the app's versionName by the constructor and by NativeAd.fetchAll;
     * isNativeAdEnabled turns ads off when it equals the no_ad_version_name parameter.
     */
    static String versionName = "x.x.x";
    AdPreloader preloader;

    static boolean isNativeAdEnabled() {
        // All four must hold: the check-control flag is off, native_switch is "1", native_ads is
        // non-empty, and this version name differs from no_ad_version_name.
        return !SDKAgent.getCheckCtrl()
                && "1".equals(SdkxKt.getSdkX().getOnlineParam("native_switch"))
                && !TextUtils.isEmpty(SdkxKt.getSdkX().getOnlineParam("native_ads"))
                && !versionName.equals(SdkxKt.getSdkX().getOnlineParam("no_ad_version_name"));
    }

    private void initCacheDir(final Context context) {
        // The executors are created here, so loadImage and downloadImage work only after the
        // constructor has reached initCacheDir.
        loadExecutor = Executors.newCachedThreadPool();
        downloadExecutor = new NativeAdExecutorService();

        imageDir = context.getFilesDir();
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }
        imageDir = new File(imageDir, "ad_image");
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }
        File[] files = imageDir.listFiles();
        long size = 0L;
        for (File file : files) {
            size += file.length();
        }
        if (size > maxCacheBytes) {
            List<File> toBeDeleted = new ArrayList<>();
            toBeDeleted.addAll(Arrays.asList(files));
            // Ascending modification time puts the oldest files first, so the loop below deletes
            // the oldest.
            Collections.sort(toBeDeleted, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return o1.lastModified() > o2.lastModified()
                            ? 1 : o1.lastModified() == o2.lastModified() ? 0 : -1;
                }
            });
            // Deletes the older half, rounding down: with 9 files, 9 / 2 = 4 go. Each file name is
            // the hashed URL plus .png, so stripping .png gives the key markDownloaded stored, and
            // that entry is removed too.
            for (int i = 0; i < toBeDeleted.size() / 2; i ++) {
                toBeDeleted.get(i).delete();
                downloadPrefs.edit().remove(toBeDeleted.get(i).getName().replace(".png", "")).apply();
            }
        }
    }

    private AdManager(final Context context) {
        setup();
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        weightPrefs = context.getSharedPreferences(".ad_weight", Context.MODE_PRIVATE);
        downloadPrefs = context.getSharedPreferences(".ad_download", Context.MODE_PRIVATE);
        // Preference keys are hashed URLs, so the set ends up mixing hashed and raw keys;
        // isDownloaded checks both forms.
        Map<String, ?> map = downloadPrefs.getAll();
        if (map != null) {
            for (String key : map.keySet()) {
                downloadedKeys.add(key);
            }
        }
        preloader = new AdPreloader(context);
        // Screens narrower than 600 pixels decode images at half width and height, a quarter of
        // the pixels.
        if (context.getResources().getDisplayMetrics().widthPixels < 600) {
            decodeOptions.inSampleSize = 2;
        }
        try {
            Bundle bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
            // The native.ad.test manifest meta-data turns on test mode, which reads ads from
            // test.json and never uploads stats.
            if (bundle.containsKey("native.ad.test")) {
                testMode = bundle.getBoolean("native.ad.test");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (testMode) {
            uploadStats = false;
        } else {
            if ("1".equals(SdkxKt.getSdkX().getOnlineParam("upload_stats"))) {
                uploadStats = true;
            }
        }
        // Must run after downloadPrefs is assigned, because trimming the cache removes entries
        // from it.
        initCacheDir(context);
        final Application app = (Application) context.getApplicationContext();
        networkConnected = NetworkChecker.isReachable(app);
        app.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // TRIM_MEMORY_UI_HIDDEN means the app's UI left the screen: the receiver is
                // unregistered until the next resume registers it again, and preloader stats are
                // uploaded on ioExecutor if allowed and online.
                if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    needRegister = true;
                    if (receiverRegistered) {
                        try {
                            app.unregisterReceiver(connectivityReceiver);
                            receiverRegistered = false;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    if (uploadStats && networkConnected) {
                        ioExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                preloader.upload();
                            }
                        });
                    }
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {

            }
        });
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Activities are identified by class name throughout, so two live instances of one
                // activity class share every per-activity entry.
                currentActivityName = activity.getClass().getName();
                if (needRegister) {
                    needRegister = false;
                    app.registerReceiver(connectivityReceiver,
                            new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                    receiverRegistered = true;
                }
                // An adapter parked by setPendingAdapter is updated once, when an activity of the
                // same class resumes.
                if (currentActivityName.equals(pendingActivityName) && pendingAdapter != null) {
                    pendingAdapter.notifyPendingUpdate();
                    pendingActivityName = null;
                    pendingAdapter = null;
                }
                if (pendingAdaptersByActivity.containsKey(currentActivityName)
                        && isNativeAdEnabled()) {
                    Set<NativeAdWrapAdapter> adapters = pendingAdaptersByActivity
                            .get(currentActivityName);
                    for (NativeAdWrapAdapter adapter : adapters) {
                        // fromFirstLoad is false so loadAdsInto does not remove entries from the
                        // set being iterated here.
                        loadAdsInto(activity, adapter, false);
                    }
                    adapters.clear();
                    pendingAdaptersByActivity.remove(currentActivityName);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                String name = activity.getClass().getName();
                // Drops every per-activity record and the ad lists of that activity's adapters, so
                // its deferred injections never run.
                pendingRunnables.remove(name);
                pendingAdaptersByActivity.remove(name);
                Set<NativeAdWrapAdapter> adapters = adaptersByActivity.remove(name);
                if (adapters != null) {
                    for (NativeAdWrapAdapter adapter : adapters) {
                        adapterAds.remove(adapter);
                        adapterOffsets.remove(adapter);
                    }
                }
                // Only the adapter is cleared; pendingActivityName stays, but with a null adapter
                // the resume check does nothing.
                if (name.equals(pendingActivityName)) {
                    pendingAdapter = null;
                }
            }
        });
    }

    @NonNull
    private String hashKey(String string) {
        // String.hashCode as a decimal string, possibly negative; it names image files and
        // download preference entries.
        return String.valueOf(string.hashCode());
    }

    private void setup() {

    }

    public static AdManager getInstance(Context context) {
        // The first call creates the instance from its context; later calls ignore their argument.
        if (instance == null) {
            synchronized (AdManager.class) {
                instance = new AdManager(context);
            }
        }
        return instance;
    }

    /**
     * Stored weight per package name, falling back to the configured weight; resetWeight stores 0.
     */
    public int getWeight(String key, int defaultValue) {
        return weightPrefs.getInt(key, defaultValue);
    }

    void onNetworkChanged(boolean connected) {
        // Acts only on an actual change. On reconnect every deferred full injection is posted to
        // the main thread and the queue emptied; going offline queues nothing here.
        if (networkConnected != connected) {
            networkConnected = connected;
            if (connected && !pendingRunnables.isEmpty()) {
                for (Set<Runnable> runnables : pendingRunnables.values()) {
                    for (Runnable runnable : runnables) {
                        mainHandler.post(runnable);
                    }
                }
                pendingRunnables.clear();
            }
        }
    }

    public boolean isDownloaded(String key) {
        // True for a raw URL recorded this process or for one whose hash is in downloadPrefs from
        // an earlier run.
        return downloadedKeys.contains(key) || downloadPrefs.contains(hashKey(key));
    }

    public void loadImage(ImageView imageView, final String url) {
        // Cached images decode on loadExecutor; the weak reference lets a discarded view be
        // collected, and the bitmap is set only if the view still exists. Uncached images clear
        // the view and start a download whose completion message triggers notifyAdChange.
        if (isDownloaded(url)) {
            final WeakReference<ImageView> ref = new WeakReference<>(imageView);
            loadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = BitmapFactory
                            .decodeFile(getImagePath(url), decodeOptions);
                    final ImageView v = ref.get();
                    if (bitmap != null && v != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                v.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            });
        } else {
            imageView.setImageBitmap(null);
            downloadImage(url);
        }
    }

    public void markDownloaded(String key) {
        if (!downloadedKeys.contains(key)) {
            // Persisted under the hashed key but remembered in memory under the raw key.
            downloadPrefs.edit().putBoolean(hashKey(key), true).apply();
            downloadedKeys.add(key);
        }
    }

    public void resetWeight(String key) {
        weightPrefs.edit().putInt(key, 0).apply();
    }

    public void loadAds(Activity activity, NativeAdWrapAdapter adapter) {
        loadAdsInto(activity, adapter, true);
    }

    public void loadAdsInto(final Activity activity, final NativeAdWrapAdapter adapter, boolean fromFirstLoad) {
        // Test mode bypasses the online switches; otherwise disabled ads send the adapter to the
        // pending branch below.
        if (testMode || isNativeAdEnabled()) {
            final String activityName = activity.getClass().getName();
            Set<NativeAdWrapAdapter> adapters = adaptersByActivity.get(activityName);
            if (adapters == null) {
                adapters = new HashSet<>();
            }
            adapters.add(adapter);
            adaptersByActivity.put(activityName, adapters);
            // A direct load takes the adapter out of the pending set so a later resume does not
            // load it again.
            if (fromFirstLoad && pendingAdaptersByActivity.containsKey(activityName)) {
                pendingAdaptersByActivity.get(activityName).remove(adapter);
            }

            String json;
            if (testMode) {
                AssetManager assets = activity.getAssets();
                StringBuilder builder = new StringBuilder();
                String line;
                BufferedReader reader = null;
                try {
                    InputStream is = assets.open("test.json");
                    reader = new BufferedReader(new InputStreamReader(is));
                    // On a read error, whatever was read so far is still parsed below.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(reader);
                }
                json = builder.toString();
            } else {
                json = SdkxKt.getSdkX().getOnlineParam("native_ads");
            }
            try {
                NativeAdResponse response = NativeAdResponse.parse(AdManager.this, json, adapter.nonSquare);
                // Zones are matched against the lower-cased device country, e.g. "us"; an empty
                // zone set matches every country.
                String country = Locale.getDefault().getCountry().toLowerCase();
                final List<NativeAdEntry> ads = new ArrayList<>();
                final NativeAdSlotConfig slot = adapter.isTopBanner ? response.bannerConfig : response.listConfig;
                for (int i = 0;i < response.ads.size();i ++) {
                    NativeAdEntry ad = response.ads.get(i);
                    // Keeps ads whose package is not installed, that are banner ads when the
                    // adapter is a top banner, and whose zones allow this country.
                    if (!AppUtils.isPackageInstalled(activity, ad.pkg)
                            && (!adapter.isTopBanner || ad.bannerAd)
                            && (ad.zones.isEmpty() || ad.zones.contains(country))) {
                        // The stored weight replaces the configured one before sorting.
                        ad.weight = getWeight(ad.pkg, ad.weight);
                        ads.add(ad);
                    }
                }
                Collections.sort(ads);
                // The first slot.intervalSeconds sorted ads stay in ads for injection and the rest
                // move to adapterAds; 5 ads with intervalSeconds 3 keep 3 and move 2. With 3 or
                // fewer, all stay and adapterAds gets an empty list.
                if (ads.size() > slot.intervalSeconds) {
                    Iterator<NativeAdEntry> iterator = ads.iterator();
                    for (int i = 0;i < slot.intervalSeconds;i ++) {
                        iterator.next();
                    }
                    List<NativeAdEntry> used = new ArrayList<>();
                    while (iterator.hasNext()) {
                        used.add(iterator.next());
                        iterator.remove();
                    }
                    adapterAds.put(adapter, networkConnected ? used : Collections.<NativeAdEntry>emptyList());
                } else {
                    adapterAds.put(adapter, Collections.<NativeAdEntry>emptyList());
                }
                adapterOffsets.put(adapter, 0);

                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        adapter.injectAds(ads, slot);
                    }
                };
                // Online, the full list is injected on the main thread. Offline, only ads whose
                // image is already cached are injected at once, and if any were left out the full
                // injection waits in pendingRunnables until the network returns.
                if (networkConnected) {
                    mainHandler.post(runnable);
                } else {
                    List<NativeAdEntry> cachedAds = new ArrayList<>();
                    for (NativeAdEntry ad : ads) {
                        if (isDownloaded(ad.imageUrl)) {
                            cachedAds.add(ad);
                        }
                    }
                    adapter.injectAds(cachedAds, slot);
                    if (cachedAds.size() < ads.size()) {
                        Set<Runnable> runnables = pendingRunnables.get(activityName);
                        if (runnables == null) {
                            runnables = new HashSet<>();
                            pendingRunnables.put(activityName, runnables);
                        }
                        runnables.add(runnable);
                    }
                }
            } catch (Exception e) {
                // A parse failure is only logged: the adapter stays registered but receives no ads
                // from this call.
                e.printStackTrace();
            }
        } else {
            // With ads disabled the adapter is remembered so onActivityResumed can retry once they
            // are enabled.
            String activityName = activity.getClass().getName();
            Set<NativeAdWrapAdapter> adapters = pendingAdaptersByActivity.get(activityName);
            if (adapters == null) {
                adapters = new HashSet<>();
            }
            adapters.add(adapter);
            pendingAdaptersByActivity.put(activityName, adapters);
            Logger2.debug("pendingNativeAdAdapters add," +
                    " from:" + activityName);
        }
    }

    void setPendingAdapter(NativeAdWrapAdapter adapter) {
        // Ties the adapter to whichever activity class resumed last; onActivityResumed updates it
        // when that class resumes again.
        pendingActivityName = currentActivityName;
        pendingAdapter = adapter;
    }

    public void downloadImage(final String downloadUrl) {
        // Set.add returns false for a URL already queued, so repeat requests are skipped.
        if (enqueuedUrls.add(downloadUrl)) {
            Logger2.debug("enqueueDownload " + downloadUrl);
            downloadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    InputStream bis = null;
                    OutputStream fos = null;
                    URL url;
                    try {
                        url = new URL(downloadUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        Logger2.debug("MalformedURLException " + downloadUrl);
                        return;
                    }
                    try {
                        // Writes to getImagePath, replacing any earlier file for the same URL.
                        fos = new FileOutputStream(getImagePath(downloadUrl));
                        bis = new BufferedInputStream(url.openStream());
                        IOUtils.copyLarge(bis, fos, new byte[8192]);
                        fos.flush();
                        // The file is closed before it is marked downloaded, so isDownloaded turns
                        // true only after the whole image is written.
                        IOUtils.closeQuietly(fos);
                        markDownloaded(downloadUrl);
                        Logger2.debug("download success " + downloadUrl);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = downloadUrl;
                        mainHandler.sendMessage(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failure is only logged and, because the URL stays in enqueuedUrls, is
                        // not retried in this process.
                        Logger2.debug("download failed " + downloadUrl);
                    } finally {
                        IOUtils.closeQuietly(bis);
                        IOUtils.closeQuietly(fos);
                    }
                }
            });
        }
    }

    public String getImagePath(String imageUrl) {
        // A URL whose hashCode is 12345 maps to ad_image/12345.png under the app's files
        // directory.
        return new File(imageDir, hashKey(imageUrl)).getAbsolutePath() + ".png";
    }
}
