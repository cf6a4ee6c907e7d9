/*
 * Looks up a string resource by its name at runtime, in the package that owns this module's
 * resources.
 */
package com.ixtafen.ads

import android.content.Context
import android.content.res.Resources

class ResourceStringResolver(context: Context) {

    private val resources: Resources = context.resources
    private val packageName = resources.getResourcePackageName(R.string.dummy_string)

    fun getStringByName(name: String) : String {
        val id = resources.getIdentifier(name, "string", packageName)
        // getIdentifier returns 0 when no string resource has that name, so an unknown name yields
        // an empty string.
        return if (id == 0) {
            ""
        } else {
            resources.getString(id)
        }
    }
}
