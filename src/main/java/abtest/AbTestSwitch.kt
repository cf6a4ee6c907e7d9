package abtest

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.pool.expand.SpfHelper

/**
 * The config SDK's remote source choice, kept in the "ew_analytics" preferences, and which remote
 * config backends the app carries.
 */
object AbTestSwitch {
    private const val SOURCE_KEY = "ew_config_source"

    /** A/B tests run when at least one backend is there. */
    val isEnabled: Boolean
        get() = isFirebaseEnabled() || isUmengEnabled() || isYifanEnabled() || isSdkxEnabled()

    fun readSource(): EwConfigSDK.ConfigSource {
        val name = SpfHelper.getString(SOURCE_KEY, "ew_analytics")
        return EwConfigSDK.ConfigSource.values().find { it.name == name } ?: EwConfigSDK.getDefaultSource()
    }

    fun saveSource(source: EwConfigSDK.ConfigSource) {
        SpfHelper.set(SOURCE_KEY, source.name, "ew_analytics")
    }

    fun isFirebaseEnabled() = has("com.google.firebase.remoteconfig.FirebaseRemoteConfig")

    fun isUmengEnabled() = has("com.umeng.cconfig.UMRemoteConfig")

    fun isYifanEnabled() = has("com.fineboost.sdk.cconfig.YFRemoteConfig")

    fun isSdkxEnabled() = has("com.ixtafen.sdkx.SdkXComponent")

    private fun has(className: String) = try {
        Class.forName(className, false, AbTestSwitch::class.java.classLoader)
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}
