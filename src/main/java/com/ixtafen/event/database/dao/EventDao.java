/*
 * Maps Event objects to and from rows of the EVENT table for greenDAO. Each Properties ordinal
 * fixes a column's position: the bind methods write it at index ordinal + 1, and the read methods
 * read it at cursor offset + ordinal. Writing goes through bindValues, and a fresh insert gets its
 * id back through updateKeyAfterInsert. Reading builds a new Event from a cursor or refills an
 * existing one.
 */
package com.ixtafen.event.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import entity.Event;
import storage.DaoSession;

/** DAO for table "EVENT" (in greenDAO's generated form). */
public class EventDao extends AbstractDao<Event, Long> {

    public static final String TABLENAME = "EVENT";

    /**
     * Ordinal order must match the CREATE TABLE column order and the indexes below. For example,
     * Platforms has ordinal 4, so it is bound at index 5 and read from offset + 4.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Time = new Property(2, long.class, "time", false, "TIME");
        public static final Property State = new Property(3, int.class, "state", false, "STATE");
        public static final Property Platforms = new Property(4, int.class, "platforms", false, "PLATFORMS");
    }

    public EventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Apart from the key, only NAME may be NULL. TIME, STATE and PLATFORMS are NOT NULL and
        // map to primitive properties.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT," +
                "\"TIME\" INTEGER NOT NULL ," +
                "\"STATE\" INTEGER NOT NULL ," +
                "\"PLATFORMS\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Event entity) {
        // Statements are reused, so bindings are cleared first; otherwise a null id or name would
        // keep the previous row's value. An unbound parameter goes in as NULL, and a NULL _id lets
        // AUTOINCREMENT pick the key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String name = entity.getName();
        if (name != null) stmt.bindString(2, name);
        stmt.bindLong(3, entity.getTime());
        stmt.bindLong(4, entity.getState());
        stmt.bindLong(5, entity.getPlatforms());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Event entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String name = entity.getName();
        if (name != null) stmt.bindString(2, name);
        stmt.bindLong(3, entity.getTime());
        stmt.bindLong(4, entity.getState());
        stmt.bindLong(5, entity.getPlatforms());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Event readEntity(Cursor cursor, int offset) {
        return new Event(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getLong(offset + 2),
                cursor.getInt(offset + 3),
                cursor.getInt(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, Event entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setState(cursor.getInt(offset + 3));
        entity.setPlatforms(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(Event entity, long rowId) {
        // Writes the new row id back so the same object can later be updated or deleted by its
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Event entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Event entity) {
        // Unlike getKey, this expects a non-null entity. A null id means the Event has no row key
        // yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
