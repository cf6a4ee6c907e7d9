/*
 * Keeps one process-wide greenDAO session and queues inserts on it from a background RxJava io
 * worker. init builds the worker, database and three services on a new thread. After that,
 * logEvent and setUserProperty schedule writes on that worker. The fields are volatile and
 * nullable, and callers reach them through safe calls. Any call made before init's thread sets
 * worker, or after it gives up, is dropped without effect.
 */
package com.ixtafen.event.database

import android.app.Application
import storage.DaoMaster
import entity.Event
import entity.EventParam
import entity.UserProperty
import com.ixtafen.event.database.service.EventParamService
import com.ixtafen.event.database.service.EventService
import com.ixtafen.event.database.service.UserPropertyService
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import org.greenrobot.greendao.AbstractDaoSession

internal object DBHelper {

    /**
     * Null until init's thread creates it. While it is null, logEvent and setUserProperty schedule
     * nothing.
     */
    @Volatile
    private var worker: Scheduler.Worker? = null

    @Volatile
    private var eventService: EventService? = null
    @Volatile
    private var paramService: EventParamService? = null
    @Volatile
    private var propertyService: UserPropertyService? = null

    fun init(application: Application) {
        Thread {
            // Stay disabled when greenDAO or RxJava cannot be loaded
            try {
                // Touching the class literals forces the classes to load. A missing library throws
                // here, and the thread exits with every field still null.
                @Suppress("UNUSED_VARIABLE")
                val daoSessionClass = AbstractDaoSession::class.java
                @Suppress("UNUSED_VARIABLE")
                val schedulersClass = Schedulers::class.java
            } catch (e: Throwable) {
                return@Thread
            }
            worker = Schedulers.io().createWorker()
            // writableDatabase opens or creates the file on this background thread rather than on
            // the caller's.
            val open = DatabaseHelper(application).writableDatabase
            val session = DaoMaster(open).newSession()
            eventService = EventService(session)
            paramService = EventParamService(session)
            propertyService = UserPropertyService(session)
        }.start()
    }

    fun logEvent(event: String, params: Map<String, Any>?, flags: Int) {
        worker?.schedule {
            // The time is read when the task runs on the worker, not when logEvent is called.
            val time = System.currentTimeMillis()
            val e = Event(event, time, 0, flags)
            eventService?.also {
                // insert uses insertOrReplace and returns the row id, which links every parameter
                // row to this event.
                val eventId = it.insert(e)
                if (params != null) {
                    // All parameters go in one transaction. Int is widened to Long, Float to
                    // Double, and any type not listed becomes its toString(). For example,
                    // mapOf("n" to 3, "d" to 1.5f) gives a Long 3 row and a Double 1.5 row.
                    paramService?.insertInTx(params.map {
                        when (it.value) {
                            is String -> {
                                EventParam(it.key, it.value as String?, eventId, event, time, 0)
                            }
                            is Int -> {
                                EventParam(it.key, (it.value as Int).toLong(), eventId, event, time, 0)
                            }
                            is Long -> {
                                EventParam(it.key, it.value as Long?, eventId, event, time, 0)
                            }
                            is Float -> {
                                EventParam(it.key, (it.value as Float).toDouble(), eventId, event, time, 0)
                            }
                            is Double -> {
                                EventParam(it.key, it.value as Double?, eventId, event, time, 0)
                            }
                            is Boolean -> {
                                EventParam(it.key, it.value as Boolean, eventId, event, time, 0)
                            }
                            else -> {
                                EventParam(it.key, it.value.toString(), eventId, event, time, 0)
                            }
                        }
                    })
                }
            }
        }
    }

    fun setUserProperty(name: String, value: String?, flags: Int) {
        worker?.schedule {
            // Also stamped at run time. insert replaces any existing row that has the same key.
            propertyService?.insert(UserProperty(name, value,  System.currentTimeMillis(), 0, flags))
        }
    }
}
