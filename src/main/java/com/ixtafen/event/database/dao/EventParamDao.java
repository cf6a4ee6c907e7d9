/*
 * Maps EventParam objects to and from rows of the EVENT_PARAM table for greenDAO, one typed value
 * per key. Each row holds a key, four nullable value columns (string, long, double and boolean),
 * the owning event's id and name, a time and a state. bindValues writes each field at index
 * ordinal + 1, and readEntity reads it at offset + ordinal. The Properties order, the CREATE TABLE
 * order and those indexes therefore have to stay in step.
 */
package com.ixtafen.event.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import entity.EventParam;
import storage.DaoSession;

/** DAO for table "EVENT_PARAM" (in greenDAO's generated form). */
public class EventParamDao extends AbstractDao<EventParam, Long> {

    public static final String TABLENAME = "EVENT_PARAM";

    /**
     * Only EventId, Time and State are primitive, matching the three NOT NULL columns. Every other
     * property is a boxed type so it can hold NULL.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Key = new Property(1, String.class, "key", false, "KEY");
        public static final Property StringValue = new Property(2, String.class, "stringValue", false, "STRING_VALUE");
        public static final Property LongValue = new Property(3, Long.class, "longValue", false, "LONG_VALUE");
        public static final Property DoubleValue = new Property(4, Double.class, "doubleValue", false, "DOUBLE_VALUE");
        public static final Property BooleanValue = new Property(5, Boolean.class, "booleanValue", false, "BOOLEAN_VALUE");
        public static final Property EventId = new Property(6, long.class, "eventId", false, "EVENT_ID");
        public static final Property EventName = new Property(7, String.class, "eventName", false, "EVENT_NAME");
        public static final Property Time = new Property(8, long.class, "time", false, "TIME");
        public static final Property State = new Property(9, int.class, "state", false, "STATE");
    }

    public EventParamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // EVENT_ID is a plain integer column; the table declares no foreign key to EVENT.
        // BOOLEAN_VALUE is an INTEGER because SQLite has no boolean type.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_PARAM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"KEY\" TEXT," +
                "\"STRING_VALUE\" TEXT," +
                "\"LONG_VALUE\" INTEGER," +
                "\"DOUBLE_VALUE\" REAL," +
                "\"BOOLEAN_VALUE\" INTEGER," +
                "\"EVENT_ID\" INTEGER NOT NULL ," +
                "\"EVENT_NAME\" TEXT," +
                "\"TIME\" INTEGER NOT NULL ," +
                "\"STATE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_PARAM\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventParam entity) {
        // Each nullable field is bound only when it is set. Without clearing, a value left over
        // from the previous row would be written again; unbound parameters become NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        if (entity.getKey() != null) stmt.bindString(2, entity.getKey());
        if (entity.getStringValue() != null) stmt.bindString(3, entity.getStringValue());
        if (entity.getLongValue() != null) stmt.bindLong(4, entity.getLongValue());
        if (entity.getDoubleValue() != null) stmt.bindDouble(5, entity.getDoubleValue());
        // A Boolean is stored as 1 or 0, and a null Boolean stays NULL, so the column keeps three
        // states.
        if (entity.getBooleanValue() != null) stmt.bindLong(6, entity.getBooleanValue() ? 1L : 0L);
        // EVENT_ID, TIME and STATE are bound every time, matching their NOT NULL columns.
        stmt.bindLong(7, entity.getEventId());
        if (entity.getEventName() != null) stmt.bindString(8, entity.getEventName());
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EventParam entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        if (entity.getKey() != null) stmt.bindString(2, entity.getKey());
        if (entity.getStringValue() != null) stmt.bindString(3, entity.getStringValue());
        if (entity.getLongValue() != null) stmt.bindLong(4, entity.getLongValue());
        if (entity.getDoubleValue() != null) stmt.bindDouble(5, entity.getDoubleValue());
        if (entity.getBooleanValue() != null) stmt.bindLong(6, entity.getBooleanValue() ? 1L : 0L);
        stmt.bindLong(7, entity.getEventId());
        if (entity.getEventName() != null) stmt.bindString(8, entity.getEventName());
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id; a NULL there gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public EventParam readEntity(Cursor cursor, int offset) {
        // Arguments follow the EventParam constructor in ordinal order. The boolean column reads
        // any non-zero value as true: 1 or 2 gives true, 0 gives false and NULL gives null.
        return new EventParam(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0,
                cursor.getLong(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.getLong(offset + 8),
                cursor.getInt(offset + 9));
    }

    @Override
    public void readEntity(Cursor cursor, EventParam entity, int offset) {
        // Refills an existing object with the same column mapping as the constructor path above,
        // so the two must change together.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStringValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLongValue(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDoubleValue(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setBooleanValue(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setEventId(cursor.getLong(offset + 6));
        entity.setEventName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
        entity.setState(cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(EventParam entity, long rowId) {
        // The AUTOINCREMENT row id becomes the entity's key for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EventParam entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(EventParam entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true matches the setters that the in-place readEntity uses.
        return true;
    }
}
