/*
 * Binds Event entities to EventDao and decodes raw-query rows through the DAO's readEntity at the
 * given offset.
 */
package com.ixtafen.event.database.service

import android.database.Cursor
import storage.DaoSession
import entity.Event
import com.ixtafen.event.database.dao.EventDao

class EventService(daoSession: DaoSession): BaseService<Event, EventDao>(daoSession) {
    override fun readEntity(cursor: Cursor, offset: Int): Event? {
        return mDao.readEntity(cursor, offset)
    }
}
