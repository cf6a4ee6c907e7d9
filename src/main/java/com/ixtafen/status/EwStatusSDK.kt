/*
 * A singleton status pool that layers three stores: reads try the memory pool, then the daily
 * pool, then the persistent pool, while writes and removals reach only the persistent pool. On
 * creation it seeds the memory pool with the locale language and country, the platform and today's
 * date, then registers itself as a status listener. When InstallDate changes, it stores the day
 * count since that date in the memory pool.
 */
package com.ixtafen.status

import com.ixtafen.status.imp.LateInitPersistPool
import com.ixtafen.status.imp.StatusPool
import listener.StatusListener
import manager.StatusManager
import pool.MemoryPool
import util.DateUtil
import java.util.Date
import java.util.Locale

object EwStatusSDK : StatusPool(), StatusListener {

    @Retention(AnnotationRetention.RUNTIME)
    annotation class BooleanValue

    @Retention(AnnotationRetention.RUNTIME)
    annotation class StringValue(vararg val values: String)

    @Retention(AnnotationRetention.RUNTIME)
    annotation class DoubleValue

    @Retention(AnnotationRetention.RUNTIME)
    annotation class IntValue

    @Retention(AnnotationRetention.RUNTIME)
    annotation class LongValue

    @Retention(AnnotationRetention.RUNTIME)
    annotation class FloatValue

    private val memoryPool: MemoryPool = MemoryPool()
    private val dailyPool: LateInitPersistPool = LateInitPersistPool("ew_daily_status_pool")
    private val persistPool: LateInitPersistPool = LateInitPersistPool("ew_status_pool")

    init {
        memoryPool.set("language", Locale.getDefault().language)
        memoryPool.set("region", Locale.getDefault().country)
        memoryPool.set("platform", "android")
        memoryPool.set("date", DateUtil.getDateString(Date()))

        StatusManager.getListenerManager().addListener(this)
    }

    override fun <T> setValue(key: String, value: T) {
        persistPool.setValue(key, value)
    }

    override fun clear() {
        //do nothing
    }

    override fun remove(key: String) {
        persistPool.remove(key)
    }

    /**
     * Memory values win, so persisting a key such as language never changes what is read back.
     */
    override fun getValue(key: String): Any? {
        return memoryPool.getValue(key) ?:
                (dailyPool.getValue(key) ?: persistPool.getValue(key))
    }

    override fun onStatusChanged(key: String, newValue: Any, oldValue: Any?, pool: StatusPool?) {
        if (key == "InstallDate") {
            val date = DateUtil.parseDate(newValue.toString())
            // An unparsable date leaves any earlier day count unchanged.
            if (date != null) {
                memoryPool.set("days", DateUtil.daysBetween(date, Date()))
            }
        }
    }
}
