package utils

import app.prefs.FlagState
import app.prefs.MemoryFlagState
import com.ixtafen.policy.EwPolicySDK

/**
 * The policy SDK's state in memory: a copy of the "policy_state" flags (1 = policy accepted,
 * 4 = gender known, 8 = consent dialog shown) and the real-name auth state.
 */
object PolicyState {
    private val manager = FlagManager()

    @Volatile
    private var authState = EwPolicySDK.AuthState.UnAuth

    @JvmStatic
    fun manager(): FlagManager = manager

    @JvmStatic
    fun updateAuthState(state: EwPolicySDK.AuthState) {
        authState = state
    }

    @JvmStatic
    fun authState(): EwPolicySDK.AuthState = authState

    class FlagManager internal constructor() {
        private val flags = MemoryFlagState()

        /** Takes the flags of the store; called again after the store changed. */
        fun register(state: FlagState) = flags.copyFrom(state)

        /** True when every bit of mask is set. */
        fun check(mask: Long): Boolean = flags.checkFlags(mask, null)
    }
}
