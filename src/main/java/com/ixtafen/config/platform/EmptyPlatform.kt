/*
 * Supplies a config platform that answers nothing: every lookup returns null, every update reports
 * false, both after-hooks do nothing, and canChangeValue gives null rather than a yes or no.
 */
package com.ixtafen.config.platform

import app.config.remote.ConfigValue
import app.config.remote.ConfigValueBase
import com.ixtafen.pool.StateEntry

internal class EmptyPlatform : ConfigPlatform() {

	override val name = "empty"

	override val spTag: String = "empty_config_data"

	override fun get(key: String): ConfigValue? {
		return null
	}

	override fun update(stateValue: StateEntry, level: Int?): Boolean {
		return false
	}

	override fun afterGetValue(key: String, value: ConfigValueBase, firstGet: Boolean) {
		//do nothing
	}

	override fun afterUpdate(stateValue: StateEntry, firstGet: Boolean) {
		//do nothing
	}

	override fun canChangeValue(key: String): Boolean? {
		return null
	}
}
