/*
 * Concrete AnalyticsManager whose construction does four things in order. It enables the requested
 * platforms, applies the SdkX choice, starts YiFan or registers debugger info, and initializes
 * GlobalPool. Activity pause and resume are forwarded to Umeng only when Umeng is used directly,
 * and setLogEnabled toggles logging in the enabled libraries.
 */
package com.ixtafen.event.analytics

import android.app.Activity
import android.app.Application
import app.listeners.CallbackRegistry
import listener.OnEventActionListener
import com.ixtafen.event.EwEventSDK
import com.ixtafen.event.debugger.DebuggerEvent
import com.ixtafen.event.log.EventLog
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.ixtafen.pool.GlobalPool

/**
 * 默认的数据管理类，不支持APP生命周期自动接入
 */
@Suppress("DEPRECATION")
class DefaultAnalyticsManager(context: Application, analyticsPlatforms: Array<EwEventSDK.Platform>,
                              listeners: CallbackRegistry<OnEventActionListener>,
                              sdkX: Boolean): AnalyticsManager(listeners) {

    companion object {}

    init {
        // Must run first, because it sets the enable flags read below. It throws
        // MissingDependencyException for a missing library, and the rest of init then does not
        // run.
        checkPlatform(analyticsPlatforms)
        enableSdkX = sdkX
        // YiFan is started directly only without SdkX. With SdkX, its debugger info is added at
        // once; otherwise it is added only after YfInitCallback reports success.
        if (enableYiFan && !enableSdkX) YFDataAgent.init(context, YfInitCallback(context))
        else if (enableYiFan) { DebuggerEvent.addYifanInfo(context) }
        if (enableUmeng) {
            DebuggerEvent.addUmeng()
        }
        GlobalPool.init(context)
    }

    /**
     * On failure, init is only logged and the debugger info is not added.
     */
    class YfInitCallback(private val application: Application) : AcquInitCallBack() {
        override fun onInitSuccess() {
            DebuggerEvent.addYifanInfo(application)
            EventLog.i?.info("YFDataAgent---onInitSuccess")
        }
        override fun onInitFailed(errmsg: String?) {
            EventLog.i?.info("YFDataAgent---onInitFailed")
        }
    }

    override fun onCreate(activity: Activity) {
        EventLog.info("onCreate", activity.javaClass.simpleName)
    }

    override fun onDestroy(activity: Activity) {
        EventLog.info("onDestroy", activity.javaClass.simpleName)
    }

    override fun onPause(activity: Activity) {
        EventLog.i?.info("onPause", activity.javaClass.simpleName)
        // Under SdkX, Umeng's session calls are skipped.
        if (enableUmeng && !enableSdkX) {
            MobclickAgent.onPause(activity)
        }
    }

    override fun onResume(activity: Activity) {
        EventLog.i?.info("onResume", activity.javaClass.simpleName)
        if (enableUmeng && !enableSdkX) {
            MobclickAgent.onResume(activity)
        }
    }

    override fun setLogEnabled(enable: Boolean) {
        // Affects only platforms enabled at call time, whether or not SdkX is used.
        if (enableYiFan) {
            YFDataAgent.setLogSwitch(enable)
        }
        if (enableUmeng) {
            UMConfigure.setLogEnabled(enable)
        }
    }

}
