package listener

import com.ixtafen.status.imp.StatusPool

/**
 * Told by StatusManager before a status value changes.
 */
interface StatusListener {
    fun onStatusChanged(key: String, newValue: Any, oldValue: Any?, pool: StatusPool?)
}
