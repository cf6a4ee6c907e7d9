/*
 * Maps UserProperty objects to and from rows of the USER_PROPERTY table for greenDAO; each row is
 * a named string value with a time, state and platforms. The Properties ordinals set every
 * column's position: bindValues writes at ordinal + 1, and both readEntity forms read at cursor
 * offset + ordinal. The table definition, the Properties order and these indexes must therefore
 * change together. An insert with a null id gets its AUTOINCREMENT key written back through
 * updateKeyAfterInsert.
 */
package com.ixtafen.event.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import entity.UserProperty;
import storage.DaoSession;

/** DAO for table "USER_PROPERTY" (in greenDAO's generated form). */
public class UserPropertyDao extends AbstractDao<UserProperty, Long> {

    public static final String TABLENAME = "USER_PROPERTY";

    /**
     * For example, Value has ordinal 2, so it is bound at index 3 and read from offset + 2.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Value = new Property(2, String.class, "value", false, "VALUE");
        public static final Property Time = new Property(3, long.class, "time", false, "TIME");
        public static final Property State = new Property(4, int.class, "state", false, "STATE");
        public static final Property Platforms = new Property(5, int.class, "platforms", false, "PLATFORMS");
    }

    public UserPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Apart from _id, NAME and VALUE are the only nullable columns. TIME, STATE and PLATFORMS
        // are NOT NULL and are read as primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PROPERTY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT," +
                "\"VALUE\" TEXT," +
                "\"TIME\" INTEGER NOT NULL ," +
                "\"STATE\" INTEGER NOT NULL ," +
                "\"PLATFORMS\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PROPERTY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserProperty entity) {
        // Name and value are bound only when non-null, so the statement is cleared before each
        // row. Otherwise a null field would reuse the previous row's string, whereas an unbound
        // one is written as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String name = entity.getName();
        if (name != null) stmt.bindString(2, name);
        String value = entity.getValue();
        if (value != null) stmt.bindString(3, value);
        // These three are bound unconditionally, so their columns never receive NULL.
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getState());
        stmt.bindLong(6, entity.getPlatforms());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserProperty entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String name = entity.getName();
        if (name != null) stmt.bindString(2, name);
        String value = entity.getValue();
        if (value != null) stmt.bindString(3, value);
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getState());
        stmt.bindLong(6, entity.getPlatforms());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public UserProperty readEntity(Cursor cursor, int offset) {
        // A NULL name or value comes back as null, not as an empty string. TIME, STATE and
        // PLATFORMS are read without null checks because their columns cannot be NULL.
        return new UserProperty(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getLong(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, UserProperty entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setPlatforms(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserProperty entity, long rowId) {
        // Keeps the object's id in step with the inserted row so that later updates can find it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserProperty entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserProperty entity) {
        // Unlike getKey, this expects a non-null entity. A null id means there is no row key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
