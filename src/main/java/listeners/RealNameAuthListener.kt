package listeners

/**
 * The result of real-name authentication (RealNameAuthDialog and its exit confirmation).
 */
interface RealNameAuthListener {
    /** The user passed; EwPolicySDK.realNameAuthState tells how. */
    fun onSuccess()

    /** The user left authentication and chose to exit. */
    fun onExit()
}
