package app.cache

/**
 * Cache Strategy Types
 *
 * 缓存策略类型
 */
enum class CacheType {
    SPARSE_ARRAY,
    HASH_MAP,
    NO_CACHE;

    companion object {
        /**
         * The default strategy is HASH_MAP, visible only inside this enum.
         */
        private val DEFAULT = HASH_MAP
    }
}
