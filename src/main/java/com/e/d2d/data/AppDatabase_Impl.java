/*
 * Room database implementation backing a single `Data` table at schema version 3.
 * `createOpenHelper` wires a `RoomOpenHelper` delegate into the configured SQLite helper factory;
 * the delegate creates the table, checks the schema after migrations and runs registered
 * callbacks. `onOpen` stores the open database and starts the invalidation tracker, which watches
 * only `Data`. `clearAllTables` wipes the rows, and `dataDao` lazily builds one shared DAO bound
 * to this database.
 */
package com.e.d2d.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a thread taking the unlocked fast path in `dataDao` sees a fully constructed
   * DAO, not a half-published one.
   */
  private volatile DataDao _dataDao;

  @Override
  public void clearAllTables() {
    // The delete runs on the writable database, so this must be called off the main thread; the
    // assertion enforces that before any work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends so the write-ahead log is flushed into the
      // main file, and VACUUM can then shrink it; SQLite rejects VACUUM inside an open
      // transaction, hence the `inTransaction` guard.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only `Data` is tracked, so observers are notified when queries touching that table change
    // its rows.
    return new InvalidationTracker(this, "Data");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version; the two hash strings are compared with the identity stored in
    // `room_master_table` to detect a schema that does not match this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column list must match the map in `validateMigration` exactly; changing a column
        // means updating both and raising the version.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uri` TEXT, `lastIndexes` TEXT, `showInMyWorkOnly` INTEGER NOT NULL, `artPath` TEXT, `indexPath` TEXT, `snapshotPath` TEXT, `paintPath` TEXT, `free` INTEGER NOT NULL, `category` TEXT, `name` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `onlineUpdatedAt` INTEGER NOT NULL, `style` INTEGER NOT NULL, `gradientOffset` INTEGER NOT NULL, `gradientArtPath` TEXT, `gradient2ArtPath` TEXT, `lineSnapshotPath` TEXT, `video` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id 42 with INSERT OR REPLACE keeps exactly one identity row, however often
        // this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7d9fb5b6fbd0ce817b54adc604a9bc25\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Data`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // `mCallbacks` is null when no callbacks were registered, so the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker initialised before user callbacks run, so those
        // callbacks see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected schema: each `Column` takes name, type, not-null flag and primary-key position,
        // so only `id` has position 1 and all other columns have 0.
        final HashMap<String, TableInfo.Column> _columnsData = new HashMap<String, TableInfo.Column>(20);
        _columnsData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsData.put("uri", new TableInfo.Column("uri", "TEXT", false, 0));
        _columnsData.put("lastIndexes", new TableInfo.Column("lastIndexes", "TEXT", false, 0));
        _columnsData.put("showInMyWorkOnly", new TableInfo.Column("showInMyWorkOnly", "INTEGER", true, 0));
        _columnsData.put("artPath", new TableInfo.Column("artPath", "TEXT", false, 0));
        _columnsData.put("indexPath", new TableInfo.Column("indexPath", "TEXT", false, 0));
        _columnsData.put("snapshotPath", new TableInfo.Column("snapshotPath", "TEXT", false, 0));
        _columnsData.put("paintPath", new TableInfo.Column("paintPath", "TEXT", false, 0));
        _columnsData.put("free", new TableInfo.Column("free", "INTEGER", true, 0));
        _columnsData.put("category", new TableInfo.Column("category", "TEXT", false, 0));
        _columnsData.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsData.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
        _columnsData.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
        _columnsData.put("onlineUpdatedAt", new TableInfo.Column("onlineUpdatedAt", "INTEGER", true, 0));
        _columnsData.put("style", new TableInfo.Column("style", "INTEGER", true, 0));
        _columnsData.put("gradientOffset", new TableInfo.Column("gradientOffset", "INTEGER", true, 0));
        _columnsData.put("gradientArtPath", new TableInfo.Column("gradientArtPath", "TEXT", false, 0));
        _columnsData.put("gradient2ArtPath", new TableInfo.Column("gradient2ArtPath", "TEXT", false, 0));
        _columnsData.put("lineSnapshotPath", new TableInfo.Column("lineSnapshotPath", "TEXT", false, 0));
        _columnsData.put("video", new TableInfo.Column("video", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoData = new TableInfo("Data", _columnsData, _foreignKeysData, _indicesData);
        // The actual table is read from the database; any difference in columns, types,
        // nullability, keys or indices throws with both descriptions, so a migration that forgets
        // a column fails at open time.
        final TableInfo _existingData = TableInfo.read(_db, "Data");
        if (! _infoData.equals(_existingData)) {
          throw new IllegalStateException("Migration didn't properly handle Data(com.e.d2d.data.Data).\n"
                  + " Expected:\n" + _infoData + "\n"
                  + " Found:\n" + _existingData);
        }
      }
    }, "7d9fb5b6fbd0ce817b54adc604a9bc25", "ac13f9957a6f8d25725c17c393254317");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public DataDao dataDao() {
    // Fast path with no lock; only the first callers synchronise, and the second null check inside
    // stops two threads from each building a DAO.
    if (_dataDao != null) {
      return _dataDao;
    } else {
      synchronized(this) {
        if(_dataDao == null) {
          _dataDao = new DataDao_Impl(this);
        }
        return _dataDao;
      }
    }
  }
}
