package support

import com.ixtafen.pool.handler.ValueHandler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The handler factories of a pool, asked in the order they were added; they make handlers for
 * String keys.
 */
internal class HandlerFactories {
    private val creators = CopyOnWriteArrayList<(String) -> ValueHandler?>()

    fun add(creator: (String) -> ValueHandler?) {
        creators.add(creator)
    }

    /** The handler of the first factory that makes one for the (String) key, else null. */
    fun find(key: Any): ValueHandler? = (key as? String)?.let { k -> creators.firstNotNullOfOrNull { it(k) } }
}
