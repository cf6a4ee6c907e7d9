/*
 * Bundles a key, its endpoint, optional params and value, and an isEvent flag.
 */
package com.ixtafen.ads

import com.ixtafen.sdkx.EventEndPoint

internal data class CacheEvent(
    val isEvent: Boolean,
    val endPoint: EventEndPoint,
    val key: String,
    val params: Map<String, Any?>? = null,
    val value: Any? = null
)
