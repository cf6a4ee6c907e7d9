/*
 * Serves every getResources call from one ResourcesX built lazily around this application.
 */
package com.ixtafen.sdkx

import android.app.Application
import android.content.res.Resources

@InternalApi
open class AppX : Application() {

    private val resourcesX by lazy { ResourcesX(this) }
    override fun getResources(): Resources = resourcesX

}
