/*
 * Collects event-tracking activity into one debugger group for display. Its only state is that
 * group, which is created once, when the object is first used.
 */
package com.ixtafen.event.debugger

import android.content.Context
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.item.Group
import com.ixtafen.debugger.item.SimpleInfo
import com.ixtafen.debugger.util.DefaultGroup
import com.ixtafen.debugger.util.LogHelper
import com.ixtafen.event.log.EventLog

/**
 * The event SDK's group in the debugger: its log switch (the EventLog proxy) and a row per event,
 * user property and Adjust event, while the debugger is on.
 */
internal object DebuggerEvent {
    private var group: Group? = null

    /**
     * Runs once, on first access. If the debugger is off at that moment, group stays null and the
     * track calls below add nothing, even if the debugger is switched on later.
     */
    init {
        if (DebuggerDataManager.enable) {
            val logHelper = LogHelper("EwAnalyticsLog-Event", "埋点")
            EventLog.proxy = logHelper
            val group = Group("埋点")
            logHelper.debugSwitch?.let { group.add(it) }
            DebuggerDataManager["app_event"] = group
            this.group = group
        }
    }

    fun trackAdjustEvent(token: String) {
        group?.add(SimpleInfo("Adjust: $token"))
    }

    fun trackEvent(context: Context, name: String, params: Map<String, Any>?) {
        // With null params the row shows the name alone; otherwise the map's toString follows,
        // e.g. "open {a=1}".
        group?.add(SimpleInfo(if (params == null) name else "$name $params"))
    }

    fun trackProperty(context: Context, name: String, value: String) {
        group?.add(SimpleInfo("$name=$value"))
    }

    fun addYifanInfo(context: Context) {
        if (DebuggerDataManager.enable) DefaultGroup.libGroup?.add(SimpleInfo("一帆数据统计"))
    }

    fun addUmeng() {
        if (DebuggerDataManager.enable) DefaultGroup.libGroup?.add(SimpleInfo("友盟统计"))
    }
}
