package util

/**
 * Status keys must not be blank.
 */
object KeyValidator {
    @JvmStatic
    fun checkKey(key: String) {
        require(key.isNotBlank()) { "status key is blank" }
    }
}
