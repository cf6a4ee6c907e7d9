/*
 * Holds bundled defaults read from a raw JSON resource: flat values under "config" and parsed
 * parameter definitions under "params", kept in concurrent maps that loadAsync fills on a
 * background thread.
 */
package com.ixtafen.config.core

import param.JsonParamParser

import android.content.Context

import com.ixtafen.analytics.config.R
import com.ixtafen.debugger.DebuggerHelper

import org.json.JSONObject

import java.util.concurrent.ConcurrentHashMap

internal object DefaultConfigLoader {

    private val configValues = ConcurrentHashMap<String, String>()

    val paramValues = ConcurrentHashMap<String, JsonParamParser>()

    internal fun getConfigValues() = configValues

    /**
     * A missing file returns early, and a parse error stops loading but keeps the entries already
     * added.
     */
    private fun loadDefaults(context: Context) {
        val content = DebuggerHelper.readRawFile(context, R.raw.ew_default_config)?: return
        try {
            val root = JSONObject(content)
            root.optJSONObject("config")?.also { jConfig ->
                for (key in jConfig.keys()) {
                    // Each value is stored as its toString text, so numbers and nested objects
                    // become strings.
                    val value = jConfig.opt(key)?.toString()
                    if (value != null) {
                        configValues[key] = value
                    }
                }
            }
            root.optJSONObject("params")?.also { jParams ->
                for (key in jParams.keys()) {
                    // Entries that are not JSON objects are skipped.
                    val jParam = jParams.optJSONObject(key)?: continue
                    paramValues[key] = JsonParamParser.parse(jParam)
                }
            }
        } catch (_: Exception) { }
    }

    /**
     * This returns at once, so readers may see partly filled maps until the thread finishes.
     */
    fun loadAsync(context: Context) = Thread { loadDefaults(context) }.start()
}
