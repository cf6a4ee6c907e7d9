package r0

/**
 * Thrown by PolicyContentBuilder.build when no account was set.
 */
class MissingAccountException(message: String) : IllegalStateException(message)
