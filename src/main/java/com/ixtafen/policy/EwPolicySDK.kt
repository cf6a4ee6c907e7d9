/*
 * Gives an app one entry point for privacy-policy consent, real-name authentication state,
 * play-time rules for school-age users and the dialogs that go with them. Setup goes through
 * Builder.initialize: it registers the persisted policy flags, can restore the saved auth state
 * and syncs the server clock. A background thread then registers value providers with GlobalPool
 * and runs network and workday refreshes, and the builder can also schedule a play-time timer.
 * Birthday-based queries read a debug override or the stored birthday, and all time math uses
 * server time in GMT+8. Several getters fall back to reading preferences when initialize has not
 * run.
 */
package com.ixtafen.policy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.policy.builder.PolicyContentBuilder
import com.ixtafen.policy.dialog.HealthTipsDialog
import com.ixtafen.policy.dialog.NetworkErrorDialog
import com.ixtafen.policy.dialog.PrivatePolicyContentDialog
import com.ixtafen.policy.dialog.PrivatePolicyDialog
import com.ixtafen.policy.dialog.RealNameAuthDialog
import com.ixtafen.policy.util.DebugSwitch
import com.ixtafen.policy.util.LocalAuth
import com.ixtafen.pool.GlobalPool
import com.ixtafen.pool.handler.FunctionValueHandler
import com.ixtafen.pool.handler.LazyValueHandler
import com.ixtafen.pool.handler.ValueHandler
import app.listeners.CallbackRegistry
import app.policy.SchoolAgeDialog
import listeners.RealNameAuthListener
import listeners.GameTimeListener
import listeners.HealthTipsListener
import policy.OnPrivatePolicyClickListener
import listeners.RealNameProvider
import app.prefs.PrefFlagState
import utils.NetworkChecker
import utils.PolicyState
import utils.PrefsProvider
import utils.ServerClock
import utils.WorkdayChecker
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object EwPolicySDK {
    /**
     * Area codes stored in publishArea and listed in SupportPublishArea; 1 and 2 are the only
     * values defined here.
     */
    const val CN_CHINA: Int = 1
    const val GP_OVERSEAS: Int = 2

    /**
     * Marker for the publishArea field; runtime retention keeps it visible to reflection.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class PublishArea

    /**
     * Lists the area codes a public method is meant for, as metadata only, since nothing in this
     * object reads it back.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class SupportPublishArea(val values: IntArray)

    @PublishArea
    internal var publishArea = GP_OVERSEAS

    /**
     * Set by Builder.initialize and never cleared; while it is false, realNameAuthState(context)
     * and isAcceptedPrivatePolicy(context) load state from preferences on each call.
     */
    private var initialized = false
    /**
     * True while a delayed play-time callback is pending, so createHealthTipTimer schedules at
     * most one at a time; the callback resets it when it fires.
     */
    private var gameTimeTiming = false
    /**
     * Written only by the deprecated setChannel and passed on by showRealNameAuthDialog; it stays
     * null if setChannel was never called.
     */
    private var channel: String? = null
    /**
     * Listeners added through registerGameTimeListener; the timer in createHealthTipTimer notifies
     * each of them when the play window opens or closes.
     */
    private var gameTimeNotifier = CallbackRegistry<GameTimeListener>()

    /**
     * Registered with GlobalPool on the startup thread, so the three keys resolve only after that
     * thread has run; any other key yields null so other factories can answer it.
     */
    private object ProviderFactory: (String) -> ValueHandler? {
        fun createProvider(key: String): ValueHandler? = when(key) {
            "gender" -> LazyValueHandler(GenderProvider::invoke)
            "ageValue" -> LazyValueHandler(AgeValueProvider::invoke)
            "isGameTime" -> FunctionValueHandler(GameTimeProvider::invoke)
            else -> null
        }

        override fun invoke(key: String): ValueHandler? = createProvider(key)
    }

    private object GameTimeProvider : (Context?) -> Any? {
        /**
         * A null context gives null, not false, so callers can tell "unknown" from "not play
         * time".
         */
        override fun invoke(c: Context?): Any? = c?.let { isGameTime(it) }
    }

    private object GenderProvider : (Context?) -> Any? {
        override fun invoke(c: Context?): Any? {
            val isGirl = c?.let { isGirl(it) }
            // isGirl returns null when the gender flag is unset, which maps to null here; true
            // gives "girl" and false gives "boy".
            return if (isGirl==true) "girl" else if (isGirl==false) "boy" else null
        }
    }

    private object AgeValueProvider : (Context?) -> Any? {
        override fun invoke(c: Context?): Any? {
            // Returns the age from getUserAge, or null when no context is supplied.
            return c?.let { getUserAge(it) }
        }
    }

    /**
     * Collects options and applies them in initialize; each with-method returns the same builder
     * for chaining.
     */
    class Builder(private val application: Application) {
        private var restoreAuthState = false
        private var gameTimeEnabled = false
        /**
         * Held weakly so a tracked activity can still be garbage-collected; the lifecycle
         * callbacks below set it and clear it.
         */
        private var foregroundActivityRef: WeakReference<Activity>? = null

        /**
         * Changes the object-wide publishArea the moment it is called, before initialize runs, and
         * makes initialize restore the saved auth state and refresh workday data.
         */
        fun withRestoreAuthState(): Builder {
            EwPolicySDK.publishArea = CN_CHINA
            restoreAuthState = true
            return this
        }

        /**
         * Makes initialize start the play-time timer and the activity tracking that goes with it.
         */
        fun withGameTime(): Builder {
            gameTimeEnabled = true
            return this
        }

        /**
         * The timer is created once, from the current server time; if the window is over or the
         * day does not qualify, nothing is scheduled.
         */
        private fun startGameTimeTimer() {
            EwPolicySDK.createHealthTipTimer(application)
            // An empty listener, so the notifier holds at least one entry from startup on.
            registerGameTimeListener(object : GameTimeListener {
                override fun onGameTimeChanged(isStart: Boolean) {
                    // 此处不做处理
                }
            })
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                // Activities whose class name starts with any of these prefixes are never recorded
                // as the foreground activity.
                private val blockedPackagePrefixes = arrayOf(
                    "com.bytedance", "com.mbridge", "com.anythink", "cn.com.chinatelecom",
                    "cn.m4399", "com.kwad", "com.qq", "com.ss.android",
                    "com.tencent", "com.huawei", "com.baidu",
                    "com.google", "com.android", "com.applovin",
                    "com.chartboost", "com.inmobi", "com.facebook",
                    "com.vungle", "com.smaato", "com.adcolony",
                    "com.ironsource", "com.fyber", "com.unity3d",
                    "com.alxad", "com.amazon", "net.pubnative.lite"
                )

                override fun onActivityPaused(activity: Activity) {
                    // Clears the reference only when the paused activity is the one tracked; if
                    // another activity was resumed in between, that one stays tracked.
                    if (foregroundActivityRef?.get() == activity) {
                        foregroundActivityRef = null
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    // 第三方SDK的Activity不记录
                    for (packagePrefix in blockedPackagePrefixes) {
                        // Compares prefixes against the full class name, so an app class under one
                        // of these package roots is skipped too.
                        if (activity.javaClass.name.startsWith(packagePrefix)) {
                            return
                        }
                    }
                    // Skips re-wrapping when the same activity resumes again, and replaces the
                    // reference when a different one comes forward.
                    if (foregroundActivityRef?.get() != activity) {
                        foregroundActivityRef = WeakReference(activity)
                    }
                }

                override fun onActivityCreated(
                    activity: Activity,
                    savedInstanceState: Bundle?
                ) {
                }

                override fun onActivityStarted(activity: Activity) {}

                override fun onActivitySaveInstanceState(
                    activity: Activity,
                    outState: Bundle
                ) {
                }

                override fun onActivityStopped(activity: Activity) {}

                override fun onActivityDestroyed(activity: Activity) {}
            })
        }

        /**
         * Runs on the thread started by initialize, never on the main thread, since the network
         * calls below block.
         */
        private fun runStartupTasks() {
            // Registered before the reachability check so the providers exist even when the device
            // is offline.
            GlobalPool.addFactory(ProviderFactory)
            // When the network is unreachable, the ping and the workday refresh are both skipped
            // for this launch.
            if (!NetworkChecker.isReachable(application)) return
            // Pings NetworkChecker.host with the argument 3; the effect of that argument is
            // defined in NetworkChecker.
            NetworkChecker.ping(NetworkChecker.host, 3, application)
            if (restoreAuthState) {
                // Workday data is refreshed only for builders set up with withRestoreAuthState.
                WorkdayChecker.refresh(application)
            }
        }

        /**
         * Call once with the Application; the steps run in a fixed order: flags are registered
         * first, then the saved auth state is restored, the clock synced, background tasks started
         * and the timer set up.
         */
        fun initialize() {
            // Registering the persisted flag store first lets the isAcceptedPrivatePolicy and
            // isGirl flag checks read real values from now on.
            PolicyState.manager().register(PrefFlagState(application, "policy_state"))
            EwPolicySDK.initialized = true
            if (restoreAuthState) {
                // The saved int is matched against each AuthState value; UnAuth (-1) is the
                // default when nothing was saved, and an unmatched value leaves PolicyState
                // unchanged.
                val savedState = PrefsProvider.getInt(application, "auth_state", AuthState.UnAuth.value)
                for (authState in AuthState.values()) {
                    if (authState.value == savedState) {
                        PolicyState.updateAuthState(authState)
                        break
                    }
                }
            }

            // Runs on the calling thread, before the timer below computes its delay from
            // curServerTime.
            ServerClock.sync(application)

            // The startup thread is not joined, so initialize returns while the network work may
            // still be running.
            Thread { runStartupTasks() }.start()

            // The timer is set up on the calling thread while the startup thread runs alongside
            // it.
            if (gameTimeEnabled) {
                startGameTimeTimer()
            }
        }

    }

    @JvmStatic
    @Deprecated("\u901a\u8fc7Builder\u5b8c\u6210\u521d\u59cb\u5316", ReplaceWith("Builder(context).initialize()", "com.ixtafen.policy.EwPolicySDK.Builder"))
    fun initialize(context: Application, remoteSource: EwConfigSDK.ConfigSource) {
        // Ignores remoteSource and always turns on auth-state restore, which also sets publishArea
        // to CN_CHINA; play time is not enabled.
        Builder(context).withRestoreAuthState().initialize()
    }

    @JvmStatic
    fun getVersionName() = "1.7.53"

    @Deprecated("\u65b0\u7b56\u7565\uff0c\u65e0\u9700\u518d\u8bbe\u7f6e")
    fun setChannel(channel: String) {
        this.channel = channel
    }

    @Deprecated("\u4f7f\u7528createRealNameAuthDialog", replaceWith = ReplaceWith("createRealNameAuthDialog(context)"))
    @JvmStatic
    fun showRealNameAuthDialog(context: Context, listener: RealNameAuthListener, provider: RealNameProvider? = null) {
        createRealNameAuthDialog(context).run {
            provider?.run {
                setProvider(this)
            }
            setListener(listener)

            setChannel(channel)
            create().show()
        }
    }

    @SupportPublishArea([CN_CHINA, GP_OVERSEAS])
    @JvmStatic
    fun isNetworkAvailable(activity: FragmentActivity): Boolean {
        return networkDialogBuilder(activity).isNetworkAvailable()
    }

    @SupportPublishArea([CN_CHINA, GP_OVERSEAS])
    @Deprecated("\u4e3a\u652f\u6301\u5c4f\u5e55\u65cb\u8f6c\uff0c\u65b9\u6cd5\u5df2\u5e9f\u5f03", ReplaceWith("EwPolicySDK.isNetworkAvailable(activity)"))
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        return networkDialogBuilder(context).isNetworkAvailable()
    }

    @Deprecated("\u4f7f\u7528createPrivatePolicyDialog", replaceWith = ReplaceWith("EwPolicySDK.createPrivatePolicyDialog(context)"))
    @JvmStatic
    fun showPrivatePolicyDialog(context: Context, state: DisagreeState = DisagreeState.OnLineCtrl, listener: OnPrivatePolicyClickListener? = null) {
        createPrivatePolicyDialog(context).also {
            it.setDisagreeState(state)
            it.setPublishArea(CN_CHINA)
            if (listener != null) {
                it.setOnPrivatePolicyClickListener(listener)
            }
            it.show()
        }
    }

    @SupportPublishArea([CN_CHINA])
    @Deprecated("\u5e9f\u5f03",replaceWith = ReplaceWith("realNameAuthState(context)"))
    @JvmStatic
    fun realNameAuthState(): AuthState {
        return PolicyState.authState()
    }

    @SupportPublishArea([CN_CHINA])
    @JvmStatic
    fun realNameAuthState(context: Context): AuthState {
        // Before initialize has run, each call reloads the saved state from preferences into
        // PolicyState; after it, the in-memory state is returned as is.
        if (!initialized) {
            val userState = PrefsProvider.getInt(context, "auth_state", AuthState.UnAuth.value)
            for (authState in AuthState.values())
                if (authState.value == userState) {
                    PolicyState.updateAuthState(authState)
                    break
                }

        }
        return PolicyState.authState()
    }

    @SupportPublishArea([CN_CHINA])
    @JvmStatic
    fun realNameAuthVerifiedId(context: Context): String? {
        // An empty stored string, which is also the default when the key is missing, comes back as
        // null.
        return PrefsProvider.getString(context, "verified_id", "").let {
            it.ifEmpty { null }
        }
    }

    @SupportPublishArea([CN_CHINA,GP_OVERSEAS])
    @Deprecated("\u5e9f\u5f03", ReplaceWith("isAcceptedPrivatePolicy(context)"))
    @JvmStatic
    fun isAcceptedPrivatePolicy() = PolicyState.manager().check(1L)

    @SupportPublishArea([CN_CHINA,GP_OVERSEAS])
    @JvmStatic
    fun isAcceptedPrivatePolicy(context: Context): Boolean {
        // While initialize has not run, every call registers a fresh flag store for "policy_state"
        // before checking flag 1.
        if (!initialized) {
            PolicyState.manager().register(PrefFlagState(context, "policy_state"))
        }
        return PolicyState.manager().check(1L)
    }

    @SupportPublishArea([CN_CHINA])
    @JvmStatic
    fun isSchoolAge(context: Context): Boolean {
        // A debug birthday takes priority; with neither that nor a stored value the birthday is 0,
        // and LocalAuth decides what that means.
        val birthday = DebugSwitch.getBirthDay()?:PrefsProvider.getLong(context, "user_birthday", 0)
        return LocalAuth.isSchoolAge(birthday)
    }

    /**
     * 仅周五或 [WorkdayChecker.isWorkday] 为真的日期的20点内为游戏时间
     */
    @SupportPublishArea([CN_CHINA])
    @JvmStatic
    fun isGameTime(context: Context): Boolean {
        val birthday = DebugSwitch.getBirthDay()?:PrefsProvider.getLong(context, "user_birthday", 0)
        // Users who are not school age may play at any time.
        if(!LocalAuth.isSchoolAge(birthday)) return true
        // Day and hour are read in GMT+8 whatever the device time zone is, using server time
        // rather than the device clock.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA)
        calendar.time = Date(curServerTime())
        // Only Fridays and days WorkdayChecker accepts have a play window; any other day returns
        // false.
        if (calendar[Calendar.DAY_OF_WEEK] != Calendar.FRIDAY
            && !WorkdayChecker.isWorkday(calendar)) return false
        // Only the 20:00 hour counts: at 20:40 on a Friday this gives true, and at 21:00 the hour
        // is 21, so it gives false.
        return calendar[Calendar.HOUR_OF_DAY] == 20
    }

    @SupportPublishArea([CN_CHINA,GP_OVERSEAS])
    @JvmStatic
    fun curServerTime(): Long {
        return ServerClock.now()
    }

    @SupportPublishArea([CN_CHINA])
    @JvmStatic
    fun remainGameTimeSec(context: Context): Int {
        val birthday = DebugSwitch.getBirthDay()?:PrefsProvider.getLong(context, "user_birthday", 0)
        // -1 means no limit applies; 0 means the window is not open right now.
        if(!LocalAuth.isSchoolAge(birthday)) return -1
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA)
        calendar.time = Date(curServerTime())
        return if(calendar[Calendar.DAY_OF_WEEK] == Calendar.FRIDAY
            || WorkdayChecker.isWorkday(calendar)) {
            if(calendar[Calendar.HOUR_OF_DAY] != 20) 0
            else 3600 - (calendar.time.time % 3600000).toInt()/1000
        } else 0
    }

    @SupportPublishArea([CN_CHINA])
    @JvmStatic
    fun nextGameTimeSec(context: Context): Int {
        val birthday = DebugSwitch.getBirthDay()?:PrefsProvider.getLong(context, "user_birthday", 0)
        if(!LocalAuth.isSchoolAge(birthday)) return -1
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA)
        calendar.time = Date(curServerTime())
        val hour = calendar[Calendar.HOUR_OF_DAY]
        // Seconds until 20:00 today; this is 0 only inside the window on a qualifying day. At
        // 18:30 it gives 2*3600 - 1800 = 5400, and at 21:10 it gives -3600 - 600 = -4200, which
        // the loop below makes up.
        var secs = if(hour != 20 || (calendar[Calendar.DAY_OF_WEEK] != Calendar.FRIDAY
                && !WorkdayChecker.isWorkday(calendar))) (20 - hour)*3600 - (calendar.time.time % 3600000).toInt()/1000 else 0
        // After 20:00, or on a day that does not qualify, whole days are added until a Friday or
        // accepted workday is reached; from 21:10 one step gives -4200 + 86400 = 82200 s, which is
        // 20:00 the next day.
        if(hour > 20 || (calendar[Calendar.DAY_OF_WEEK] != Calendar.FRIDAY
                && !WorkdayChecker.isWorkday(calendar))) {
            // 逐日向后查找下一个可游戏的日期
            do {
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                secs += 24*3600
            } while (calendar[Calendar.DAY_OF_WEEK] != Calendar.FRIDAY
                && !WorkdayChecker.isWorkday(calendar))
        }
        return secs
    }

    @SupportPublishArea([CN_CHINA])
    @JvmStatic
    fun registerGameTimeListener(listener: GameTimeListener) {
        gameTimeNotifier.addListener(listener)
    }

    @SupportPublishArea([CN_CHINA])
    @JvmStatic
    fun unregisterGameTimeListener(listener: GameTimeListener) {
        gameTimeNotifier.removeListener(listener)
    }

    /**
     * 开始限玩倒计时器
     */
    internal fun createHealthTipTimer(context: Context) {
        // Only one timer is pending at a time, and users who are not school age get none.
        if(gameTimeTiming) return
        if (!isSchoolAge(context)) return
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA)
        calendar.time = Date(curServerTime())
        val hour = calendar[Calendar.HOUR_OF_DAY]
        // On days without a play window no timer is set, and the flag stays false.
        if(calendar[Calendar.DAY_OF_WEEK] != Calendar.FRIDAY
            && !WorkdayChecker.isWorkday(calendar)) return
        // From 21:00 on nothing is scheduled for the day; the callbacks below reset the flag but
        // do not schedule a further timer.
        if(hour < 21) {
            gameTimeTiming = true
            if(hour == 20) {
                // Inside the window, the delay runs to the end of the hour: at 20:10 it is 3600000
                // - 600000 = 3000000 ms, and at 21:00 the listeners get false.
                Handler(Looper.getMainLooper()).postDelayed({
                    gameTimeNotifier.forEachListener { it.onGameTimeChanged(false) }
                    gameTimeTiming = false
                }, 3600*1000 - curServerTime() % (3600*1000))
            } else Handler(Looper.getMainLooper()).postDelayed({
                gameTimeNotifier.forEachListener { it.onGameTimeChanged(true) }
                gameTimeTiming = false
            }, (20 - hour)*3600*1000L - curServerTime() % (3600*1000))
        }
    }

    /**
     * 查询用户岁数
     */
    @SupportPublishArea([CN_CHINA])
    @JvmStatic
    fun getUserAge(context: Context): Int {
        // Uses the same birthday source as isSchoolAge, so the debug override applies here too.
        val birthday = DebugSwitch.getBirthDay()?:PrefsProvider.getLong(context, "user_birthday", 0)
        return LocalAuth.getUserAge(birthday)
    }

    /**
     * 查询用户生日
     */
    @SupportPublishArea([CN_CHINA])
    @JvmStatic
    fun getUserBirthday(context: Context): Calendar {
        val birthday = DebugSwitch.getBirthDay()?:PrefsProvider.getLong(context, "user_birthday", 0)
        return LocalAuth.getUserBirthday(birthday)
    }

    @SupportPublishArea([CN_CHINA])
    @JvmStatic
    fun isGirl(context: Context): Boolean? {
        // Flag 4 gates the answer: with it unset the result is null, and with it set a missing
        // preference reads as false.
        return if (PolicyState.manager().check(4L))
            PrefsProvider.getBoolean(context, "user_sex", false) else null
    }

    @SupportPublishArea([CN_CHINA])
    @JvmStatic
    fun checkGameTime(activity: FragmentActivity, listener: HealthTipsListener): Boolean {
        // This returns false and shows nothing while HealthTipsDialog.enabled is true or
        // during game time. true means the dialog was shown.
        if (HealthTipsDialog.enabled || isGameTime(activity)) return false
        getHealthTipsDialog(activity, listener).show()
        return true
    }

    @SupportPublishArea([CN_CHINA])
    @Deprecated("\u4e3a\u652f\u6301\u5c4f\u5e55\u65cb\u8f6c\uff0c\u65b9\u6cd5\u5df2\u5e9f\u5f03", ReplaceWith("EwPolicySDK.checkGameTime(activity,listener)"))
    @JvmStatic
    fun checkGameTime(context: Context, listener: HealthTipsListener): Boolean {
        // Same rule as the FragmentActivity overload, but it builds the dialog from a plain
        // Context.
        if (HealthTipsDialog.enabled || isGameTime(context)) return false
        getHealthTipsDialog(context, listener).show()
        return true
    }

    @SupportPublishArea([CN_CHINA])
    @JvmStatic
    fun getHealthTipsDialog(activity: FragmentActivity, listener: HealthTipsListener): HealthTipsDialog.Builder {
        return HealthTipsDialog.Builder(activity).setListener(listener)
    }

    @SupportPublishArea([CN_CHINA])
    @Deprecated("\u4e3a\u652f\u6301\u5c4f\u5e55\u65cb\u8f6c\uff0c\u65b9\u6cd5\u5df2\u5e9f\u5f03", ReplaceWith("EwPolicySDK.getHealthTipsDialog(activity,listener)"))
    @JvmStatic
    fun getHealthTipsDialog(context: Context, listener: HealthTipsListener): HealthTipsDialog.Builder {
        return HealthTipsDialog.Builder(context).setListener(listener)
    }

    @SupportPublishArea([CN_CHINA])
    @Deprecated("\u4e3a\u652f\u6301\u5c4f\u5e55\u65cb\u8f6c\uff0c\u5efa\u8bae\u4f7f\u7528FragmentActivity",replaceWith = ReplaceWith("EwPolicySDK.createSchoolAgeDialog(activity)"))
    @JvmStatic
    fun createSchoolAgeDialog(context: Context): SchoolAgeDialog.SchoolAgeDialogBuilder {
        return SchoolAgeDialog.SchoolAgeDialogBuilder(context)
    }

    @Deprecated("\u4f7f\u7528createSchoolAgeDialog",replaceWith = ReplaceWith("EwPolicySDK.createSchoolAgeDialog(context)") )
    @JvmStatic
    fun showSchoolAgeDialog(context: Context, onDismissListener: DialogInterface.OnDismissListener? = null) {
        val builder = createSchoolAgeDialog(context)
        onDismissListener?.apply { builder.setOnDismissListener(this) }
        builder.show()
    }

    @SupportPublishArea([CN_CHINA])
    @Deprecated("\u4e3a\u652f\u6301\u5c4f\u5e55\u65cb\u8f6c\uff0c\u65b9\u6cd5\u5df2\u5e9f\u5f03", ReplaceWith("EwPolicySDK.createRealNameAuthDialog(activity)"))
    @JvmStatic
    fun createRealNameAuthDialog(context: Context): RealNameAuthDialog.Builder {
        return RealNameAuthDialog.Builder(context)
    }

    @SupportPublishArea([CN_CHINA,GP_OVERSEAS])
    @Deprecated("\u4e3a\u652f\u6301\u5c4f\u5e55\u65cb\u8f6c\uff0c\u65b9\u6cd5\u5df2\u5e9f\u5f03", ReplaceWith("EwPolicySDK.networkDialogBuilder(activity)"))
    @JvmStatic
    fun networkDialogBuilder(context: Context): NetworkErrorDialog.Builder {
        return NetworkErrorDialog.Builder(context)
    }

    @SupportPublishArea([CN_CHINA,GP_OVERSEAS])
    @JvmStatic
    fun networkDialogBuilder(activity: FragmentActivity): NetworkErrorDialog.Builder {
        return NetworkErrorDialog.Builder(activity)
    }

    @SupportPublishArea([CN_CHINA])
    @JvmStatic
    fun createSchoolAgeDialog(activity: FragmentActivity): SchoolAgeDialog.SchoolAgeDialogBuilder {
        return SchoolAgeDialog.SchoolAgeDialogBuilder(activity)
    }

    @SupportPublishArea([CN_CHINA])
    @JvmStatic
    fun createRealNameAuthDialog(activity: FragmentActivity): RealNameAuthDialog.Builder {
        return RealNameAuthDialog.Builder(activity)
    }

    /**
     * 原写法由于不支持旋转屏幕，已废弃
     */
    @SupportPublishArea([CN_CHINA,GP_OVERSEAS])
    @Deprecated("\u4e3a\u652f\u6301\u5c4f\u5e55\u65cb\u8f6c\uff0c\u5efa\u8bae\u4f7f\u7528FragmentActivity",replaceWith = ReplaceWith("EwPolicySDK.createPrivatePolicyDialog(activity)"))
    @JvmStatic
    fun createPrivatePolicyDialog(context: Context): PrivatePolicyDialog.Builder {
        return PrivatePolicyDialog.Builder(context)
    }

    @SupportPublishArea([CN_CHINA,GP_OVERSEAS])
    @JvmStatic
    fun createPrivatePolicyDialog(activity: FragmentActivity): PrivatePolicyDialog.Builder {
        return PrivatePolicyDialog.Builder(activity)
    }

    @SupportPublishArea([CN_CHINA,GP_OVERSEAS])
    @JvmStatic
    fun createPrivatePolicyContentDialog(activity: FragmentActivity): PrivatePolicyContentDialog.Builder {
        return PrivatePolicyContentDialog.Builder(activity)
    }

    /**
     * 原写法由于不支持旋转屏幕，已废弃
     */
    @SupportPublishArea([CN_CHINA,GP_OVERSEAS])
    @Deprecated("\u4e3a\u652f\u6301\u5c4f\u5e55\u65cb\u8f6c\uff0c\u5efa\u8bae\u4f7f\u7528FragmentActivity",replaceWith = ReplaceWith("EwPolicySDK.createPrivatePolicyDialog(activity)"))
    @JvmStatic
    fun createPrivatePolicyContentDialog(context: Context): PrivatePolicyContentDialog.Builder {
        return PrivatePolicyContentDialog.Builder(context)
    }

    /**
     * 创建政策文章
     */
    @SupportPublishArea([CN_CHINA,GP_OVERSEAS])
    @JvmStatic
    fun createPolicyContent(context: Context): PolicyContentBuilder {
        return PolicyContentBuilder(context)
    }

    @Deprecated("\u5efa\u8bae\u4f7f\u7528createPrivatePolicyContentDialog",replaceWith = ReplaceWith("EwPolicySDK.createPrivatePolicyContentDialog(activity)"))
    @JvmStatic
    fun showPrivatePolicyContentDialog(context: Context, isPrivate: Boolean, isOversea: Boolean, account: String) {
        // Passes account through and leaves both custom fields null, so only account or isOversea
        // decides which policy account is used.
        showPrivatePolicyContentDialog(context, isPrivate, isOversea, account, null, null)
    }

    @Deprecated("\u5efa\u8bae\u4f7f\u7528createPrivatePolicyContentDialog",replaceWith = ReplaceWith("EwPolicySDK.createPrivatePolicyContentDialog(activity)"))
    @JvmStatic
    fun showPrivatePolicyContentDialog(context: Context, isPrivate: Boolean, isOversea: Boolean, customAccount: String?, customEmail: String?) {
        // Passes a null account, so the custom account and email take effect only when both are
        // non-empty.
        showPrivatePolicyContentDialog(context, isPrivate, isOversea, null, customAccount, customEmail)
    }

    /**
     * account 非空时直接按其取政策账号；
     * 否则自定义账号与邮箱都非空时使用自定义信息，由 isOversea 决定基础账号
     */
    @Deprecated("\u5efa\u8bae\u4f7f\u7528createPrivatePolicyContentDialog",replaceWith = ReplaceWith("EwPolicySDK.createPrivatePolicyContentDialog(activity)"))
    @JvmStatic
    fun showPrivatePolicyContentDialog(context: Context, isPrivate: Boolean, isOversea: Boolean, account: String?, customAccount: String?, customEmail: String?) {
        // Posting to the main executor lets callers use this from any thread; the dialog is built
        // and shown later on the main thread.
        ContextCompat.getMainExecutor(context).execute {
            createPrivatePolicyContentDialog(context).run {
                // Content type 1 is used for the private-policy text and 2 otherwise, the same
                // codes getPrivatePolicyContent and getTermsOfServiceContent pass as document
                // type.
                setContentType(if (isPrivate) 1 else 2)
                if (!account.isNullOrEmpty()) {
                    // account must be a PolicyAccountType constant name, such as "GP_IXTAFEN"; any
                    // other non-empty string makes Enum.valueOf throw IllegalArgumentException.
                    setPolicyAccount(PolicyAccountType.valueOf(account))
                } else if (customAccount.isNullOrEmpty() || customEmail.isNullOrEmpty()) {
                    setPolicyAccount(if(isOversea) PolicyAccountType.GP_IXTAFEN else PolicyAccountType.MAINLAND_CHINA)
                } else {
                    setPolicyAccount(if(isOversea) PolicyAccountType.GP_IXTAFEN else PolicyAccountType.MAINLAND_CHINA)
                    // The custom details are applied on top of the base account, and the last
                    // argument is true only for a mainland (non-overseas) dialog.
                    setCustomPolicyAccount(customAccount, customEmail, !isOversea)
                }
                show()
            }
        }
    }

    @Deprecated("\u4f7f\u7528createPolicyContent", replaceWith = ReplaceWith("EwPolicySDK.createPolicyContent(context)" +
            ".setTextColor(0x3d3d3d)" +
            ".setBackgroundColor(Color.WHITE)" +
            ".setContentType(PolicyContentBuilder.PRIVACY_POLICY)" +
            ".setPolicyAccount(PolicyAccount.MAINLAND_CHINA).create()"
        , "com.ixtafen.policy.EwPolicySDK"
        , "android.graphics.Color"
        , "com.ixtafen.policy.builder.PolicyContentBuilder"
        , "com.ixtafen.policy.EwPolicySDK.PolicyAccount"))
    @JvmStatic
    fun getPrivatePolicyContent(context: Context): String {
        // Document type 1 with the mainland account; getTermsOfServiceContent differs only in
        // using type 2.
        return createPolicyContent(context)
            .setForeColor(0x3d3d3d)
            .setBgColor(Color.WHITE)
            .setDocumentType(1)
            .setAccountType(PolicyAccountType.MAINLAND_CHINA)
            .build()
    }

    @Deprecated("\u4f7f\u7528createPolicyContent", replaceWith = ReplaceWith("EwPolicySDK.createPolicyContent(context)" +
            ".setTextColor(0x3d3d3d)" +
            ".setBackgroundColor(Color.WHITE)" +
            ".setContentType(PolicyContentBuilder.TERMS_OF_SERVICE)" +
            ".setPolicyAccount(PolicyAccount.MAINLAND_CHINA).create()"
        , "com.ixtafen.policy.EwPolicySDK"
        , "android.graphics.Color"
        , "com.ixtafen.policy.builder.PolicyContentBuilder"
        , "com.ixtafen.policy.EwPolicySDK.PolicyAccount"))
    @JvmStatic
    fun getTermsOfServiceContent(context: Context): String {
        return createPolicyContent(context)
            .setForeColor(0x3d3d3d)
            .setBgColor(Color.WHITE)
            .setDocumentType(2)
            .setAccountType(PolicyAccountType.MAINLAND_CHINA)
            .build()
    }

    /**
     * The int values are what gets saved under "auth_state" in preferences and matched again when
     * it is loaded.
     */
    enum class AuthState(val value: Int) {
        RealAuth(4),
        DatabaseCompareAuth(3),
        ServiceAutoPassAuth(2),
        LocalIDCardNoAuth(1),
        SkippedAuth(0),
        /**
         * UnAuth is the fallback when no auth state has been saved.
         */
        UnAuth(-1);
    }

    enum class DisagreeAction(val value: Int) {
        Exit(1),
        ShowDialog(2),
        ShowToast(3),
        OnLineCtrl(4);
    }

    /**
     * Declared order differs from value order (Invisible is 1 but comes third), so compare or
     * store value, not ordinal.
     */
    enum class DisagreeState(val value: Int) {
        OnBottom(2),
        OnLeft(3),
        Invisible(1),
        OnLineCtrl(4);
    }

    /**
     * id runs from 1 to 12 with no gaps; displayName is not unique, since two constants share one,
     * so tell them apart by id or name.
     */
    enum class PolicyAccountType(val displayName: String, val id: Int)
    {
        MAINLAND_CHINA("\u793a\u4f8b\u5f00\u53d1\u5546", 1),

        GP_FOCUS_APPS("Studio Alpha", 2),
        GP_IXTAFEN("Studio Beta", 3),
        GP_CREATIVE_APPS("Studio Gamma", 4),
        GP_PUZZLE_GAME_FOR_FREE("Studio Delta", 5),
        GP_HAPPY_COLORING("Studio Epsilon", 6),
        GP_COLOR_FIT("Studio Zeta", 7),
        GP_DRAW_APP("Studio Eta", 8),
        GP_Hydodo("Studio Theta", 9),
        GP_COLOR_JOY("Studio Iota", 10),
        GP_HUNDONG_SOULBOX("Studio Kappa", 11),
        GP_HAPPY_DRAW("Studio Theta", 12),
    }
}
