package com.e.d2d.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

/**
 * The catalogue and the user's works: table Data in the database "db", version 3. The screens
 * query it on the main thread. App.migrateDatabase brings older files up to version 3 first.
 */
@Database(entities = Data.class, version = 3)
@TypeConverters(Converters.class)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public abstract DataDao dataDao();

    /**
     * One instance for the process; a query after close() opens the file again.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
