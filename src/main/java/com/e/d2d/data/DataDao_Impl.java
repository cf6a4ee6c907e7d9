/*
 * Maps Data objects to rows of the Data table in a Room database and back. The constructor builds
 * three write adapters once: insert, delete by id, and full-row update. Each write method wraps
 * its adapter in its own transaction, so a failure leaves no partial change. Reads bind their
 * arguments into pooled RoomSQLiteQuery objects, walk the cursor, and copy twenty columns into new
 * Data instances, converting uri and lastIndexes through Converters and the integer flags to
 * booleans. The LiveData reads keep their query for the life of the LiveData and rerun it whenever
 * the invalidation tracker reports a change to the data table. The plain reads run once on the
 * calling thread and release their query at once.
 */
package com.e.d2d.data;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The unchecked warning comes from calling the raw-typed adapter fields below with Data arguments;
 * suppressing it keeps those calls quiet.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DataDao_Impl implements DataDao {
    // The database every statement and query runs against. It also supplies the transaction calls,
    // the query executor and the invalidation tracker used by the LiveData reads.
    private final RoomDatabase __db;
    // Holds the INSERT statement and binds each Data into it by position; insert and insertAll
    // both use it.
    private final EntityInsertionAdapter __insertionAdapterOfData;
    // Holds the DELETE keyed on id alone; only delete uses it.
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfData;
    // Holds the UPDATE that rewrites all twenty columns of the row whose id matches; update and
    // updateAll share it.
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfData;

    // Builds the three write adapters against the given database. Each adapter supplies its SQL
    // through createQuery and binds values per entity, so no statement runs during construction.
    public DataDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfData = new EntityInsertionAdapter<Data>(__db) {
            // This column order fixes the bind positions 1 to 20 used in bind below, so adding or
            // moving a column means renumbering both. nullif(?, 0) sends an id of 0 as NULL, so an
            // object whose id was never set does not insert the literal 0, and SQLite can assign
            // the key when id is the table's integer primary key. OR ABORT makes a constraint
            // conflict fail the statement with an exception rather than replacing or skipping the
            // row.
            public String createQuery() {
                return "INSERT OR ABORT INTO `Data`(`id`,`uri`,`lastIndexes`,`showInMyWorkOnly`,`artPath`,`indexPath`,`snapshotPath`,`paintPath`,`free`,`category`,`name`,`createdAt`,`updatedAt`,`onlineUpdatedAt`,`style`,`gradientOffset`,`gradientArtPath`,`gradient2ArtPath`,`lineSnapshotPath`,`video`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Copies one Data into the statement by position. Nullable text fields are checked
            // first and bound as SQL NULL, because bindString rejects null. Primitive fields bind
            // directly.
            public void bind(SupportSQLiteStatement stmt, Data value) {
                // Bound as is; the nullif in the SQL does the zero test. For example, id 5 inserts
                // 5, while id 0 inserts NULL.
                stmt.bindLong(1, (long) value.id);
                String _tmp;
                // The uri is stored as text through Converters. When the converter returns null,
                // the column gets NULL instead of reaching bindString.
                _tmp = Converters.uriToString(value.uri);
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                String _tmp_1;
                // lastIndexes is stored as a single string. A null conversion stores NULL, and
                // getAllWork relies on that through its IS NOT NULL test.
                _tmp_1 = Converters.intsToString(value.lastIndexes);
                if (_tmp_1 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp_1);
                }
                // Booleans are stored as 1 or 0. The reads turn them back with != 0, and the
                // queries filter on showInMyWorkOnly == 0 or == 1, so both writes must keep using
                // exactly these two values.
                stmt.bindLong(4, (long) ((value.showInMyWorkOnly ? 1 : 0)));
                if (value.artPath == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.artPath);
                }
                // Each path field follows the same null check as artPath, so a missing path is
                // stored as NULL rather than an empty string.
                if (value.indexPath == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.indexPath);
                }
                if (value.snapshotPath == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.snapshotPath);
                }
                if (value.paintPath == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.paintPath);
                }
                // The free flag uses the same 1 or 0 encoding as showInMyWorkOnly.
                stmt.bindLong(9, (long) ((value.free ? 1 : 0)));
                if (value.category == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.category);
                }
                if (value.name == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.name);
                }
                // These three long fields are bound without conversion. getAllWork sorts on
                // updatedAt, while getAllHome and findByCategory sort on createdAt, all
                // descending.
                stmt.bindLong(12, value.createdAt);
                stmt.bindLong(13, value.updatedAt);
                stmt.bindLong(14, value.onlineUpdatedAt);
                // style and gradientOffset are ints widened to long for bindLong; the reads narrow
                // them back with getInt.
                stmt.bindLong(15, (long) value.style);
                stmt.bindLong(16, (long) value.gradientOffset);
                if (value.gradientArtPath == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.gradientArtPath);
                }
                if (value.gradient2ArtPath == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.gradient2ArtPath);
                }
                if (value.lineSnapshotPath == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.lineSnapshotPath);
                }
                // This is the last of the twenty placeholders; the number of binds must match the
                // column list in createQuery exactly.
                stmt.bindLong(20, (long) ((value.video ? 1 : 0)));
            }
        };
        this.__deletionAdapterOfData = new EntityDeletionOrUpdateAdapter<Data>(__db) {
            public String createQuery() {
                // Matches on id only, so every other field of the passed object is ignored. A Data
                // whose id has no row deletes nothing and raises no error.
                return "DELETE FROM `Data` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, Data value) {
                // The only bind: the id fills the single placeholder.
                stmt.bindLong(1, (long) value.id);
            }
        };
        this.__updateAdapterOfData = new EntityDeletionOrUpdateAdapter<Data>(__db) {
            public String createQuery() {
                // Sets every column, including id, on the row found by the trailing WHERE. OR
                // ABORT makes a constraint conflict throw instead of skipping the row. Fields left
                // null or false on the passed object overwrite what the row held, so the object
                // should carry all current values before update is called.
                return "UPDATE OR ABORT `Data` SET `id` = ?,`uri` = ?,`lastIndexes` = ?,`showInMyWorkOnly` = ?,`artPath` = ?,`indexPath` = ?,`snapshotPath` = ?,`paintPath` = ?,`free` = ?,`category` = ?,`name` = ?,`createdAt` = ?,`updatedAt` = ?,`onlineUpdatedAt` = ?,`style` = ?,`gradientOffset` = ?,`gradientArtPath` = ?,`gradient2ArtPath` = ?,`lineSnapshotPath` = ?,`video` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, Data value) {
                // Positions 1 to 20 mirror the insert binding. The difference is that id is not
                // wrapped in nullif here, so an id of 0 is written as 0.
                stmt.bindLong(1, (long) value.id);
                String _tmp;
                // Uses the same conversion as the insert, so a value that round-trips through
                // findById and update is stored in the same text form.
                _tmp = Converters.uriToString(value.uri);
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                String _tmp_1;
                _tmp_1 = Converters.intsToString(value.lastIndexes);
                if (_tmp_1 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp_1);
                }
                stmt.bindLong(4, (long) ((value.showInMyWorkOnly ? 1 : 0)));
                if (value.artPath == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.artPath);
                }
                if (value.indexPath == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.indexPath);
                }
                if (value.snapshotPath == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.snapshotPath);
                }
                if (value.paintPath == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.paintPath);
                }
                stmt.bindLong(9, (long) ((value.free ? 1 : 0)));
                if (value.category == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.category);
                }
                if (value.name == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.name);
                }
                stmt.bindLong(12, value.createdAt);
                stmt.bindLong(13, value.updatedAt);
                stmt.bindLong(14, value.onlineUpdatedAt);
                stmt.bindLong(15, (long) value.style);
                stmt.bindLong(16, (long) value.gradientOffset);
                if (value.gradientArtPath == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.gradientArtPath);
                }
                if (value.gradient2ArtPath == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.gradient2ArtPath);
                }
                if (value.lineSnapshotPath == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.lineSnapshotPath);
                }
                stmt.bindLong(20, (long) ((value.video ? 1 : 0)));
                // Position 21 fills the WHERE id. Since it equals position 1, the row keeps its
                // key: a Data with id 7 rewrites row 7 and leaves its id at 7.
                stmt.bindLong(21, (long) value.id);
            }
        };
    }

    // Inserts one row in its own transaction and returns the row id that insertAndReturnId reports
    // for it. If the insert aborts, the exception leaves the method before
    // setTransactionSuccessful, so endTransaction rolls back and no value is returned.
    public long insert(Data data) {
        this.__db.beginTransaction();

        long _result;
        try {
            _result = this.__insertionAdapterOfData.insertAndReturnId(data);
            // Marks success only after the insert has returned; without this call, endTransaction
            // below would roll the insert back.
            this.__db.setTransactionSuccessful();
        } finally {
            // Runs on both paths, committing when marked successful and rolling back otherwise, so
            // the transaction never stays open after an exception.
            this.__db.endTransaction();
        }

        return _result;
    }

    // Inserts the whole list in one transaction. If any element aborts, for example on a duplicate
    // key, the batch is rolled back and none of the rows stay. An empty list commits an empty
    // transaction.
    public void insertAll(List<Data> data) {
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfData.insert(data);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void delete(Data data) {
        this.__db.beginTransaction();

        try {
            // handle binds this object's id and runs the DELETE; the count of affected rows it
            // returns is discarded.
            this.__deletionAdapterOfData.handle(data);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    // Rewrites one row in a transaction. If no row has the object's id, nothing changes and no
    // error is raised, because the count of changed rows is dropped.
    public void update(Data data) {
        this.__db.beginTransaction();

        try {
            this.__updateAdapterOfData.handle(data);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    // Runs the UPDATE once per element inside one transaction. An abort on any element therefore
    // undoes the updates already made for the earlier ones.
    public void updateAll(List<Data> data) {
        this.__db.beginTransaction();

        try {
            this.__updateAdapterOfData.handleMultiple(data);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    // Returns a LiveData that loads the row with this id on the database's query executor and
    // reloads it after any write to the data table. Its value is null when no row has this id.
    public LiveData<Data> findById(int id) {
        // SQLite matches table names without regard to case, so data here and `Data` in the write
        // statements name the same table. LIMIT 1 keeps at most one row.
        final String _sql = "SELECT * FROM data WHERE id = ? LIMIT 1";
        // Taken from Room's shared query pool with one argument slot. It is reused on every
        // recompute, so it is returned to the pool only in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bound once here, because the id is fixed for the life of this LiveData.
        _statement.bindLong(_argIndex, (long) id);
        return new ComputableLiveData<Data>(this.__db.getQueryExecutor()) {
            // Set on the first compute and kept here. The tracker holds observers only weakly, so
            // this field is what keeps the observer alive as long as the LiveData lives.
            private InvalidationTracker.Observer _observer;

            // Returns the pooled query when this object is collected, since any earlier point
            // could still be followed by a recompute that needs it.
            protected void finalize() {
                _statement.release();
            }

            // Runs on the executor when the LiveData is active and has been invalidated. It
            // registers the observer on the first pass, then reads the row afresh each time.
            protected Data compute() {
                // The null check limits registration to the first compute, so the tracker never
                // receives duplicate observers from one LiveData.
                if (this._observer == null) {
                    this._observer = new InvalidationTracker.Observer("data") {
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any write to the data table marks this LiveData stale and triggers
                            // another compute, even when the changed row has a different id.
                            invalidate();
                        }
                    };
                    // addWeakObserver lets the tracker drop the observer once this LiveData is
                    // unreachable, without an explicit removal call.
                    DataDao_Impl.this.__db.getInvalidationTracker().addWeakObserver(this._observer);
                }

                // Runs on the executor thread rather than the caller's, reusing the same bound
                // statement each time.
                Cursor _cursor = DataDao_Impl.this.__db.query(_statement);

                Data _result;
                try {
                    // Column positions are looked up by name once per query. getColumnIndexOrThrow
                    // throws when any of the twenty columns is missing from the result, so a
                    // mismatched schema fails here rather than filling the wrong fields.
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
                    int _cursorIndexOfLastIndexes = _cursor.getColumnIndexOrThrow("lastIndexes");
                    int _cursorIndexOfShowInMyWorkOnly = _cursor.getColumnIndexOrThrow("showInMyWorkOnly");
                    int _cursorIndexOfArtPath = _cursor.getColumnIndexOrThrow("artPath");
                    int _cursorIndexOfIndexPath = _cursor.getColumnIndexOrThrow("indexPath");
                    int _cursorIndexOfSnapshotPath = _cursor.getColumnIndexOrThrow("snapshotPath");
                    int _cursorIndexOfPaintPath = _cursor.getColumnIndexOrThrow("paintPath");
                    int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
                    int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
                    int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
                    int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
                    int _cursorIndexOfOnlineUpdatedAt = _cursor.getColumnIndexOrThrow("onlineUpdatedAt");
                    int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
                    int _cursorIndexOfGradientOffset = _cursor.getColumnIndexOrThrow("gradientOffset");
                    int _cursorIndexOfGradientArtPath = _cursor.getColumnIndexOrThrow("gradientArtPath");
                    int _cursorIndexOfGradient2ArtPath = _cursor.getColumnIndexOrThrow("gradient2ArtPath");
                    int _cursorIndexOfLineSnapshotPath = _cursor.getColumnIndexOrThrow("lineSnapshotPath");
                    int _cursorIndexOfVideo = _cursor.getColumnIndexOrThrow("video");
                    // moveToFirst returns false on an empty result, which leads to the null below.
                    if (_cursor.moveToFirst()) {
                        _result = new Data();
                        _result.id = _cursor.getInt(_cursorIndexOfId);
                        // Text columns go back through Converters, reversing the conversions
                        // applied when binding.
                        _result.uri = Converters.formUriString(_cursor.getString(_cursorIndexOfUri));
                        _result.lastIndexes = Converters.fromIntString(_cursor.getString(_cursorIndexOfLastIndexes));
                        // Any non-zero integer reads as true, so the 1 written by bind comes back
                        // as true.
                        _result.showInMyWorkOnly = _cursor.getInt(_cursorIndexOfShowInMyWorkOnly) != 0;
                        _result.artPath = _cursor.getString(_cursorIndexOfArtPath);
                        _result.indexPath = _cursor.getString(_cursorIndexOfIndexPath);
                        _result.snapshotPath = _cursor.getString(_cursorIndexOfSnapshotPath);
                        _result.paintPath = _cursor.getString(_cursorIndexOfPaintPath);
                        _result.free = _cursor.getInt(_cursorIndexOfFree) != 0;
                        _result.category = _cursor.getString(_cursorIndexOfCategory);
                        _result.name = _cursor.getString(_cursorIndexOfName);
                        _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _result.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        _result.onlineUpdatedAt = _cursor.getLong(_cursorIndexOfOnlineUpdatedAt);
                        _result.style = _cursor.getInt(_cursorIndexOfStyle);
                        _result.gradientOffset = _cursor.getInt(_cursorIndexOfGradientOffset);
                        _result.gradientArtPath = _cursor.getString(_cursorIndexOfGradientArtPath);
                        _result.gradient2ArtPath = _cursor.getString(_cursorIndexOfGradient2ArtPath);
                        _result.lineSnapshotPath = _cursor.getString(_cursorIndexOfLineSnapshotPath);
                        _result.video = _cursor.getInt(_cursorIndexOfVideo) != 0;
                    } else {
                        // A missing id gives observers null rather than throwing.
                        _result = null;
                    }
                } finally {
                    // Closed in finally, so the cursor is freed even if a column read throws. The
                    // statement is kept because the next compute reuses it.
                    _cursor.close();
                }

                return _result;
            }
        }.getLiveData();
    }

    // Performs the same lookup as findById, but runs once on the calling thread and returns the
    // Data directly, or null if no row has this id.
    public Data findByIdSync(int id) {
        final String _sql = "SELECT * FROM data WHERE id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) id);
        // The query runs synchronously, so the caller waits for the cursor.
        Cursor _cursor = this.__db.query(_statement);

        Data _result;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
            int _cursorIndexOfLastIndexes = _cursor.getColumnIndexOrThrow("lastIndexes");
            int _cursorIndexOfShowInMyWorkOnly = _cursor.getColumnIndexOrThrow("showInMyWorkOnly");
            int _cursorIndexOfArtPath = _cursor.getColumnIndexOrThrow("artPath");
            int _cursorIndexOfIndexPath = _cursor.getColumnIndexOrThrow("indexPath");
            int _cursorIndexOfSnapshotPath = _cursor.getColumnIndexOrThrow("snapshotPath");
            int _cursorIndexOfPaintPath = _cursor.getColumnIndexOrThrow("paintPath");
            int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
            int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfOnlineUpdatedAt = _cursor.getColumnIndexOrThrow("onlineUpdatedAt");
            int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
            int _cursorIndexOfGradientOffset = _cursor.getColumnIndexOrThrow("gradientOffset");
            int _cursorIndexOfGradientArtPath = _cursor.getColumnIndexOrThrow("gradientArtPath");
            int _cursorIndexOfGradient2ArtPath = _cursor.getColumnIndexOrThrow("gradient2ArtPath");
            int _cursorIndexOfLineSnapshotPath = _cursor.getColumnIndexOrThrow("lineSnapshotPath");
            int _cursorIndexOfVideo = _cursor.getColumnIndexOrThrow("video");
            if (_cursor.moveToFirst()) {
                _result = new Data();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.uri = Converters.formUriString(_cursor.getString(_cursorIndexOfUri));
                _result.lastIndexes = Converters.fromIntString(_cursor.getString(_cursorIndexOfLastIndexes));
                _result.showInMyWorkOnly = _cursor.getInt(_cursorIndexOfShowInMyWorkOnly) != 0;
                _result.artPath = _cursor.getString(_cursorIndexOfArtPath);
                _result.indexPath = _cursor.getString(_cursorIndexOfIndexPath);
                _result.snapshotPath = _cursor.getString(_cursorIndexOfSnapshotPath);
                _result.paintPath = _cursor.getString(_cursorIndexOfPaintPath);
                _result.free = _cursor.getInt(_cursorIndexOfFree) != 0;
                _result.category = _cursor.getString(_cursorIndexOfCategory);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _result.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _result.onlineUpdatedAt = _cursor.getLong(_cursorIndexOfOnlineUpdatedAt);
                _result.style = _cursor.getInt(_cursorIndexOfStyle);
                _result.gradientOffset = _cursor.getInt(_cursorIndexOfGradientOffset);
                _result.gradientArtPath = _cursor.getString(_cursorIndexOfGradientArtPath);
                _result.gradient2ArtPath = _cursor.getString(_cursorIndexOfGradient2ArtPath);
                _result.lineSnapshotPath = _cursor.getString(_cursorIndexOfLineSnapshotPath);
                _result.video = _cursor.getInt(_cursorIndexOfVideo) != 0;
            } else {
                _result = null;
            }
        } finally {
            // Both the cursor and the pooled statement are freed here, unlike in the LiveData
            // reads, because this query is used only once.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    // Returns every row whose name equals the argument, newest updatedAt first. The list is empty,
    // never null, when nothing matches.
    public List<Data> findByName(String name) {
        final String _sql = "SELECT * FROM data WHERE name = ? ORDER BY updatedAt DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null name is bound as NULL. Because name = NULL is never true in SQL, a null argument
        // returns an empty list rather than the rows whose name is null.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }

        Cursor _cursor = this.__db.query(_statement);

        List<Data> _result;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
            int _cursorIndexOfLastIndexes = _cursor.getColumnIndexOrThrow("lastIndexes");
            int _cursorIndexOfShowInMyWorkOnly = _cursor.getColumnIndexOrThrow("showInMyWorkOnly");
            int _cursorIndexOfArtPath = _cursor.getColumnIndexOrThrow("artPath");
            int _cursorIndexOfIndexPath = _cursor.getColumnIndexOrThrow("indexPath");
            int _cursorIndexOfSnapshotPath = _cursor.getColumnIndexOrThrow("snapshotPath");
            int _cursorIndexOfPaintPath = _cursor.getColumnIndexOrThrow("paintPath");
            int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
            int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfOnlineUpdatedAt = _cursor.getColumnIndexOrThrow("onlineUpdatedAt");
            int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
            int _cursorIndexOfGradientOffset = _cursor.getColumnIndexOrThrow("gradientOffset");
            int _cursorIndexOfGradientArtPath = _cursor.getColumnIndexOrThrow("gradientArtPath");
            int _cursorIndexOfGradient2ArtPath = _cursor.getColumnIndexOrThrow("gradient2ArtPath");
            int _cursorIndexOfLineSnapshotPath = _cursor.getColumnIndexOrThrow("lineSnapshotPath");
            int _cursorIndexOfVideo = _cursor.getColumnIndexOrThrow("video");
            // Sized to the row count, so adding the items never grows the list.
            _result = new ArrayList<>(_cursor.getCount());

            // The cursor starts before the first row, so moveToNext visits each row once and the
            // loop does nothing on an empty result.
            while (_cursor.moveToNext()) {
                Data _item = new Data();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.uri = Converters.formUriString(_cursor.getString(_cursorIndexOfUri));
                _item.lastIndexes = Converters.fromIntString(_cursor.getString(_cursorIndexOfLastIndexes));
                _item.showInMyWorkOnly = _cursor.getInt(_cursorIndexOfShowInMyWorkOnly) != 0;
                _item.artPath = _cursor.getString(_cursorIndexOfArtPath);
                _item.indexPath = _cursor.getString(_cursorIndexOfIndexPath);
                _item.snapshotPath = _cursor.getString(_cursorIndexOfSnapshotPath);
                _item.paintPath = _cursor.getString(_cursorIndexOfPaintPath);
                _item.free = _cursor.getInt(_cursorIndexOfFree) != 0;
                _item.category = _cursor.getString(_cursorIndexOfCategory);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _item.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _item.onlineUpdatedAt = _cursor.getLong(_cursorIndexOfOnlineUpdatedAt);
                _item.style = _cursor.getInt(_cursorIndexOfStyle);
                _item.gradientOffset = _cursor.getInt(_cursorIndexOfGradientOffset);
                _item.gradientArtPath = _cursor.getString(_cursorIndexOfGradientArtPath);
                _item.gradient2ArtPath = _cursor.getString(_cursorIndexOfGradient2ArtPath);
                _item.lineSnapshotPath = _cursor.getString(_cursorIndexOfLineSnapshotPath);
                _item.video = _cursor.getInt(_cursorIndexOfVideo) != 0;
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            // Released right after the single use, returning the query to the pool for other
            // callers.
            _statement.release();
        }

        return _result;
    }

    // Builds the IN clause at call time with one placeholder per name, so the SQL text depends on
    // the list size. Rows come back in no stated order, because this query has no ORDER BY.
    public List<Data> findByName(List<String> name) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM data where name IN (");
        // A null list throws NullPointerException here, before any query is built.
        int _inputSize = name.size();
        // For three names the SQL becomes SELECT * FROM data where name IN (?,?,?). For an empty
        // list it is IN (), which SQLite accepts and which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // The argument count equals the list size, since the query has no other parameters.
        int _argCount = 0 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        Iterator<String> _iterator = name.iterator();

        // Binds names in list order at positions 1, 2, 3 and so on. A null element binds NULL,
        // which an IN test never matches. A repeated name only adds another placeholder with the
        // same value, so a row is still returned once.
        while (_iterator.hasNext()) {
            String _item = _iterator.next();
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }

            // Advanced after each bind, so the last index used equals the list size.
            ++_argIndex;
        }

        Cursor _cursor = this.__db.query(_statement);

        List<Data> _result;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
            int _cursorIndexOfLastIndexes = _cursor.getColumnIndexOrThrow("lastIndexes");
            int _cursorIndexOfShowInMyWorkOnly = _cursor.getColumnIndexOrThrow("showInMyWorkOnly");
            int _cursorIndexOfArtPath = _cursor.getColumnIndexOrThrow("artPath");
            int _cursorIndexOfIndexPath = _cursor.getColumnIndexOrThrow("indexPath");
            int _cursorIndexOfSnapshotPath = _cursor.getColumnIndexOrThrow("snapshotPath");
            int _cursorIndexOfPaintPath = _cursor.getColumnIndexOrThrow("paintPath");
            int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
            int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfOnlineUpdatedAt = _cursor.getColumnIndexOrThrow("onlineUpdatedAt");
            int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
            int _cursorIndexOfGradientOffset = _cursor.getColumnIndexOrThrow("gradientOffset");
            int _cursorIndexOfGradientArtPath = _cursor.getColumnIndexOrThrow("gradientArtPath");
            int _cursorIndexOfGradient2ArtPath = _cursor.getColumnIndexOrThrow("gradient2ArtPath");
            int _cursorIndexOfLineSnapshotPath = _cursor.getColumnIndexOrThrow("lineSnapshotPath");
            int _cursorIndexOfVideo = _cursor.getColumnIndexOrThrow("video");
            // As in the other list reads, no row gives an empty list rather than null.
            _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                Data _item_1 = new Data();
                _item_1.id = _cursor.getInt(_cursorIndexOfId);
                _item_1.uri = Converters.formUriString(_cursor.getString(_cursorIndexOfUri));
                _item_1.lastIndexes = Converters.fromIntString(_cursor.getString(_cursorIndexOfLastIndexes));
                _item_1.showInMyWorkOnly = _cursor.getInt(_cursorIndexOfShowInMyWorkOnly) != 0;
                _item_1.artPath = _cursor.getString(_cursorIndexOfArtPath);
                _item_1.indexPath = _cursor.getString(_cursorIndexOfIndexPath);
                _item_1.snapshotPath = _cursor.getString(_cursorIndexOfSnapshotPath);
                _item_1.paintPath = _cursor.getString(_cursorIndexOfPaintPath);
                _item_1.free = _cursor.getInt(_cursorIndexOfFree) != 0;
                _item_1.category = _cursor.getString(_cursorIndexOfCategory);
                _item_1.name = _cursor.getString(_cursorIndexOfName);
                _item_1.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _item_1.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _item_1.onlineUpdatedAt = _cursor.getLong(_cursorIndexOfOnlineUpdatedAt);
                _item_1.style = _cursor.getInt(_cursorIndexOfStyle);
                _item_1.gradientOffset = _cursor.getInt(_cursorIndexOfGradientOffset);
                _item_1.gradientArtPath = _cursor.getString(_cursorIndexOfGradientArtPath);
                _item_1.gradient2ArtPath = _cursor.getString(_cursorIndexOfGradient2ArtPath);
                _item_1.lineSnapshotPath = _cursor.getString(_cursorIndexOfLineSnapshotPath);
                _item_1.video = _cursor.getInt(_cursorIndexOfVideo) != 0;
                _result.add(_item_1);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    // Returns a LiveData list of the rows that have stored lastIndexes, a snapshotPath, or
    // showInMyWorkOnly set, newest updatedAt first. The list recomputes after any write to the
    // data table.
    public LiveData<List<Data>> getAllWork() {
        // A row needs to pass only one of the three tests. For example, a row with
        // showInMyWorkOnly 0, a snapshotPath and null lastIndexes is included.
        final String _sql = "SELECT * FROM data where lastIndexes IS NOT NULL OR snapshotPath IS NOT NULL OR showInMyWorkOnly == 1 ORDER BY updatedAt DESC";
        // Acquired with zero argument slots because the query takes no parameters, so nothing is
        // bound before the LiveData is built.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<Data>>(this.__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            // Returns the query to the pool only when the LiveData is collected, since every
            // recompute runs it again.
            protected void finalize() {
                _statement.release();
            }

            protected List<Data> compute() {
                if (this._observer == null) {
                    this._observer = new InvalidationTracker.Observer("data") {
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any change to the data table, including an insert that leaves this
                            // filter unchanged, causes another full read.
                            invalidate();
                        }
                    };
                    DataDao_Impl.this.__db.getInvalidationTracker().addWeakObserver(this._observer);
                }

                // Each recompute builds a new list, so observers receive a fresh list object after
                // every change rather than an edited one.
                Cursor _cursor = DataDao_Impl.this.__db.query(_statement);

                List<Data> _result;
                try {
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
                    int _cursorIndexOfLastIndexes = _cursor.getColumnIndexOrThrow("lastIndexes");
                    int _cursorIndexOfShowInMyWorkOnly = _cursor.getColumnIndexOrThrow("showInMyWorkOnly");
                    int _cursorIndexOfArtPath = _cursor.getColumnIndexOrThrow("artPath");
                    int _cursorIndexOfIndexPath = _cursor.getColumnIndexOrThrow("indexPath");
                    int _cursorIndexOfSnapshotPath = _cursor.getColumnIndexOrThrow("snapshotPath");
                    int _cursorIndexOfPaintPath = _cursor.getColumnIndexOrThrow("paintPath");
                    int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
                    int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
                    int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
                    int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
                    int _cursorIndexOfOnlineUpdatedAt = _cursor.getColumnIndexOrThrow("onlineUpdatedAt");
                    int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
                    int _cursorIndexOfGradientOffset = _cursor.getColumnIndexOrThrow("gradientOffset");
                    int _cursorIndexOfGradientArtPath = _cursor.getColumnIndexOrThrow("gradientArtPath");
                    int _cursorIndexOfGradient2ArtPath = _cursor.getColumnIndexOrThrow("gradient2ArtPath");
                    int _cursorIndexOfLineSnapshotPath = _cursor.getColumnIndexOrThrow("lineSnapshotPath");
                    int _cursorIndexOfVideo = _cursor.getColumnIndexOrThrow("video");
                    _result = new ArrayList<>(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        Data _item = new Data();
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        _item.uri = Converters.formUriString(_cursor.getString(_cursorIndexOfUri));
                        _item.lastIndexes = Converters.fromIntString(_cursor.getString(_cursorIndexOfLastIndexes));
                        _item.showInMyWorkOnly = _cursor.getInt(_cursorIndexOfShowInMyWorkOnly) != 0;
                        _item.artPath = _cursor.getString(_cursorIndexOfArtPath);
                        _item.indexPath = _cursor.getString(_cursorIndexOfIndexPath);
                        _item.snapshotPath = _cursor.getString(_cursorIndexOfSnapshotPath);
                        _item.paintPath = _cursor.getString(_cursorIndexOfPaintPath);
                        _item.free = _cursor.getInt(_cursorIndexOfFree) != 0;
                        _item.category = _cursor.getString(_cursorIndexOfCategory);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _item.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        _item.onlineUpdatedAt = _cursor.getLong(_cursorIndexOfOnlineUpdatedAt);
                        _item.style = _cursor.getInt(_cursorIndexOfStyle);
                        _item.gradientOffset = _cursor.getInt(_cursorIndexOfGradientOffset);
                        _item.gradientArtPath = _cursor.getString(_cursorIndexOfGradientArtPath);
                        _item.gradient2ArtPath = _cursor.getString(_cursorIndexOfGradient2ArtPath);
                        _item.lineSnapshotPath = _cursor.getString(_cursorIndexOfLineSnapshotPath);
                        _item.video = _cursor.getInt(_cursorIndexOfVideo) != 0;
                        _result.add(_item);
                    }
                } finally {
                    // Only the cursor is closed; the statement stays bound for the next recompute.
                    _cursor.close();
                }

                return _result;
            }
        }.getLiveData();
    }

    // Returns a LiveData list of rows with showInMyWorkOnly 0 and no category, newest createdAt
    // first, recomputed after any write to the data table.
    public LiveData<List<Data>> getAllHome() {
        // category IS NULL keeps only uncategorized rows; rows with a category are reached through
        // findByCategory instead.
        final String _sql = "SELECT * FROM data where showInMyWorkOnly == 0 AND category IS NULL ORDER BY createdAt DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<Data>>(this.__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            protected void finalize() {
                _statement.release();
            }

            protected List<Data> compute() {
                if (this._observer == null) {
                    this._observer = new InvalidationTracker.Observer("data") {
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    // Registered on the first compute only, like the other LiveData reads, with
                    // the field holding the strong reference.
                    DataDao_Impl.this.__db.getInvalidationTracker().addWeakObserver(this._observer);
                }

                Cursor _cursor = DataDao_Impl.this.__db.query(_statement);

                List<Data> _result;
                try {
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
                    int _cursorIndexOfLastIndexes = _cursor.getColumnIndexOrThrow("lastIndexes");
                    int _cursorIndexOfShowInMyWorkOnly = _cursor.getColumnIndexOrThrow("showInMyWorkOnly");
                    int _cursorIndexOfArtPath = _cursor.getColumnIndexOrThrow("artPath");
                    int _cursorIndexOfIndexPath = _cursor.getColumnIndexOrThrow("indexPath");
                    int _cursorIndexOfSnapshotPath = _cursor.getColumnIndexOrThrow("snapshotPath");
                    int _cursorIndexOfPaintPath = _cursor.getColumnIndexOrThrow("paintPath");
                    int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
                    int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
                    int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
                    int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
                    int _cursorIndexOfOnlineUpdatedAt = _cursor.getColumnIndexOrThrow("onlineUpdatedAt");
                    int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
                    int _cursorIndexOfGradientOffset = _cursor.getColumnIndexOrThrow("gradientOffset");
                    int _cursorIndexOfGradientArtPath = _cursor.getColumnIndexOrThrow("gradientArtPath");
                    int _cursorIndexOfGradient2ArtPath = _cursor.getColumnIndexOrThrow("gradient2ArtPath");
                    int _cursorIndexOfLineSnapshotPath = _cursor.getColumnIndexOrThrow("lineSnapshotPath");
                    int _cursorIndexOfVideo = _cursor.getColumnIndexOrThrow("video");
                    // Sized to the cursor count; an empty table yields an empty list posted to
                    // observers.
                    _result = new ArrayList<>(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        Data _item = new Data();
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        _item.uri = Converters.formUriString(_cursor.getString(_cursorIndexOfUri));
                        _item.lastIndexes = Converters.fromIntString(_cursor.getString(_cursorIndexOfLastIndexes));
                        _item.showInMyWorkOnly = _cursor.getInt(_cursorIndexOfShowInMyWorkOnly) != 0;
                        _item.artPath = _cursor.getString(_cursorIndexOfArtPath);
                        _item.indexPath = _cursor.getString(_cursorIndexOfIndexPath);
                        _item.snapshotPath = _cursor.getString(_cursorIndexOfSnapshotPath);
                        _item.paintPath = _cursor.getString(_cursorIndexOfPaintPath);
                        _item.free = _cursor.getInt(_cursorIndexOfFree) != 0;
                        _item.category = _cursor.getString(_cursorIndexOfCategory);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _item.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        _item.onlineUpdatedAt = _cursor.getLong(_cursorIndexOfOnlineUpdatedAt);
                        _item.style = _cursor.getInt(_cursorIndexOfStyle);
                        _item.gradientOffset = _cursor.getInt(_cursorIndexOfGradientOffset);
                        _item.gradientArtPath = _cursor.getString(_cursorIndexOfGradientArtPath);
                        _item.gradient2ArtPath = _cursor.getString(_cursorIndexOfGradient2ArtPath);
                        _item.lineSnapshotPath = _cursor.getString(_cursorIndexOfLineSnapshotPath);
                        _item.video = _cursor.getInt(_cursorIndexOfVideo) != 0;
                        _result.add(_item);
                    }
                } finally {
                    _cursor.close();
                }

                return _result;
            }
        }.getLiveData();
    }

    // Reads once, on the calling thread, every row with showInMyWorkOnly 0. Unlike getAllHome, it
    // keeps rows that have a category and applies no ordering.
    public List<Data> getAllHomeSync() {
        final String _sql = "SELECT * FROM data where showInMyWorkOnly == 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs synchronously, with no observer registered, so later writes do not refresh the
        // returned list.
        Cursor _cursor = this.__db.query(_statement);

        List<Data> _result;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
            int _cursorIndexOfLastIndexes = _cursor.getColumnIndexOrThrow("lastIndexes");
            int _cursorIndexOfShowInMyWorkOnly = _cursor.getColumnIndexOrThrow("showInMyWorkOnly");
            int _cursorIndexOfArtPath = _cursor.getColumnIndexOrThrow("artPath");
            int _cursorIndexOfIndexPath = _cursor.getColumnIndexOrThrow("indexPath");
            int _cursorIndexOfSnapshotPath = _cursor.getColumnIndexOrThrow("snapshotPath");
            int _cursorIndexOfPaintPath = _cursor.getColumnIndexOrThrow("paintPath");
            int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
            int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfOnlineUpdatedAt = _cursor.getColumnIndexOrThrow("onlineUpdatedAt");
            int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
            int _cursorIndexOfGradientOffset = _cursor.getColumnIndexOrThrow("gradientOffset");
            int _cursorIndexOfGradientArtPath = _cursor.getColumnIndexOrThrow("gradientArtPath");
            int _cursorIndexOfGradient2ArtPath = _cursor.getColumnIndexOrThrow("gradient2ArtPath");
            int _cursorIndexOfLineSnapshotPath = _cursor.getColumnIndexOrThrow("lineSnapshotPath");
            int _cursorIndexOfVideo = _cursor.getColumnIndexOrThrow("video");
            _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                Data _item = new Data();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.uri = Converters.formUriString(_cursor.getString(_cursorIndexOfUri));
                _item.lastIndexes = Converters.fromIntString(_cursor.getString(_cursorIndexOfLastIndexes));
                _item.showInMyWorkOnly = _cursor.getInt(_cursorIndexOfShowInMyWorkOnly) != 0;
                _item.artPath = _cursor.getString(_cursorIndexOfArtPath);
                _item.indexPath = _cursor.getString(_cursorIndexOfIndexPath);
                _item.snapshotPath = _cursor.getString(_cursorIndexOfSnapshotPath);
                _item.paintPath = _cursor.getString(_cursorIndexOfPaintPath);
                _item.free = _cursor.getInt(_cursorIndexOfFree) != 0;
                _item.category = _cursor.getString(_cursorIndexOfCategory);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _item.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _item.onlineUpdatedAt = _cursor.getLong(_cursorIndexOfOnlineUpdatedAt);
                _item.style = _cursor.getInt(_cursorIndexOfStyle);
                _item.gradientOffset = _cursor.getInt(_cursorIndexOfGradientOffset);
                _item.gradientArtPath = _cursor.getString(_cursorIndexOfGradientArtPath);
                _item.gradient2ArtPath = _cursor.getString(_cursorIndexOfGradient2ArtPath);
                _item.lineSnapshotPath = _cursor.getString(_cursorIndexOfLineSnapshotPath);
                _item.video = _cursor.getInt(_cursorIndexOfVideo) != 0;
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    // Returns a LiveData list of rows in the given category whose showInMyWorkOnly is 0, newest
    // createdAt first. A null category binds NULL, and category = NULL matches nothing, so the
    // list stays empty; uncategorized rows come from getAllHome.
    public LiveData<List<Data>> findByCategory(String category) {
        final String _sql = "SELECT * FROM data WHERE showInMyWorkOnly == 0 AND category = ? ORDER BY createdAt DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (category == null) {
            _statement.bindNull(_argIndex);
        } else {
            // Bound once when the LiveData is created, so reading another category needs a new
            // call and a new LiveData.
            _statement.bindString(_argIndex, category);
        }

        return new ComputableLiveData<List<Data>>(this.__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            protected void finalize() {
                // Released when the LiveData is collected, because every recompute rereads with
                // the same bound category.
                _statement.release();
            }

            protected List<Data> compute() {
                if (this._observer == null) {
                    this._observer = new InvalidationTracker.Observer("data") {
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // A write to any row of the data table triggers a recompute, even if
                            // it touches another category.
                            invalidate();
                        }
                    };
                    DataDao_Impl.this.__db.getInvalidationTracker().addWeakObserver(this._observer);
                }

                Cursor _cursor = DataDao_Impl.this.__db.query(_statement);

                List<Data> _result;
                try {
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
                    int _cursorIndexOfLastIndexes = _cursor.getColumnIndexOrThrow("lastIndexes");
                    int _cursorIndexOfShowInMyWorkOnly = _cursor.getColumnIndexOrThrow("showInMyWorkOnly");
                    int _cursorIndexOfArtPath = _cursor.getColumnIndexOrThrow("artPath");
                    int _cursorIndexOfIndexPath = _cursor.getColumnIndexOrThrow("indexPath");
                    int _cursorIndexOfSnapshotPath = _cursor.getColumnIndexOrThrow("snapshotPath");
                    int _cursorIndexOfPaintPath = _cursor.getColumnIndexOrThrow("paintPath");
                    int _cursorIndexOfFree = _cursor.getColumnIndexOrThrow("free");
                    int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
                    int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
                    int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
                    int _cursorIndexOfOnlineUpdatedAt = _cursor.getColumnIndexOrThrow("onlineUpdatedAt");
                    int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
                    int _cursorIndexOfGradientOffset = _cursor.getColumnIndexOrThrow("gradientOffset");
                    int _cursorIndexOfGradientArtPath = _cursor.getColumnIndexOrThrow("gradientArtPath");
                    int _cursorIndexOfGradient2ArtPath = _cursor.getColumnIndexOrThrow("gradient2ArtPath");
                    int _cursorIndexOfLineSnapshotPath = _cursor.getColumnIndexOrThrow("lineSnapshotPath");
                    int _cursorIndexOfVideo = _cursor.getColumnIndexOrThrow("video");
                    _result = new ArrayList<>(_cursor.getCount());

                    // Rows arrive in the query's createdAt order, and the loop keeps that order in
                    // the list.
                    while (_cursor.moveToNext()) {
                        Data _item = new Data();
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        _item.uri = Converters.formUriString(_cursor.getString(_cursorIndexOfUri));
                        _item.lastIndexes = Converters.fromIntString(_cursor.getString(_cursorIndexOfLastIndexes));
                        _item.showInMyWorkOnly = _cursor.getInt(_cursorIndexOfShowInMyWorkOnly) != 0;
                        _item.artPath = _cursor.getString(_cursorIndexOfArtPath);
                        _item.indexPath = _cursor.getString(_cursorIndexOfIndexPath);
                        _item.snapshotPath = _cursor.getString(_cursorIndexOfSnapshotPath);
                        _item.paintPath = _cursor.getString(_cursorIndexOfPaintPath);
                        _item.free = _cursor.getInt(_cursorIndexOfFree) != 0;
                        _item.category = _cursor.getString(_cursorIndexOfCategory);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _item.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        _item.onlineUpdatedAt = _cursor.getLong(_cursorIndexOfOnlineUpdatedAt);
                        _item.style = _cursor.getInt(_cursorIndexOfStyle);
                        _item.gradientOffset = _cursor.getInt(_cursorIndexOfGradientOffset);
                        _item.gradientArtPath = _cursor.getString(_cursorIndexOfGradientArtPath);
                        _item.gradient2ArtPath = _cursor.getString(_cursorIndexOfGradient2ArtPath);
                        _item.lineSnapshotPath = _cursor.getString(_cursorIndexOfLineSnapshotPath);
                        _item.video = _cursor.getInt(_cursorIndexOfVideo) != 0;
                        _result.add(_item);
                    }
                } finally {
                    _cursor.close();
                }

                // ComputableLiveData posts this list as the LiveData's new value, replacing the
                // previous list.
                return _result;
            }
        }.getLiveData();
    }
}
