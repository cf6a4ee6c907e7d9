package listeners

import com.ixtafen.policy.EwPolicySDK

/**
 * The app's own check of a name and a well-formed ID number, handed to RealNameAuthDialog. A null
 * answer leaves the result to the local ID number check (LocalIDCardNoAuth); UnAuth refuses.
 */
interface RealNameProvider {
    fun verify(name: String, idNumber: String): EwPolicySDK.AuthState?
}
