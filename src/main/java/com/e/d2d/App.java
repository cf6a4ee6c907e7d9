/*
 * Application entry point: in the main process it seeds or upgrades the Room image database from
 * bundled assets, then sets up sounds, the ad listener and automatic page collection. onCreate
 * hands off to onCreateApp, which runs at most one path, chosen by the dbInit flag and the stored
 * versionCode. A first run turns the asset folders into Data rows. Older stored versions get
 * schema migrations and, for the oldest ones, extra asset rows through insertAssetData.
 * readAssetLines supplies the block, free and video name sets, and the static instance set here is
 * what showToast draws on.
 */
package com.e.d2d;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.multidex.MultiDex;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.ixtafen.ads.UtilsKtKt;
import com.ixtafen.sdkx.SdkxKt;
import app.drawing.Logger2;
import app.drawing.SoundEffects;

import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;
import com.e.d2d.data.DataDao;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class App extends Application {

    /**
     * Set only after the main-process check passes; showToast uses it as the Toast context.
     */
    static App instance;

    private void enablePageCollection() {
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Finds this pid among the running processes and compares that entry's name with the package
     * name. A different name, a pid that is not listed, or a null list all give false.
     */
    private boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (processInfo.pid == pid) {
                    return getPackageName().equals(processInfo.processName);
                }
            }
        }
        return false;
    }

    private void migrateDatabase() {
        // Version 1 to 2 adds the style and gradient columns with non-null defaults, and 2 to 3
        // adds the video flag. The builder must list both so that a version 1 file can reach 3.
        Migration migration1 = new Migration(1, 2) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL("ALTER TABLE Data ADD COLUMN style INTEGER NOT NULL default 0");
                database.execSQL("ALTER TABLE Data ADD COLUMN gradientOffset INTEGER NOT NULL default -1");
                database.execSQL("ALTER TABLE Data ADD COLUMN gradientArtPath TEXT");
                database.execSQL("ALTER TABLE Data ADD COLUMN gradient2ArtPath TEXT");
                database.execSQL("ALTER TABLE Data ADD COLUMN lineSnapshotPath TEXT");
            }
        };
        Migration migration2 = new Migration(2, 3) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL("ALTER TABLE Data ADD COLUMN video INTEGER NOT NULL default 0");
            }
        };
        AppDatabase appDatabase = Room.databaseBuilder(this, AppDatabase.class, "db")
                .addMigrations(migration1, migration2)
                .allowMainThreadQueries()
                .build();
        // Room opens the file, and so runs the migrations, only on first access. This throwaway
        // query forces that upgrade before the handle is closed.
        appDatabase.dataDao().findByName("02");
        appDatabase.close();
    }

    /**
     * Trims each line, drops blank ones and collapses duplicates. Lines are not lowercased, so
     * callers that compare lowercased file names match only entries written in lowercase.
     * IOException from opening or reading passes to the caller.
     */
    private Set readAssetLines(String assetPath) throws IOException {
        Set lines = new HashSet();
        BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open(assetPath)));
        String line;
        while ((line = br.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        br.close();
        return lines;
    }

    public static void showToast(final String text) {
        Logger2.log(text);
        Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
    }

    private void onCreateApp() {
        // Application startup runs here because the overriding onCreate only delegates to this
        // method. It runs before the process check, so every process still completes it.
        super.onCreate();
        if (!isMainProcess()) {
            return;
        }
        instance = this;
        Logger2.setDebug(false);

        // The versionCode saved by an earlier run picks which upgrade branch below applies.
        int vCode = PrefHelper.getInt2(this, "versionCode");
        if (!PrefHelper.getBoolean2(this, "dbInit")) {
            AppDatabase appDatabase = AppDatabase.getInstance(this);
            List<Data> dataList = new ArrayList<>();
            AssetManager assetManager = getAssets();
            String dataPath = "data";
            try {
                Set blockedImages = readAssetLines("b");
                Set freeImages = readAssetLines("f");
                Set videoImages = readAssetLines("v");
                // Folder order sets the timestamps, so earlier folders sort newer. When ads are
                // enabled, only the test folder is loaded.
                String[] type = {"o3", "o2", "o", "b", "a"};
                if (AppConfig.adsEnabled) {
                    type = new String[]{"test"};
                }
                // Starts at one hour, 3,600,000 ms, and drops one second per image across all
                // folders in order. The first image gets 3,600,000 and the second 3,599,000.
                long updatedAt = 60 * 60 * 1000L;
                for (int typeIndex = 0; typeIndex < type.length; typeIndex++) {
                    final String folder = type[typeIndex];
                    String[] names = assetManager.list(dataPath + "/" + folder);
                    for (int i = 0; i < names.length; i++) {
                        String imgName = names[i];
                        // Skips hidden dot files and names on the block list. Both checks use the
                        // lowercased file name.
                        if (imgName.startsWith(".") || blockedImages.contains(imgName.toLowerCase())) {
                            continue;
                        }
                        Data data = new Data();
                        data.uri = Uri.parse("asset:/" + dataPath + "/" + folder + "/" + imgName);
                        data.updatedAt = updatedAt;
                        data.createdAt = updatedAt;
                        data.name = imgName.toLowerCase();
                        // An image is free if the f list names it or its name contains free; for
                        // example, cat_free.png is free. Video works the same way with the v list.
                        data.free = freeImages.contains(data.name) || data.name.contains("free");
                        data.style = AppConfig.levelCount;
                        data.video = videoImages.contains(data.name) || data.name.contains("video");
                        dataList.add(data);
                        updatedAt -= 1000;
                    }
                }
            } catch (IOException e) {
                // An IOException stops the scan, but the rows gathered so far are still inserted
                // and dbInit is still set, so the seed is not retried.
                e.printStackTrace();
            }
            appDatabase.dataDao().insertAll(dataList);

            PrefHelper.putBoolean2(this, "dbInit", true);
            PrefHelper.putInt2(this, "versionCode", AppUtils.getVersionCode(this));
        } else if (vCode <= 6) {
            PrefHelper.putInt2(this, "versionCode", AppUtils.getVersionCode(this));
            PrefHelper.putInt2(this, "defaultStyle", 0);
            PrefHelper.putInt2(this, "age", 16);
            migrateDatabase();
            try {
                Set freeImages = readAssetLines("f");
                List<String> freeImageList = new ArrayList<>();
                freeImageList.addAll(freeImages);
                DataDao dataDao = AppDatabase.getInstance(this).dataDao();
                // Loads the rows whose names appear in the free list and marks them all free in
                // one update.
                List<Data> list = dataDao.findByName(freeImageList);
                for (Data data : list) {
                    data.free = true;
                }
                dataDao.updateAll(list);
                insertAssetData(dataDao);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (vCode < 10) {
            PrefHelper.putInt2(this, "versionCode", AppUtils.getVersionCode(this));
            PrefHelper.putInt2(this, "defaultStyle", 0);
            PrefHelper.putInt2(this, "age", 16);
            migrateDatabase();
            try {
                DataDao dataDao = AppDatabase.getInstance(this).dataDao();
                insertAssetData(dataDao);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (vCode < 13) {
            PrefHelper.putInt2(this, "versionCode", AppUtils.getVersionCode(this));
            PrefHelper.putInt2(this, "age", 16);
            migrateDatabase();
        } else if (vCode < 26) {
            PrefHelper.putInt2(this, "versionCode", AppUtils.getVersionCode(this));
            PrefHelper.putInt2(this, "age", 16);
        }

        SoundEffects.loadSounds(this);
        // The listener keeps the App as the context for its reward broadcast.
        SdkxKt.getAds().setAdListener(new AppAdListener(this));
        UtilsKtKt.setSdkXString("sdkX_ixtafen_app_id", "YOUR_IXTAFEN_APP_ID");
        enablePageCollection();
    }

    /**
     * Inserts every non-hidden file in folder b, with timestamps counting down one second from now
     * so the new rows sort above older ones. A row is free only when its name contains free; the
     * block, free and video lists are not consulted.
     */
    void insertAssetData(DataDao dataDao) throws IOException {
        AssetManager assetManager = getAssets();
        String dataPath = "data";
        String type = "b";
        String[] names =  assetManager.list(dataPath + "/" + type);
        long updatedAt = System.currentTimeMillis();
        List<Data> dataList = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            String imgName = names[i];
            if (imgName.startsWith(".")) {
                continue;
            }
            Data data = new Data();
            data.uri = Uri.parse("asset:/" + dataPath + "/" + type + "/" + imgName);
            data.updatedAt = updatedAt;
            data.createdAt = updatedAt;
            data.name = imgName.toLowerCase();
            data.free = data.name.contains("free");
            dataList.add(data);
            updatedAt -= 1000;
        }
        dataDao.insertAll(dataList);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // SafeDK logging and the DexBridge hook run before any of the app's own startup.
        Logger.d("SafeDK|SafeDK: App> Lcom/e/d2d/App;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        onCreateApp();
    }
}
