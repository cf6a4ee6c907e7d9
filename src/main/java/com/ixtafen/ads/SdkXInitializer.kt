/*
 * Runs as an AndroidX App Startup initializer with no dependencies, injecting the Ads and SdkX
 * components before SdkX is initialized with the Application.
 */
package com.ixtafen.ads

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.ixtafen.sdkx.InternalApi
import com.ixtafen.sdkx.injectAdsComponent
import com.ixtafen.sdkx.injectSdkXComponent

@InternalApi
class SdkXInitializer : Initializer<SdkXInitializer> {

    private fun init(context: Context) {
        injectAdsComponent(Ads)
        injectSdkXComponent(SdkX)
        // Throws ClassCastException if the application context is not an Application.
        SdkX.init(context.applicationContext as Application)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context): SdkXInitializer {
        init(context)
        // Initialization has already run, and a new instance is returned as the result.
        return SdkXInitializer()
    }

}
