/*
 * Adapts a Firebase Remote Config value to ConfigValue by forwarding each read hook to the wrapped
 * proxy and mapping the proxy's source constant onto the EwConfigSDK origin enum.
 */
package app.config.remote

import com.ixtafen.config.EwConfigSDK
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

class FirebaseRemoteValue internal constructor(private val proxy: FirebaseRemoteConfigValue) :
    ConfigValue() {

    override fun readBoolean(): Boolean {
        return proxy.asBoolean()
    }

    override fun readDouble(): Double {
        return proxy.asDouble()
    }

    override fun readFloat(): Float {
        // The float is narrowed from the double read, so digits beyond float precision are
        // dropped.
        return proxy.asDouble().toFloat()
    }

    /**
     * toInt keeps only the low 32 bits of the long, e.g. 4294967297 reads as 1.
     */
    override fun readInt(): Int {
        return proxy.asLong().toInt()
    }

    override fun readLong(): Long {
        return proxy.asLong()
    }

    override fun readString(): String {
        return proxy.asString()
    }

    override fun readSource(): EwConfigSDK.ValueOrigin {
        // Any source constant other than static or remote maps to LOCAL_SAVED.
        return when (proxy.source) {
            FirebaseRemoteConfig.VALUE_SOURCE_STATIC -> EwConfigSDK.ValueOrigin.STATIC // 0
            FirebaseRemoteConfig.VALUE_SOURCE_REMOTE -> EwConfigSDK.ValueOrigin.REMOTE // 2
            else -> EwConfigSDK.ValueOrigin.LOCAL_SAVED
        }
    }
}
