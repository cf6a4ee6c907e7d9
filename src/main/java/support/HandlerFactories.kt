package support

import com.ixtafen.pool.handler.ValueHandler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The handler factories of a pool, asked in the order they were added.
 */
internal class HandlerFactories {
    private val creators = CopyOnWriteArrayList<(Any) -> ValueHandler?>()

    fun add(creator: (Any) -> ValueHandler?) {
        creators.add(creator)
    }

    /** The handler of the first factory that makes one for the key, else null. */
    fun find(key: Any): ValueHandler? = creators.firstNotNullOfOrNull { it(key) }
}
