package com.ixtafen.pool

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import com.ixtafen.pool.expand.SpfHelper
import com.ixtafen.pool.handler.ForegroundTimeHandler
import com.ixtafen.pool.handler.FunctionValueHandler
import com.ixtafen.pool.handler.PersistentTimeHandler
import com.ixtafen.pool.handler.ValueHandler
import util.DayCounter
import java.lang.ref.WeakReference

object GlobalPool : TStatePool() {
    private val localPool = TStatePool()

    private val sharedPool = TStatePool()

    private var applicationRef: WeakReference<Application>? = null

    @JvmStatic
    fun getApplication(): Application? {
        return applicationRef?.get()
    }

    /**
     * Set at start (EwConfigSDK and EwEventSDK init): SharedPreferences-backed values need the app.
     * Also records the first day of use and follows the app's foreground state.
     */
    @JvmStatic
    fun init(application: Application) {
        if (getApplication() === application) return
        applicationRef = WeakReference(application)
        if (SpfHelper.getInt("first_date") == 0) SpfHelper.set("first_date", DayCounter.getCurrentDay(application))
        // the observer's time handlers need their entries (the stored use time loads here)
        getEntry("useTime", true); getEntry("sessionTime", true)
        Handler(Looper.getMainLooper()).post { ProcessLifecycleOwner.get().lifecycle.addObserver(ForegroundObserver()) }
    }

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        // The default is stored only when the entry is first created. A later call with another
        // default returns it only when getBoolean gives null.
        return getEntryWithValue(key, defaultValue).getBoolean() ?: defaultValue
    }

    @JvmStatic
    fun getLong(key: String, defaultValue: Long = 0): Long {
        return getEntryWithValue(key, defaultValue).getLong() ?: defaultValue
    }

    /**
     * Every key reaching this pool must be a String, or the cast throws ClassCastException.
     */
    public override fun createHandle(key: Any): ValueHandler = createKeyedHandle(key as String)

    private fun createKeyedHandle(key: String): ValueHandler {
        return when(key) {
            "useDays" -> {
                // Number of days since the recorded first launch, counting that day as 1
                FunctionValueHandler { _ ->
                    getApplication()?.let { application ->
                        val today = DayCounter.getCurrentDay(application)
                        val days = SpfHelper.getInt("first_date")
                        // A first_date of 0 means no day was recorded and gives null. For example,
                        // first_date 100 and today 104 give 5.
                        if (days != 0) {
                            today - days + 1
                        } else null
                    }
                }
            }
            "useTime" -> PersistentTimeHandler
            "sessionTime" -> ForegroundTimeHandler
            else -> super.createHandle(key)
        }
    }
}
