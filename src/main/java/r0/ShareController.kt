package r0

/**
 * Thrown by PolicyContentBuilder.build when no account was set.
 */
class ShareController(message: String) : IllegalStateException(message)
