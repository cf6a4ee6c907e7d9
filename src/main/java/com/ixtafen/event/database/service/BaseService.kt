/*
 * Generic greenDAO access layer. A subclass fixes the entity and DAO types, and the constructor
 * looks up the DAO in the session by entity class. Every method then delegates to that DAO. The
 * raw SQL helpers decode each row through the subclass's readEntity at offset 0. exportCSV dumps
 * the table as SQL insert statements.
 */
package com.ixtafen.event.database.service

import android.database.Cursor
import storage.DaoSession
import org.greenrobot.greendao.AbstractDao
import java.lang.reflect.ParameterizedType

abstract class BaseService<T: Any, DAO: AbstractDao<T, Long>>(daoSession: DaoSession) {
    /**
     * Subclasses decode one row starting at the given column offset. list(sql) skips any row for
     * which this returns null.
     */
    protected abstract fun readEntity(cursor: Cursor, offset: Int): T?

    // Entity class taken from the subclass's first type argument
    private val tClass: Class<T>
        @Suppress("UNCHECKED_CAST")
        get() {
            // This works only when the runtime class directly extends a parameterized BaseService.
            // For example, EventService yields BaseService<Event, EventDao>, and index 0 is Event.
            val genericSuperclass = javaClass.genericSuperclass
            val typeArguments = (genericSuperclass as ParameterizedType).actualTypeArguments
            return typeArguments[0] as Class<T>
        }

    @Suppress("UNCHECKED_CAST")
    protected val mDao: DAO = daoSession.getDao(tClass) as DAO

    fun insert(entry: T): Long {
        // Returns the row id. An entity whose key already exists replaces that row.
        return mDao.insertOrReplace(entry)
    }

    open fun delete(entry: T) {
        mDao.delete(entry)
    }

    open fun deleteById(id: Long) {
        mDao.deleteByKey(id)
    }

    fun update(entry: T) {
        mDao.update(entry)
    }

    open fun list(): List<T> {
        return mDao.queryBuilder().list()
    }

    protected fun list(sql: String, vararg args: String): ArrayList<T> {
        // A null cursor yields an empty list. Otherwise every row is read at offset 0.
        val cursor: Cursor = mDao.database.rawQuery(sql, args)
            ?: return ArrayList()
        val result = ArrayList<T>(cursor.count)
        while (cursor.moveToNext()) {
            val entity = readEntity(cursor, 0)
            entity?.let {
                result.add(it)
            }
        }
        cursor.close()
        return result
    }

    protected fun load(sql: String, vararg args: String): T? {
        val cursor: Cursor = mDao.database.rawQuery(sql, args)
            ?: return null
        var entity: T? = null
        // Only the first row is read and any further rows are ignored. A query with no rows gives
        // null.
        if (cursor.moveToNext()) {
            entity = readEntity(cursor, 0)
        }
        cursor.close()
        return entity
    }

    fun load(id: Long): T? {
        return mDao.load(id)
    }

    fun readEntity(sql: String, vararg args: String): T? {
        val cursor: Cursor = mDao.database.rawQuery(sql, args)
            ?: return null
        var entity: T? = null
        if (cursor.moveToNext()) {
            entity = readEntity(cursor, 0)
        }
        cursor.close()
        return entity
    }

    fun insertInTx(entities: Iterable<T>) {
        mDao.insertInTx(entities)
    }

    fun insertOrReplaceInTx(entities: Iterable<T>) {
        mDao.insertOrReplaceInTx(entities)
    }

    fun updateInTx(entities: Iterable<T>) {
        mDao.updateInTx(entities)
    }

    fun exportCSV(): String {
        val tableName = mDao.tablename
        val sql = "select * from $tableName"
        val cursor = mDao.database.rawQuery(sql, arrayOf())
        val builder = StringBuilder()
        // Column i of select * is paired with property i, so the table's column order must match
        // the DAO's property order.
        while (cursor.moveToNext()) {
            val columns = mDao.properties
            builder.append("insert into ").append(tableName).append(" values( ")
            for (i in columns.indices) {
                if (i == 0) {
                    // The first column is always written as a long, taken as the key.
                    builder.append(cursor.getLong(i))
                } else {
                    builder.append(',')
                    if (!cursor.isNull(i)) {
                        // Ints and longs (boxed or primitive) are written as numbers. Strings are
                        // quoted with embedded quotes doubled, so a"b becomes "a""b". Any other
                        // type, such as double or boolean, is written as null.
                        if (columns[i].type == Integer.TYPE || columns[i].type == Int::class.java) {
                            builder.append(cursor.getInt(i))
                        } else if (columns[i].type == String::class.java) {
                            builder.append('\"').append(cursor.getString(i).replace("\"", "\"\"")).append('\"')
                        } else if (columns[i].type == Long::class.java || columns[i].type == java.lang.Long.TYPE ||
                            java.lang.Long.TYPE == columns[i].type || "Long".equals(columns[i].type.simpleName, true)) {
                            builder.append(cursor.getLong(i))
                        } else {
                            builder.append("null")
                        }
                    } else {
                        builder.append("null")
                    }
                }
            }
            // For example, the row (5, "x", NULL) gives: insert into T values( 5,"x",null );
            builder.append(" );").append("\n")
        }
        cursor.close()
        return builder.toString()
    }

}
