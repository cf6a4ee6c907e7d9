package pool

import com.ixtafen.status.imp.StatusPool
import java.util.concurrent.ConcurrentHashMap

/**
 * Status values kept in memory for the life of the process.
 */
class MemoryPool : StatusPool() {
    private val values = ConcurrentHashMap<String, Any>()

    override fun getValue(key: String): Any? = values[key]

    override fun <T> setValue(key: String, value: T) {
        if (value == null) values.remove(key) else values[key] = value
    }

    override fun remove(key: String) {
        values.remove(key)
    }

    override fun clear() = values.clear()
}
