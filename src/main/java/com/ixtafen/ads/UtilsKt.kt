/*
 * Holds the process-wide state and helpers shared by the ad and analytics setup: settings read
 * from resources, a connectivity flag with its listeners, a unique id and the current activity.
 * readSdkxStrings fills the settings first; initAdjust, initAnalysis, initUmeng and initYF then
 * read them, and each SDK starts only when its id passes isValid. Adjust attribution and YF
 * start-up meet through isEventTrackerInited and adjustAttribution, so the tracker name reaches YF
 * whichever finishes first. Connectivity changes flow from registerNetworkCallback into
 * isNetworkConnected and then every listener in networkCallbacks. Policy pages open either through
 * the policy SDK dialog builder or in a full-screen WebView dialog.
 */
package com.ixtafen.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.text.style.URLSpan
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustThirdPartySharing
import com.adjust.sdk.LogLevel
import com.adjust.sdk.imei.AdjustImei
import com.adjust.sdk.oaid.AdjustOaid
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.dialog.PrivatePolicyDialog
import com.ixtafen.sdkx.EventEndPoint
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack
import com.umeng.analytics.MobclickAgent
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.commonsdk.UMConfigure
import java.security.MessageDigest
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import kotlin.concurrent.thread

/**
 * Preference key in the .ads file for the id kept by setupUniqueId; whether it is present decides
 * if Adjust is asked for a new id.
 */
private const val UNIQUE_ID_KEY = "sdkx_uniqueId"

/**
 * Attribution that arrived before YF finished initialising; the success callback in initYF reads
 * it to send the tracker name late.
 */
private var adjustAttribution: AdjustAttribution? = null

/**
 * In this file it is set only by the multi-activity lifecycle callbacks; reading it before any
 * non-excluded activity was created throws UninitializedPropertyAccessException.
 */
lateinit var currentActivity: Activity

// switched on through the debug.sdkx.* / debug.ixtafen.* system properties
var isTest = isOn("debug.sdkx.test") || isOn("debug.ixtafen.test")
/**
 * Like isTest, evaluated once when this file's class is initialised, so a system property changed
 * later has no effect unless the var is reassigned.
 */
var isLoggable = isOn("debug.sdkx.log") || isOn("debug.ixtafen.log")
/**
 * Set to true by initYF's success callback; until then initAdjust's attribution listener stores
 * attribution in adjustAttribution instead of sending it.
 */
var isEventTrackerInited = false

var skipSplashAdOnce = false

/**
 * Starts as true, so before registerNetworkCallback or a NetworkChangeReceiver broadcast updates
 * it, networkExecutor runs commands immediately and checkNetwork shows no dialog.
 */
var isNetworkConnected = true

/**
 * Copy-on-write: each dispatch iterates a snapshot, so a listener may add or remove listeners
 * while it is being called without disturbing that dispatch.
 */
internal val networkCallbacks = CopyOnWriteArrayList<(Boolean) -> Unit>()

/**
 * Top-level initialisers run in declaration order, so networkCallbacks already exists when the
 * NetworkExecutor constructor registers its listener in it.
 */
val networkExecutor: Executor = NetworkExecutor()

private val sdkxStrings = LinkedHashMap<String, String>()

/**
 * Unknown names give an empty string, which isValid rejects, so every feature keyed on a missing
 * setting stays off.
 */
fun getSdkXString(name: String): String {
    return sdkxStrings[name] ?: ""
}

/**
 * Empty until setupUniqueId runs; on a first install it stays empty until Adjust's adid callback
 * fires.
 */
var uniqueId: String = ""

/**
 * Channel name that show2 and showDialog treat as overseas, alongside Google Play; changed through
 * setExtraOverseaChannel.
 */
private var extraOverseaChannel = "oversea"

fun addNetworkCallback(callback: (Boolean) -> Unit) {
    networkCallbacks.add(callback)
}

fun removeNetworkCallback(callback: (Boolean) -> Unit) {
    networkCallbacks.remove(callback)
}

fun addLifeCycleObservers(activity: AppCompatActivity, vararg observers: androidx.lifecycle.LifecycleObserver) {
    activity.lifecycle.apply {
        observers.forEach { observer ->
            addObserver(observer)
        }
    }
}

/**
 * Returns the current flag unchanged; when it is false, the policy SDK's network dialog is also
 * shown, posted to the UI thread so callers on any thread can use it.
 */
fun checkNetwork(activity: Activity): Boolean {
    return isNetworkConnected.also {
        if (!it) {
            activity.runOnUiThread {
                EwPolicySDK.networkDialogBuilder(activity).show()
            }
        }
    }
}

/**
 * ProcessLifecycleOwner reports app foreground and background for the whole process, not for
 * single activities.
 */
private fun commonInit(context: Context) {
    ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleObserver())
}

/**
 * commit writes synchronously before returning, while the default apply queues the write in the
 * background; every call in this file uses the default.
 */
@SuppressLint("ApplySharedPref")
inline fun SharedPreferences.edit(commit: Boolean = false, action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    action(editor)
    if (commit) {
        editor.commit()
    } else {
        editor.apply()
    }
}

/**
 * Forwards a resume only to the SDKs whose ids are configured.
 */
fun fireLifeCycles(context: Context) {
    if (getSdkXString("sdkX_adjustId").isValid()) {
        Adjust.onResume()
    }
    if (getSdkXString("sdkX_umengId").isValid()) {
        MobclickAgent.onResume(context)
    }
}

/**
 * Reaches android.os.SystemProperties through reflection because that class is hidden from the
 * public SDK; any failure yields an empty string, which isOn treats as off.
 */
fun getSystemProperty(key: String): String {
    return try {
        val clazz = Class.forName("android.os.SystemProperties")
        val method = clazz.getMethod("get", String::class.java)
        method.invoke(null, key).toString()
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * The attribution listener may fire before or after YF is ready: before, it parks the value in
 * adjustAttribution for initYF; after, it sends adjust_tracker_name at once. The optional callback
 * is invoked in both cases.
 */
fun initAdjust(context: Context, callback: ((AdjustAttribution) -> Unit)? = null) {
    if (getSdkXString("sdkX_adjustId").isValid()) {
        val config = AdjustConfig(context,
                getSdkXString("sdkX_adjustId"),
                if (isTest) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION)
        if (isTest || isLoggable) {
            config.setLogLevel(LogLevel.VERBOSE)
        }
        if (getSdkXString("sdkX_adjustTracker").isValid()) {
            config.setDefaultTracker(getSdkXString("sdkX_adjustTracker"))
        }
        config.setOnAttributionChangedListener {
            callback?.invoke(it)
            if (isEventTrackerInited) {
                if (!it.trackerName.isNullOrEmpty()) {
                    SdkX.setUserProperty(EventEndPoint.YF, "adjust_tracker_name", it.trackerName)
                }
            } else {
                adjustAttribution = it
            }
        }

        if (getSdkXString("sdkX_facebookId").isValid()) {
            config.setFbAppId(getSdkXString("sdkX_facebookId"))
        }
        Adjust.initSdk(config)
    }

    registerLifeCycles(context.applicationContext as Application)
    // Callbacks registered after an activity has already resumed miss that resume, so it is
    // forwarded here by hand; registration above happens even without an Adjust id because Umeng
    // is checked separately.
    if (context is AppCompatActivity && context.lifecycle.currentState == Lifecycle.State.RESUMED) {
        fireLifeCycles(context)
    }
}

/**
 * setupUniqueId runs first so the unique id is read or requested before the other SDKs start.
 * Expects readSdkxStrings to have run, since every id lookup otherwise returns an empty string.
 */
fun initAnalysis(application: Application, readOaid: Boolean = true, supportMultipleActivity: Boolean = false,
                 useYF: Boolean = true) {
    setupUniqueId(application)

    // readOaid also turns on Umeng remote-config auto-update, so passing false skips both.
    if (readOaid) {
        AdjustImei.readImei()
        AdjustOaid.readOaid()
        UMRemoteConfig.getInstance().setConfigSettings(
            RemoteConfigSettings.Builder()
                .setAutoUpdateModeEnabled(true)
                .build()
        )
    }
    if (getSdkXString("sdkX_umengId").isValid()) {
        UMConfigure.preInit(application, getSdkXString("sdkX_umengId"), SdkX.channel)
    }

    // sdkX_single_activity is "true" when configured so or when readSdkxStrings found a
    // game-engine activity class; a Unity build with the setting unset gets "true" and registers
    // no activity tracking.
    if (supportMultipleActivity && !getSdkXString("sdkX_single_activity").toBoolean()) {
        registerLifeCyclesForMultipleActivity(application)
    }

    if (useYF) {
        // Without APP_STORE meta-data in the manifest, YF gets the application wrapped in
        // MetaInjectApplication; otherwise the application itself.
        initYF(if (isChannelChangeable(application)) {
            MetaInjectApplication(application)
        } else {
            application
        })
    }
}

/**
 * Runs on a new background thread after submitting policy consent as granted; the push secret is
 * passed as null when it is empty or "dummy".
 */
fun initUmeng(context: Context) {
    if (getSdkXString("sdkX_umengId").isValid()) {
        thread {
            UMConfigure.submitPolicyGrantResult(context, true)
            UMConfigure.init(context, getSdkXString("sdkX_umengId"), SdkX.channel, UMConfigure.DEVICE_TYPE_PHONE,
                getSdkXString("sdkX_umengPushSecret").takeIf { it.isValid() })
        }
    }
}

/**
 * Enables YF logging in test or log mode. On success it marks the tracker ready, then sends the
 * properties that had to wait for it.
 */
fun initYF(context: Context) {
    if (isLoggable || isTest) {
        YFDataAgent.setLogSwitch(true)
    }
    YFDataAgent.init(context, object : AcquInitCallBack() {
        override fun onInitFailed(errorMsg: String) {
            loge("YFDataAgent onInitFailed $errorMsg")
        }

        override fun onInitSuccess() {
            log("YFDataAgent onInitSuccess")
            // The flag is set before the stored attribution is replayed, so from here on
            // initAdjust's listener sends tracker names directly.
            isEventTrackerInited = true
            adjustAttribution?.also {
                if (!it.trackerName.isNullOrEmpty()) {
                    SdkX.setUserProperty(EventEndPoint.YF, "adjust_tracker_name", it.trackerName)
                }
            }
            // hasSetChannel makes first_channel and latest_channel be sent once per install; the
            // flag is saved before the properties go out.
            if (!prefs(context).getBoolean("hasSetChannel", false)) {
                prefs(context).edit {
                    putBoolean("hasSetChannel", true)
                }
                SdkX.channel.also {
                    SdkX.setUserProperty(EventEndPoint.YF, "first_channel", it)
                    SdkX.setUserProperty(EventEndPoint.YF, "latest_channel", it)
                }
            }
            // The signing-certificate hash is sent again on every successful init.
            signHash(context).also {
                SdkX.setUserProperty(EventEndPoint.YF, "sign_hash", it)
            }
        }
    })
}

/**
 * Reads the value trackGoogleDMA stores; false until trackGoogleDMA has run once.
 */
fun isAdPersonal(context: Context): Boolean {
    return prefs(context).getBoolean("sdkx_ad_personal", false)
}

/*
 * 如果 manifest 配置了 APP_STORE 不能更换渠道
 */
private fun isChannelChangeable(context: Context): Boolean {
    val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    return info.metaData?.getString("APP_STORE") == null
}

fun String.isNotValid(): Boolean {
    return !isValid()
}

/**
 * Example: "On" lowercases to "on" and counts as on; "yes" or an empty result does not.
 */
private fun isOn(key: String): Boolean {
    return getSystemProperty(key).lowercase() in listOf("1", "true", "on")
}

/**
 * The literal "dummy" counts as unset, the same as an empty string.
 */
fun String.isValid(): Boolean {
    return isNotEmpty() && this != "dummy"
}

fun isXiaomiDevice(): Boolean {
    return Build.MANUFACTURER.lowercase() == "xiaomi"
}

/**
 * Writes under tag SdkX only when logging is enabled or force is true; loge does the same at error
 * level.
 */
fun log(msg: String, force: Boolean = false) {
    if (isLoggable || force) {
        Log.i("SdkX", msg)
    }
}

fun loge(msg: String, force: Boolean = false) {
    if (isLoggable || force) {
        Log.e("SdkX", msg)
    }
}

/**
 * Every id and flag this file persists lives in this private file: the unique id, the channel and
 * auto-event flags and the personalised-ads flag.
 */
fun prefs(context: Context): SharedPreferences = context.getSharedPreferences(".ads", Context.MODE_PRIVATE)

@JvmName("contextPrefs")
fun Context.prefs(): SharedPreferences = prefs(this)

/**
 * Must run before the init functions, because they read these settings. Each listed name is
 * resolved from resources on every call; other names can only be added through setSdkXString.
 */
fun readSdkxStrings(context: Context) {
    val reader = ResourceStringResolver(context)
    arrayOf("sdkX_videoId", "sdkX_interstitialId", "sdkX_bannerId", "sdkX_splashId", "sdkX_nativeId", "sdkX_appId",
        "sdkX_appKey", "sdkX_appSecret", "sdkX_adLtvKey", "sdkX_mediaId", "sdkX_admobId", "sdkX_facebookId",
        "sdkX_umengId", "sdkX_umengPushSecret", "sdkX_adjustId", "sdkX_easId", "sdkX_splashDesc", "sdkX_splashTitle",
        "sdkX_videoBizId", "sdkX_interstitialBizId", "sdkX_bannerBizId", "sdkX_splashBizId", "sdkX_amazon_appId",
        "sdkX_amazon_bannerId", "sdkX_amazon_bannerId2", "sdkX_hotInterstitialId", "sdkX_admob_splashId",
        "sdkX_mintegral_appId", "sdkX_mintegral_appKey", "sdkX_pangle_appId", "sdkX_ixtafen_app_id", "sdkX_account",
        "sdkX_custom_account", "sdkX_custom_email", "sdkX_single_activity", "sdkX_policy_checkbox", "sdkX_initAdUnitIds",
        "sdkX_anti_addiction", "sdkX_max_cmp", "sdkX_policy_url", "sdkX_terms_url", "sdkX_ads_revenue_not_track",
        "sdkX_adjustTracker", "sdkX_check_app_update", "sdkX_facebookToken", "sdkX_ixtafen_app_secret", "sdkX_delay_init",
        "sdkX_videoId2", "sdkX_interstitialId2").forEach {
        sdkxStrings[it] = reader.getStringByName(it)
    }
    // When sdkX_single_activity is unset, it is derived as "true" if any listed engine activity
    // class loads, else "false"; safeRun swallows the ClassNotFoundException so found stays false.
    if (!sdkxStrings["sdkX_single_activity"]!!.isValid()) {
        sdkxStrings["sdkX_single_activity"] = listOf("com.unity3d.player.UnityPlayer",  // unity
                "org.cocos2dx.lib.Cocos2dxActivity",  // cocos2dx
                "org.egret.egretnativeandroid.EgretNativeAndroid" // egret
        ).any {
            var found = false
            safeRun {
                Class.forName(it)
                found = true
            }
            found
        }.toString()
    }

    commonInit(context)
}

/**
 * Adjust callbacks and SdkLifecycleObserver are registered only with an Adjust id, Umeng callbacks
 * only with a Umeng id; with neither id nothing is registered.
 */
private fun registerLifeCycles(application: Application) {
    if (getSdkXString("sdkX_adjustId").isValid()) {
        application.registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
        application.registerActivityLifecycleCallbacks(SdkLifecycleObserver())
    }
    if (getSdkXString("sdkX_umengId").isValid()) {
        application.registerActivityLifecycleCallbacks(UmengLifecycleCallbacks())
    }
}

/**
 * Keeps currentActivity pointed at the latest app activity that was created, started or resumed.
 */
private fun registerLifeCyclesForMultipleActivity(application: Application) {
    application.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {

        // Package prefixes of activities that must not become currentActivity; for example
        // com.google.android.gms.ads.AdActivity matches "com.google", so the previous activity
        // stays current.
        val excludeActivityPrefixes = listOf(
            "com.bytedance",
            "com.mbridge",
            "com.anythink",
            "cn.com.chinatelecom",
            "cn.m4399",
            "com.kwad",
            "com.qq",
            "com.ss.android",
            "com.tencent",
            "com.huawei",
            "com.baidu",
            "com.google",
            "com.android",
            "com.applovin",
            "com.chartboost",
            "com.inmobi",
            "com.facebook",
            "com.vungle",
            "com.smaato",
            "com.adcolony",
            "com.ironsource",
            "com.fyber",
            "com.unity3d",
            "com.alxad",
            "com.amazon",
            "net.pubnative.lite",
            "sg.bigo.ads",
            "io.bidmachine",
            "com.renlarix"
        )

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            setActivity(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            setActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            setActivity(activity)
        }

        fun setActivity(activity: Activity) {
            val name = activity::class.java.name
            if (!excludeActivityPrefixes.any { name.startsWith(it) }) {
                currentActivity = activity
            }
        }
    })
}

/**
 * Seeds the flag from the active network before registering, so it holds a real value before any
 * callback arrives.
 */
fun registerNetworkCallback(context: Context) {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    isNetworkConnected = connectivityManager.activeNetworkInfo?.isConnected ?: false
    // Callbacks arrive per matching network; a lost one keeps the flag on while another is up.
    // Listeners run on the connectivity callback thread.
    connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), object : ConnectivityManager.NetworkCallback() {
        // Sets the flag and notifies listeners for each network that becomes available, even when
        // already connected, so listeners such as NetworkExecutor can get true several times in a
        // row.
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            isNetworkConnected = true
            networkCallbacks.forEach {
                it(true)
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            val connected = connectivityManager.allNetworks.any {
                it != network && connectivityManager.getNetworkInfo(it)?.isConnected == true
            }
            isNetworkConnected = connected
            networkCallbacks.forEach {
                it(connected)
            }
        }
    })
}

/**
 * The ad unit ids AppLovin starts with (sdkX_initAdUnitIds, comma-separated), or null when unset.
 */
fun resolveAdIds(context: Context): List<String>? =
    getSdkXString("sdkX_initAdUnitIds").takeIf { it.isValid() }?.split(",")?.map { it.trim() }

/**
 * Catches Throwable, so errors as well as exceptions are swallowed; the trace is printed and the
 * message logged when logging is on, then fallback runs without a guard of its own.
 */
fun safeRun(fallback: () -> Unit = {}, action: () -> Unit) {
    try {
        action()
    } catch (e: Throwable) {
        e.printStackTrace()
        log(e.message.toString())
        fallback()
    }
}

fun setExtraOverseaChannel(channel: String) {
    extraOverseaChannel = channel
}

/**
 * Adds or overrides a setting; a later readSdkxStrings call overwrites listed names again.
 */
fun setSdkXString(key: String, value: String) {
    sdkxStrings[key] = value
}

/**
 * Only the first run asks Adjust for its adid; the callback keeps it, or a random UUID when it is
 * null or empty, stores it and reports it as adjust_id. Later runs read the stored value at once.
 */
private fun setupUniqueId(context: Context) {
    prefs(context).apply {
        if (!contains(UNIQUE_ID_KEY)) {
            Adjust.getAdid {
                log("adjust adid ${it}")
                uniqueId = if (it.isNullOrEmpty()) UUID.randomUUID().toString() else it
                SdkX.setUserProperty(EventEndPoint.YF, "adjust_id", uniqueId)
                edit {
                    putString(UNIQUE_ID_KEY, uniqueId)
                }
            }
        } else {
            uniqueId = getString(UNIQUE_ID_KEY, "")!!
        }
    }
}

/**
 * Only on Google Play or the extra oversea channel, and only with account settings, are the
 * dialog's links replaced by spans that open the policy inside the app; show() runs in every case.
 */
fun PrivatePolicyDialog.Builder.show2(activity: Activity? = null) {
    val hasAccount =
        getSdkXString("sdkX_account").isValid() ||
                (getSdkXString("sdkX_custom_account").isValid() && getSdkXString("sdkX_custom_email").isValid())
    if (listOf("Google Play", extraOverseaChannel).contains(SdkX.channel) && hasAccount) {
        replaceURLSpan {
            object : URLSpan(it.url) {
                private var lastClickTime = 0L
                override fun onClick(widget: View) {
                    // Taps within 500 ms of the last handled one are ignored; a second tap after
                    // 300 ms does nothing, one after 600 ms opens again.
                    if (SystemClock.elapsedRealtime() - lastClickTime > 500) {
                        val context = activity ?: widget.context
                        // URLs containing "term" open the terms and all others the privacy policy;
                        // without an Activity, the WebView dialog below is used instead.
                        if (context is Activity) {
                            if (!it.url.contains("term")) {
                                SdkX.showPrivatePolicy(context)
                            } else {
                                SdkX.showTerms(context)
                            }
                        } else {
                            showDialog(widget.context, !it.url.contains("term"))
                        }
                        lastClickTime = SystemClock.elapsedRealtime()
                    }
                }
            }
        }
    }
    show()
}

/**
 * Builds and shows the dialog through the context's main executor, so it may be called from any
 * thread.
 */
fun showDialog(context: Context, isPrivate: Boolean) {
    ContextCompat.getMainExecutor(context).execute {
        val group: ViewGroup = FrameLayout(context)

        val isZhibo = SdkX.channel == "zhibo"

        val theme = if (isZhibo) {
            // getIdentifier returns 0 when the app defines no ZhiboFullScreenDialog style, which
            // falls back to the library style.
            val id = context.resources.getIdentifier("ZhiboFullScreenDialog", "style", context.packageName)
            if (id != 0) {
                id
            } else {
                R.style.SdkX_FullScreenDialog
            }
        } else {
            R.style.SdkX_FullScreenDialog
        }

        val dialog: AppCompatDialog = if (isZhibo) {
            AppCompatDialog(context, theme).also {
                it.setContentView(group)
            }
        } else {
            AlertDialog.Builder(context, R.style.SdkX_FullScreenDialog).setView(group).create()
        }

        val webView = WebView(context)
        val builder = EwPolicySDK.createPolicyContent(context)
            .setDocumentType(if (isPrivate) 1 else 2)
        val isGp = listOf("Google Play", extraOverseaChannel).contains(SdkX.channel)
        if (getSdkXString("sdkX_account").isValid()) {
            // valueOf throws IllegalArgumentException when sdkX_account is not exactly a
            // PolicyAccountType name.
            builder.setAccountType(EwPolicySDK.PolicyAccountType.valueOf(getSdkXString("sdkX_account")))
        } else {
            val customAccount = getSdkXString("sdkX_custom_account")
            if (customAccount.isValid() && getSdkXString("sdkX_custom_email").isValid()) {
                builder.setAccountType(if (isGp) EwPolicySDK.PolicyAccountType.GP_IXTAFEN else EwPolicySDK.PolicyAccountType.MAINLAND_CHINA)
                builder.setAccount(customAccount, getSdkXString("sdkX_custom_email"), !isGp)
            } else {
                builder.setAccountType(if (isGp) EwPolicySDK.PolicyAccountType.GP_IXTAFEN else EwPolicySDK.PolicyAccountType.MAINLAND_CHINA)
                log("policy account not set, default value used")
            }
        }
        webView.loadDataWithBaseURL(null, builder.build(), "text/html; charset=utf-8", "utf-8", null)
        group.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // close button
        val closeButton = ImageButton(context)
        closeButton.setBackgroundResource(R.drawable.sdkx_close)
        closeButton.setOnClickListener {
            dialog.dismiss()
        }
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.RIGHT or Gravity.TOP
        // 16 dp converted to pixels; at a density of 2.75 this gives 44 px.
        val margin = (16 * context.resources.displayMetrics.density).toInt()
        lp.topMargin = margin
        lp.rightMargin = margin
        group.addView(closeButton, lp)

        dialog.show()
    }
}

/**
 * Each signature is hashed with SHA and Base64-encoded, and the sorted results are joined with
 * spaces, so the order of signatures does not matter. On API 28 and up an empty legacy list falls
 * back to signing certificates; on an exception the hashes gathered so far are returned unsorted,
 * possibly none.
 */
private fun signHash(context: Context): String {
    val signatures = arrayListOf<String>()
    try {
        var sign = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        if ((sign == null || sign.isEmpty()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sign = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.apkContentsSigners
        }
        sign?.forEach {
            val md = MessageDigest.getInstance("SHA")
            md.update(it.toByteArray())
            signatures.add(Base64.encodeToString(md.digest(), Base64.DEFAULT))
        }
        signatures.sort()
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return signatures.joinToString(" ")
}

/**
 * Runs once per install: the flag is saved only after trackAutoEvents has run 500 ms later on the
 * main thread, so if the process ends first it is tried again next time.
 */
fun trackAutoEventIfNeed(context: Context) {
    if (!prefs(context).getBoolean("hasTrackAutoEvents2", false)) {
        Handler(Looper.getMainLooper()).postDelayed({
            trackAutoEvents(context)
            prefs(context).edit { putBoolean("hasTrackAutoEvents2", true) }
        }, 500)
    }
}

private fun trackAutoEvents(context: Context) {
    val memInfo = ActivityManager.MemoryInfo()
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    am.getMemoryInfo(memInfo)
    // Total memory in MiB, reported rounded down to a multiple of 0.5 GB; 3788.8 MiB / 512 = 7.4,
    // truncated to 7, gives "3.5GB".
    val memSize = memInfo.totalMem / 1024.0 / 1024
    SdkX.setUserProperty(EventEndPoint.YF, "ram", "${(memSize / 512).toInt() * 0.5}GB")
}

/**
 * IABTCF_PurposeConsents holds one '0' or '1' per IAB TCF purpose in the default shared
 * preferences, and index 6 is read, so at least seven characters are needed. "1111111111" sends
 * both consents as "1"; a shorter string with gdpr true sends nothing and stores personalised as
 * true.
 */
fun trackGoogleDMA(context: Context, gdpr: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context)
        .getString("IABTCF_PurposeConsents", "")!!.let {
            var personalized = true
            if (it.isNotEmpty() && it.length > 6) {
                personalized = it[2] == '1' && it[3] == '1' // purpose 3 & 4
                val adStorage = it[0] == '1' && it[6] == '1' // purpose 1 & 7
                val thirdPartySharing = AdjustThirdPartySharing(null)
                thirdPartySharing.addGranularOption("google_dma", "eea", if (gdpr) "1" else "0")
                thirdPartySharing.addGranularOption("google_dma", "ad_personalization", if (personalized) "1" else "0")
                thirdPartySharing.addGranularOption("google_dma", "ad_user_data", if (adStorage) "1" else "0")
                Adjust.trackThirdPartySharing(thirdPartySharing)
            } else if (!gdpr) {
                val thirdPartySharing = AdjustThirdPartySharing(null)
                thirdPartySharing.addGranularOption("google_dma", "eea", "0")
                thirdPartySharing.addGranularOption("google_dma", "ad_personalization", "1")
                thirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1")
                Adjust.trackThirdPartySharing(thirdPartySharing)
            }
            // This is written on every call, so later consent changes update the stored flag that
            // isAdPersonal reads.
            prefs(context).edit {
                putBoolean("sdkx_ad_personal", personalized)
            }
        }
}

/**
 * Only first_channel goes through trackUserSetOnce; latest_channel, sent beside it by initYF, and
 * every other key use trackUserSet.
 */
fun yfSetUserProperty(key: String, value: Any) {
    when (key) {
        "first_channel" -> YFDataAgent.trackUserSetOnce(mapOf(key to value))
        else -> YFDataAgent.trackUserSet(mapOf(key to value))
    }
}
