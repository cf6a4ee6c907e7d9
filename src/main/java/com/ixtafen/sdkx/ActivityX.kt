/*
 * Serves every getResources call from one ResourcesX built lazily around this activity.
 */
package com.ixtafen.sdkx

import android.app.Activity
import android.content.res.Resources

@InternalApi
open class ActivityX : Activity() {

    private val resourcesX by lazy { ResourcesX(this) }
    override fun getResources(): Resources = resourcesX

}
