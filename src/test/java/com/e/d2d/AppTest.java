/*
 * Robolectric tests of the app's start-up data handling. The first reads the home rows seeded on a
 * first run, sorts them newest first, and checks their names, asset uris, free and video flags and
 * style, along with the saved "dbInit" and "versionCode" preferences. The second stores an old
 * version code and checks that the age preference becomes 16 on one start and is left alone on the
 * next. The third builds a version 1 "Data" table by hand with one row and checks that a start
 * migrates it, keeping its values and filling the new columns.
 */
package com.e.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.e.d2d.data.AppDatabase;
import com.e.d2d.data.Data;
import com.e.d2d.data.FreshDatabase;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Maps rows to their names so that a whole list can be compared in one assertEquals.
     */
    private static List<String> names(List<Data> rows) {
        List<String> names = new ArrayList<>();
        for (Data d : rows) names.add(d.name);
        return names;
    }

    @Test
    public void firstRunSeedsTheCatalogueFromTheAssets() {
        Context app = RuntimeEnvironment.getApplication();
        List<Data> rows = AppDatabase.getInstance(app).dataDao().getAllHomeSync();
        // Sorted here by createdAt, largest first, so the assertion does not depend on the order
        // getAllHomeSync returns.
        rows.sort(Comparator.comparingLong((Data d) -> d.createdAt).reversed());
        // folders o3, o2, o, b, a in that order, newest first on the home grid
        assertEquals(List.of("star", "heart", "fish"), names(rows));
        Data star = rows.get(0), heart = rows.get(1), fish = rows.get(2);
        assertEquals("asset:/data/o3/star", star.uri.toString());
        assertTrue(star.free);        // in the list f
        assertFalse(star.video);
        assertTrue(heart.video);      // in the list v
        assertFalse(heart.free);
        assertFalse(fish.free || fish.video);
        assertEquals(AppConfig.levelCount, fish.style);
        assertTrue(PrefHelper.getBoolean2(app, "dbInit"));
        assertEquals(AppUtils.getVersionCode(app), PrefHelper.getInt2(app, "versionCode"));
    }

    @Test
    public void upgradeFromVersion20ResetsTheAgeOnlyOnce() {
        App app = (App) RuntimeEnvironment.getApplication();
        PrefHelper.putInt2(app, "versionCode", 20);
        // Runs start-up with version code 20 stored, as on the first start after an upgrade from
        // that version.
        app.onCreate();
        assertEquals(16, PrefHelper.getInt2(app, "age"));
        PrefHelper.putInt2(app, "age", 8);   // the user's choice
        app.onCreate();                      // the next start
        assertEquals(8, PrefHelper.getInt2(app, "age"));
    }

    @Test
    public void upgradeFromVersion6MigratesTheDatabaseAndFreesTheListedPictures() {
        App app = (App) RuntimeEnvironment.getApplication();
        // FreshDatabase.forget is called and the "db" file is deleted, so the next start finds
        // only the table built below.
        FreshDatabase.forget();
        app.deleteDatabase("db");
        // the database of an install before version 2 of the schema
        SQLiteDatabase old = app.openOrCreateDatabase("db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE Data (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, uri TEXT, lastIndexes TEXT,"
                + " showInMyWorkOnly INTEGER NOT NULL, artPath TEXT, indexPath TEXT, snapshotPath TEXT, paintPath TEXT,"
                + " free INTEGER NOT NULL, category TEXT, name TEXT, createdAt INTEGER NOT NULL,"
                + " updatedAt INTEGER NOT NULL, onlineUpdatedAt INTEGER NOT NULL)");
        old.execSQL("INSERT INTO Data (uri, lastIndexes, showInMyWorkOnly, free, name, createdAt, updatedAt,"
                + " onlineUpdatedAt) VALUES ('asset:/data/o3/star', '3,4', 0, 0, 'star', 5, 5, 0)");
        // Marks the file as schema version 1; this user version is what the next open compares
        // against the current schema.
        old.setVersion(1);
        old.close();
        PrefHelper.putInt2(app, "versionCode", 6);

        app.onCreate();

        List<Data> rows = AppDatabase.getInstance(app).dataDao().findByName("star");
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).free);                 // named in the list f
        assertFalse(rows.get(0).video);               // the column of version 3
        assertEquals(-1, rows.get(0).gradientOffset); // the default of version 2
        // lastIndexes was stored as the text "3,4"; the migrated row reads it back as an array
        // whose first two items are 3 and 4.
        assertEquals("3,4", rows.get(0).lastIndexes[0] + "," + rows.get(0).lastIndexes[1]);
        // The start stores the current version code, replacing the 6 written above.
        assertEquals(AppUtils.getVersionCode(app), PrefHelper.getInt2(app, "versionCode"));
    }
}
