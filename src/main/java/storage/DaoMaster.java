/*
 * Sets up the greenDAO schema of three tables, for events, event params and user properties, at
 * schema version 1. createAllTables and dropAllTables call each DAO's static create or drop in the
 * same order. The constructors register the three DAO classes so that newSession can hand their
 * configs to a DaoSession. OpenHelper creates the tables when the database file is first created,
 * and DevOpenHelper wipes and recreates them on any version change.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.ixtafen.event.database.dao.EventDao;
import com.ixtafen.event.database.dao.EventParamDao;
import com.ixtafen.event.database.dao.UserPropertyDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of the "ew_event" schema (in greenDAO's generated form). */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helpers; raising it makes a DevOpenHelper drop every
     * stored row on the next open.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        EventDao.createTable(db, ifNotExists);
        EventParamDao.createTable(db, ifNotExists);
        UserPropertyDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        EventDao.dropTable(db, ifExists);
        EventParamDao.dropTable(db, ifExists);
        UserPropertyDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's StandardDatabase so that one constructor
        // serves both kinds.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(EventDao.class);
        registerDaoClass(EventParamDao.class);
        registerDaoClass(UserPropertyDao.class);
    }

    public DaoSession newSession() {
        // Session scope: within one session, a row loaded twice by its key gives the same entity
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false because onCreate runs only on a new file, where none of the tables can exist
            // yet.
            createAllTables(db, false);
        }
    }

    /** Drops and recreates every table when the schema version changes. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // true so that a table missing from the old file does not fail the drop; every event,
            // param and user property row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
