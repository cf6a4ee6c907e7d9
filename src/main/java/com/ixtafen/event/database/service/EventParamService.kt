/*
 * Binds EventParam entities to EventParamDao, decoding raw cursor rows with the DAO's own
 * readEntity.
 */
package com.ixtafen.event.database.service

import android.database.Cursor
import storage.DaoSession
import entity.EventParam
import com.ixtafen.event.database.dao.EventParamDao

class EventParamService(daoSession: DaoSession): BaseService<EventParam, EventParamDao>(daoSession) {
    override fun readEntity(cursor: Cursor, offset: Int): EventParam? {
        return mDao.readEntity(cursor, offset)
    }
}
