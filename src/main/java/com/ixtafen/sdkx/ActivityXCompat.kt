/*
 * Serves every getResources call from one ResourcesX built lazily around this AppCompat activity.
 */
package com.ixtafen.sdkx

import android.content.res.Resources
import androidx.appcompat.app.AppCompatActivity

@InternalApi
open class ActivityXCompat : AppCompatActivity() {

    private val resourcesX by lazy { ResourcesX(this) }
    override fun getResources(): Resources = resourcesX

}
