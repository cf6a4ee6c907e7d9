/*
 * Binds UserProperty entities to UserPropertyDao. Raw-query rows are decoded by the DAO's
 * readEntity at the given column offset.
 */
package com.ixtafen.event.database.service

import android.database.Cursor
import storage.DaoSession
import entity.UserProperty
import com.ixtafen.event.database.dao.UserPropertyDao

class UserPropertyService(daoSession: DaoSession): BaseService<UserProperty, UserPropertyDao>(daoSession) {
    override fun readEntity(cursor: Cursor, offset: Int): UserProperty? {
        return mDao.readEntity(cursor, offset)
    }
}
