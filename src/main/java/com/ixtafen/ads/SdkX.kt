/*
 * Initializes and coordinates the app's ad, analytics, consent, feedback and rating SDKs from one
 * process-wide object, and drives the launch sequence an activity goes through. init must run
 * first with the Application: it reads the config strings, starts AppLovin, and starts analytics
 * and Adjust. AppLovin's completion callback sets isApplovinInited and runs pendingAction.
 * launchFlow then runs the requested LaunchAction steps in order through runSequence, where only
 * SHOW_POLICY does real work, and ends by starting ads, the splash and any deferred tracking.
 * Events and user properties for endpoints that are not ready yet wait in cacheEvents, and
 * firePendingAnalyseEvents replays them once that endpoint starts.
 */
package com.ixtafen.ads

import adcard.AdCardManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.os.bundleOf
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.ixtafen.dialog.rate.IxtafenRateDialog
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.remote_config.AnalyticsOptions
import com.ixtafen.remote_config.InitializeConfigAction
import com.ixtafen.remote_config.InitializeEventAction
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.LaunchAction
import com.ixtafen.sdkx.Purchase
import com.ixtafen.sdkx.SdkXComponent
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.yifants.sdk.purchase.GIAPConfig
import feedback.FeedbackDialog
import policy.OnPrivatePolicyClickListener
import purchase.PurchaseTracker
import sdklog.SdkLog
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * All state lives in fields of this single object, so the flags below are shared by every activity
 * and by SDK callback threads; the ones read across threads are marked volatile.
 */
object SdkX : SdkXComponent {
    private lateinit var app: Application

    /**
     * Reported to the launchFlow callback when every step succeeds; it becomes the last action of
     * the requested list, or stays SHOW_POLICY.
     */
    private var lastLaunchAction: LaunchAction = LaunchAction.SHOW_POLICY
    /**
     * Cleared when the policy dialog has to be shown, so the end of the launch sequence does not
     * show a splash ad right after it.
     */
    private var showSplash = true

    /**
     * A single deferred task that runs once AppLovin finishes initializing; the initializeSdk
     * callback invokes it and then clears it, and a later assignment replaces an earlier one.
     */
    var pendingAction: (() -> Unit)? = null

    /**
     * Set by init while the MAX consent is still unaccepted; runSequence then starts YF tracking
     * and replays its cached events only after the launch steps succeed.
     */
    @Volatile
    private var initYFWhenLaunchComplete = false

    @Volatile
    private var isAdCardInited = false

    /**
     * Starts true, so Adjust events are sent straight away and the Adjust branch of trackEvent
     * does not cache them.
     */
    @Volatile
    private var isAdjustInited = true

    /**
     * Set only inside the AppLovin initialize callback; every path that calls Ads.init checks it
     * first or defers the call into pendingAction.
     */
    @Volatile
    var isApplovinInited = false

    @Volatile
    private var isUmengInited = false

    /**
     * Set once fetchAndActivate succeeds, after which setRemoteFetchCallback calls its callback
     * immediately instead of storing it.
     */
    @Volatile
    var isRemoteFetchSuccess = false
    /**
     * Marks that showPolicy already ran deferInit on the non-CMP path, so runSequence does not run
     * it a second time.
     */
    private var isDeferInited = false
    /**
     * Non-null only when launchFlow finds a valid google_app_id resource; it also gates remote
     * config fetching, getOnlineParamInternal and Firebase events.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Chooses between AppLovin's own terms and privacy flow (true) and the EwPolicySDK dialog
     * (false) for consent, policy and terms screens.
     */
    @Volatile
    private var isUsingMaxCMP = false

    /**
     * When no Umeng id is configured, UMENG events are dropped entirely rather than cached.
     */
    @Volatile
    private var hasUmeng = false

    /**
     * Only one callback waits for remote config at a time; it is cleared after being invoked on
     * the fetch success.
     */
    private var fetchCallback: (() -> Unit)? = null
    /**
     * A copy-on-write list, so events can be added from any thread while a replay iterates over a
     * snapshot.
     */
    private val cacheEvents = CopyOnWriteArrayList<CacheEvent>()

    /**
     * Replaced in init by the APP_STORE manifest meta-data value when present.
     */
    override var channel: String = "Google Play"
        private set

    override val uniqueId: String
        get() {
            // The package qualifier reads the top-level uniqueId property; a bare name here would
            // resolve to this getter itself.
            return com.ixtafen.ads.uniqueId
        }

    override fun checkNetworkAvailable(activity: Activity): Boolean {
        return checkNetwork(activity)
    }

    /**
     * Keys beginning with sdkXInternal_ are answered from Ads state instead of remote config; for
     * example "sdkXInternal_initWithFeature_x" passes "x", the text after the last underscore, to
     * Ads.initWithFeature on the UI thread and returns an empty string.
     */
    override fun getOnlineParam(key: String): String {
        return if (key == "sdkXInternal_isReplaceNotFillVideoToInterstitial") {
            Ads.isReplaceNotFillVideoToInterstitial.toString()
        } else if (key == "sdkXInternal_isHighValueInterstitialReplaceVideo") {
            Ads.isLastHighValueInterstitialReplaceVideo.toString()
        } else if (key.startsWith("sdkXInternal_initWithFeature")) {
            currentActivity.runOnUiThread {
                Ads.initWithFeature(currentActivity, key.split("_").last())
            }
            ""
        } else getOnlineParamInternal(key).also {
            // An empty value for either eCPM layer key sets frozenEcpmLayerUpdate in Ads; the
            // empty string is still returned to the caller.
            if (key == "videoEcpmLayers" || key == "interstitialEcpmLayers") {
                if (it.isEmpty()) Ads.frozenEcpmLayerUpdate = true
            }
        }
    }

    internal fun getOnlineParamInternal(key: String): String {
        // Returns an empty string until launchFlow has set up Firebase, so callers cannot tell a
        // missing key from an early call.
        return if (firebaseAnalytics == null) {
            ""
        } else {
            FirebaseRemoteConfig.getInstance().getString(key)
        }
    }

    /**
     * Consent step of the launch sequence. With MAX CMP, AppLovin shows consent during its own
     * initialization, so if it has not finished and consent was never recorded, the success
     * callback waits in pendingAction and records acceptance when AppLovin completes. Without CMP,
     * the EwPolicySDK dialog is used.
     */
    private fun showPolicy(
        activity: AppCompatActivity,
        callback: (Boolean) -> Unit,
    ) {
        if (isUsingMaxCMP) {
            val policyAccepted = activity.prefs().getBoolean("isAcceptPolicy2", false)
            if (!isApplovinInited && !policyAccepted) {
                pendingAction = {
                    activity.prefs().edit {
                        putBoolean("isAcceptPolicy2", true)
                    }
                    callback(true)
                }
            } else {
                callback(true)
            }
        } else {
            // Tells runSequence that deferInit is handled here.
            isDeferInited = true
            if (!EwPolicySDK.isAcceptedPrivatePolicy(activity)
                && !activity.prefs().getBoolean("isAcceptPolicy", false)
            ) {
                // The remote config fetch starts while the dialog is open, while Umeng and ads
                // wait for acceptance; the splash is skipped for this launch.
                showSplash = false
                deferInit(activity, true)
                EwPolicySDK.createPrivatePolicyDialog(activity)
                    .setPublishArea(2)
                    .setOnPrivatePolicyClickListener(object : OnPrivatePolicyClickListener {
                        override fun onAccept() {
                            activity.prefs().edit {
                                putBoolean("isAcceptPolicy", true)
                            }
                            // Acceptance starts the second part of deferInit (Umeng, cached Umeng
                            // events, ads) before the sequence continues.
                            deferInit(activity, false)
                            callback(true)
                        }

                        override fun onExit() {
                            // Refusal is reported to Umeng and stops the launch sequence with
                            // SHOW_POLICY as the failed action.
                            UMConfigure.submitPolicyGrantResult(activity, false)
                            callback(false)
                        }
                    })
                    .show2(activity)
            } else {
                // Policy already accepted earlier, so both parts of deferInit run at once and the
                // step succeeds immediately.
                deferInit(activity, true, initAll = true)
                callback(true)
            }
        }
    }

    private fun skipAction(
        activity: AppCompatActivity,
        callback: (Boolean) -> Unit,
    ) {
        callback(true)
    }

    /**
     * Runs the steps recursively: each step's callback advances idx, so a step may finish
     * asynchronously, for example after a dialog closes. The first step that reports false ends
     * the flow with that step's action, so for [CHECK_PERMISSIONS, SHOW_POLICY] with the policy
     * refused the callback receives (SHOW_POLICY, false).
     */
    private fun runSequence(
        actions: List<Pair<(AppCompatActivity, (Boolean) -> Unit) -> Unit, LaunchAction>>,
        idx: Int,
        activity: AppCompatActivity,
        callback: (LaunchAction, Boolean) -> Unit,
    ) {
        if (idx < actions.size) {
            actions[idx].first(activity) { ok ->
                if (ok) {
                    runSequence(actions, idx + 1, activity, callback)
                } else {
                    callback(actions[idx].second, false)
                }
            }
        } else {
            // When showPolicy did not run deferInit (MAX CMP, or no SHOW_POLICY step), both of its
            // parts run here.
            if (isDeferInited) {
                if (isApplovinInited) {
                    Ads.init(activity)
                }
            } else {
                deferInit(activity, true, initAll = true)
            }
            // If AppLovin is not ready yet, ad initialization waits in pendingAction, and the
            // splash is not shown from this path.
            if (!isApplovinInited) {
                pendingAction = {
                    Ads.init(activity)
                }
            } else if (showSplash) {
                // The splash is posted to the main thread's executor rather than run inside the
                // current callback.
                ContextCompat.getMainExecutor(activity).execute {
                    Ads.showSplashIfAvailable(true)
                }
            }
            Ads.firstLaunch = false
            // Deferred YF tracking starts only here, after all steps succeeded, and its cached
            // events are replayed right after.
            if (initYFWhenLaunchComplete) {
                initYF(activity)
                firePendingAnalyseEvents(EventEndPoint.YF)
            }
            trackAutoEventIfNeed(activity)
            callback(lastLaunchAction, true)
        }
    }

    /**
     * Entry point for an activity's launch; it also records the activity as currentActivity, which
     * later UI calls such as showAdCard and showFeedback use.
     */
    override fun launchFlow(
        activity: AppCompatActivity,
        actions: List<LaunchAction>?,
        callback: (LaunchAction, Boolean) -> Unit,
    ) {
        currentActivity = activity
        // A null list means the policy step alone, while an empty list runs no steps and goes
        // straight to the completion work.
        val actionList = actions ?: listOf(LaunchAction.SHOW_POLICY)
        val actionMap = mapOf<LaunchAction, (AppCompatActivity, (Boolean) -> Unit) -> Unit>(
            LaunchAction.CHECK_PERMISSIONS to ::skipAction,
            LaunchAction.SHOW_POLICY to ::showPolicy,
            LaunchAction.LOGIN to ::skipAction,
            LaunchAction.CHECK_REAL_NAME to ::skipAction,
            LaunchAction.CHECK_GAME_TIME to ::skipAction
        )
        if (actionList.isNotEmpty()) {
            lastLaunchAction = actionList.last()
        }
        // Firebase is used only when the google_app_id string resource resolves to a valid value;
        // the lookup runs inside safeRun.
        safeRun {
            if (ResourceStringResolver(activity).getStringByName("google_app_id").isValid()) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            }
        }
        // Every requested action must have an entry in actionMap, because the lookup is
        // force-unwrapped.
        runSequence(
            actionList.map { actionMap[it]!! to it },
            0,
            activity,
            callback
        )
    }

    /**
     * The purchase type is lower-cased with Locale.ROOT, so an upper-case type name yields the
     * same lower-case text on any device locale; the last two tracker arguments are passed as
     * null.
     */
    override fun verifyPurchase(purchase: Purchase) {
        PurchaseTracker.getInstance().trackPurchase(
            purchase.type.toString().lowercase(Locale.ROOT),
            purchase.skuId,
            purchase.price,
            purchase.priceMicros,
            purchase.currencyCode,
            purchase.orderId,
            purchase.purchaseToken,
            purchase.purchaseTime,
            null,
            null
        )
    }

    /**
     * Fully fetched RemoteConfig from the server.
     * You can get the value by [getOnlineParam]
     */
    fun setRemoteFetchCallback(callback: () -> Unit) {
        // Only one callback is kept; a second call before the fetch succeeds replaces the first.
        if (isRemoteFetchSuccess) {
            callback.invoke()
        } else {
            fetchCallback = callback
        }
    }

    /**
     * YF properties are cached until its tracker is ready, Firebase ones are applied only if
     * Firebase exists (value converted with toString), and other endpoints are ignored.
     */
    override fun setUserProperty(endPoint: EventEndPoint, key: String, value: Any) {
        when (endPoint) {
            EventEndPoint.YF -> {
                if (isEventTrackerInited) {
                    yfSetUserProperty(key, value)
                } else {
                    cacheEvents.add(CacheEvent(false, endPoint, key, null, value))
                }
            }

            EventEndPoint.FIREBASE -> {
                firebaseAnalytics?.setUserProperty(key, value.toString())
            }

            else -> {}
        }
    }

    /**
     * Ignored until initRemovableComponent has started the ad card; the parameters are set on the
     * UI thread just before showing it.
     */
    override fun showAdCard(eventParams: Map<String, Any?>) {
        if (isAdCardInited) {
            currentActivity.runOnUiThread {
                eventParams.forEach {
                    AdCardManager.putEventParam(it.key, it.value)
                }
                AdCardManager.show(currentActivity)
            }
        }
    }

    /**
     * Requires currentActivity to be an AppCompatActivity and both the app id and secret strings
     * to be valid; otherwise it only logs.
     */
    override fun showFeedback() {
        val activity = currentActivity
        if (activity !is AppCompatActivity) {
            loge("currentActivity is not AppCompatActivity")
            return
        }
        val appId = getSdkXString("sdkX_ixtafen_app_id")
        val appSecret = getSdkXString("sdkX_ixtafen_app_secret")
        if (appId.isValid() && appSecret.isValid()) {
            val versionName = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
            activity.runOnUiThread {
                FeedbackDialog.show(activity, versionName, appId, appSecret)
            }
        } else {
            loge("miss ixtafen_app_id or ixtafen_app_secret")
        }
    }

    /**
     * With MAX CMP the policy URL opens in an external activity, and only if some installed
     * activity can handle it; otherwise the local policy dialog is shown.
     */
    override fun showPrivatePolicy(activity: Activity) {
        if (isUsingMaxCMP) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getSdkXString("sdkX_policy_url")))
                .takeIf { it.resolveActivity(activity.packageManager) != null }
            intent?.let { activity.startActivity(it) }
        } else {
            showDialog(activity, true)
        }
    }

    override fun showRateDialog(activity: Activity, isPublicRelease: Boolean) {
        showRateDialog(activity, isPublicRelease, -1)
    }

    /**
     * A negative rateThreshold, as passed by the two-argument overload, keeps the dialog's default
     * progress. Showing the dialog and each rating are both tracked on the YF endpoint, and the
     * rating flags are passed on to onRate.
     */
    override fun showRateDialog(
        activity: Activity,
        isPublicRelease: Boolean,
        rateThreshold: Int,
        onRate: ((flags: Int) -> Unit)?,
    ) {
        if (activity !is AppCompatActivity) {
            loge("activity is not AppCompatActivity")
            return
        }
        val appId = getSdkXString("sdkX_ixtafen_app_id")
        val appSecret = getSdkXString("sdkX_ixtafen_app_secret")
        if (appId.isValid() && appSecret.isValid()) {
            SdkX.trackEvent(EventEndPoint.YF, "popup_window", mapOf("popup_id" to "rate"))
            activity.runOnUiThread {
                IxtafenRateDialog.Builder()
                    .apply {
                        if (rateThreshold >= 0) {
                            setCustomProgress(rateThreshold)
                        }
                    }
                    .create(activity, appId, appSecret, isPublicRelease)
                    .setListener(object : IxtafenRateDialog.OnRateDialogListener {
                        override fun onRate(flags: Int) {
                            SdkX.trackEvent(
                                EventEndPoint.YF,
                                "button_click",
                                mapOf("button_id" to "rate", "flags" to "$flags")
                            )
                            onRate?.invoke(flags)
                        }

                    })
                    .show()
            }
        } else {
            loge("miss ixtafen_app_id or ixtafen_app_secret")
        }
    }

    override fun showTerms(activity: Activity) {
        // The external terms page needs both MAX CMP and a valid terms URL; otherwise the local
        // dialog opens in terms mode.
        if (isUsingMaxCMP && getSdkXString("sdkX_terms_url").isValid()) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getSdkXString("sdkX_terms_url")))
                .takeIf { it.resolveActivity(activity.packageManager) != null }
            intent?.let { activity.startActivity(it) }
        } else {
            showDialog(activity, false)
        }
    }

    override fun hasAdCard(): Boolean {
        // False until the ad card has been initialized, without querying the manager.
        return isAdCardInited && AdCardManager.hasAdCard(currentActivity)
    }

    /**
     * Routes one event by endpoint. YF, Adjust and Umeng events are cached while their endpoint is
     * not ready, Firebase events are sent only if Firebase exists, and other endpoints are
     * ignored.
     */
    override fun trackEvent(
        endPoint: EventEndPoint,
        key: String,
        params: Map<String, Any?>?,
    ) {
        when (endPoint) {
            EventEndPoint.YF -> {
                if (isEventTrackerInited) {
                    YFDataAgent.trackEvents(key, params)
                } else {
                    cacheEvents.add(CacheEvent(true, endPoint, key, params))
                }
            }

            EventEndPoint.ADJUST -> {
                if (isAdjustInited) {
                    AdjustEvent(key).apply {
                        if (params != null) {
                            if (params.containsKey("revenue")) {
                                // The revenue value is parsed from its string form and is always
                                // recorded in USD.
                                setRevenue(params["revenue"].toString().toDouble(), "USD")
                            }
                            if (params.containsKey("partner")) {
                                // Partner and callback parameters arrive as "name@value" strings,
                                // for example "level@5" adds the parameter level with value 5;
                                // only the first two parts after splitting are used.
                                params["partner"].toString().split("@").let {
                                    addPartnerParameter(it[0], it[1])
                                }
                            }
                            if (params.containsKey("callback")) {
                                params["callback"].toString().split("@").let {
                                    addCallbackParameter(it[0], it[1])
                                }
                            }
                        }
                    }.let {
                        Adjust.trackEvent(it)
                    }
                } else {
                    cacheEvents.add(CacheEvent(true, endPoint, key, params))
                }
            }

            EventEndPoint.UMENG -> {
                if (hasUmeng) {
                    if (isUmengInited) {
                        // An empty or missing parameter map sends a plain event instead of an
                        // event object.
                        if (params.isNullOrEmpty()) {
                            MobclickAgent.onEvent(app, key)
                        } else {
                            MobclickAgent.onEventObject(app, key, params)
                        }
                    } else {
                        cacheEvents.add(CacheEvent(true, endPoint, key, params))
                    }
                }
            }

            EventEndPoint.FIREBASE -> {
                firebaseAnalytics?.logEvent(
                    key,
                    if (params == null) Bundle() else bundleOf(*params.toList().toTypedArray())
                )
            }

            else -> {}
        }
    }

    /**
     * Starts deferred services in two parts. The first part configures and fetches remote config,
     * only when Firebase exists. The second part starts Umeng, replays its cached events and
     * initializes ads if AppLovin is ready. initAll runs both, initFirstPart alone runs the first,
     * and false runs the second.
     */
    private fun deferInit(
        activity: AppCompatActivity,
        initFirstPart: Boolean,
        initAll: Boolean = false,
    ) {
        if (firebaseAnalytics != null) {
            if (initAll || initFirstPart) {
                // Remote values are fetched from the server at most once per hour, 3600 seconds;
                // fetches within that window use the cached values.
                FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(
                    FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600L)
                        .build()
                )
                FirebaseRemoteConfig.getInstance().fetchAndActivate()
                    .addOnSuccessListener {
                        // You can get the value by getOnlineParam
                        isRemoteFetchSuccess = true
                        // The waiting callback runs once and is cleared, so a later successful
                        // fetch does not call it again.
                        fetchCallback?.invoke()
                        fetchCallback = null
                    }
            }
        }
        if (initAll || !initFirstPart) {
            initUmeng(activity)
            firePendingAnalyseEvents(EventEndPoint.UMENG)
            if (isApplovinInited) {
                Ads.init(activity)
            }
        }
    }

    /**
     * Starts the ad card only when a valid app id is configured, with debug output in loggable or
     * test builds. The purchase tracker starts regardless; each part is wrapped separately in
     * safeRun.
     */
    private fun initRemovableComponent(context: Context) {
        getSdkXString("sdkX_ixtafen_app_id").takeIf { it.isValid() }?.let { appId ->
            safeRun {
                if (isLoggable || isTest) {
                    SdkLog.setLoggable(true)
                    AdCardManager.setDebug(true)
                }
                AdCardManager.init(context, appId, channel)
                isAdCardInited = true
                log("IxtafenAdCard inited")
            }
        }
        safeRun {
            PurchaseTracker.getInstance().init(context)
        }
    }

    /**
     * Marks Umeng or Adjust ready before replaying, so replayed calls go straight to the SDK
     * instead of being cached again. It then replays this endpoint's entries in order and removes
     * exactly those entries, leaving other endpoints' events queued.
     */
    private fun firePendingAnalyseEvents(endPoint: EventEndPoint) {
        if (endPoint == EventEndPoint.UMENG) {
            isUmengInited = true
        } else if (endPoint == EventEndPoint.ADJUST) {
            isAdjustInited = true
        }
        if (cacheEvents.isNotEmpty()) {
            cacheEvents.filter { it.endPoint == endPoint }.apply {
                forEach {
                    if (it.isEvent) trackEvent(endPoint, it.key, it.params)
                    else setUserProperty(endPoint, it.key, it.value!!)
                }
                cacheEvents.removeAll(this.toSet())
            }
        }
    }

    /**
     * Must be called with the Application before any launchFlow, because later calls such as Umeng
     * events use the stored app.
     */
    fun init(context: Application) {
        app = context
        readSdkxStrings(context)
        registerNetworkCallback(context)
        (context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData)?.let {
            if (it.containsKey("APP_STORE")) {
                channel = it["APP_STORE"].toString()
                setExtraOverseaChannel(channel)
            }
        }
        isUsingMaxCMP = getSdkXString("sdkX_max_cmp").toBoolean()
        hasUmeng = getSdkXString("sdkX_umengId").isValid()

        // AppLovin is configured before initialization: its exception handler is disabled,
        // optional ad unit ids are set, and with MAX CMP the terms and privacy flow is enabled
        // with the policy URL and an optional terms URL.
        val initConfig = AppLovinSdkSettings(context).apply {
            isExceptionHandlerEnabled = false

            // The creative debugger stays enabled only in test builds.
            if (!isTest) {
                isCreativeDebuggerEnabled = false
            }
            resolveAdIds(context)?.let {
                setInitializationAdUnitIds(it)
            }

            if (isUsingMaxCMP) {
                termsAndPrivacyPolicyFlowSettings.isEnabled = true
                termsAndPrivacyPolicyFlowSettings.privacyPolicyUri = Uri.parse(getSdkXString("sdkX_policy_url"))
                getSdkXString("sdkX_terms_url").takeIf { it.isValid() }?.let {
                    termsAndPrivacyPolicyFlowSettings.termsOfServiceUri = Uri.parse(it)
                }
                // Test builds force the GDPR geography so the consent flow can be seen from any
                // region.
                if (isTest) {
                    termsAndPrivacyPolicyFlowSettings.debugUserGeography =
                        AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR
                }
            }
        }

        // Until the MAX consent flow has been accepted, the extra components wait for AppLovin.
        val delayExtraInit = isUsingMaxCMP && !context.prefs().getBoolean("isAcceptPolicy2", false)
        // The same condition decides whether YF tracking waits for the end of launchFlow, and
        // whether the removable components start inside the AppLovin callback instead of below.
        initYFWhenLaunchComplete = delayExtraInit

        val sdk = AppLovinSdk.getInstance(initConfig, context).apply {
            mediationProvider = "max"
        }
        // Runs once AppLovin finishes, after any consent flow. The ready flag is set before
        // pendingAction runs, so a deferred Ads.init sees AppLovin as ready; the broadcast is
        // limited to this app's own package.
        sdk.initializeSdk { configuration ->
            if (delayExtraInit) initRemovableComponent(context)
            trackGoogleDMA(
                context,
                configuration.consentFlowUserGeography == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR
            )
            isApplovinInited = true
            pendingAction?.invoke()
            pendingAction = null
            context.sendBroadcast(Intent("APPLOVIN_INITIALIZED").apply {
                setPackage(context.packageName)
            })
            log("AppLovinSdk inited")
        }

        // The last argument is false while consent is still pending.
        initAnalysis(context, false, true, !delayExtraInit)

        if (isLoggable || isTest) {
            GIAPConfig.setDebugAble(true)
        }
        initAdjust(context)

        // Without a pending MAX consent, the ad card and purchase tracker start immediately rather
        // than waiting for AppLovin.
        if (!delayExtraInit) {
            initRemovableComponent(context)
        }

        // The config, event and policy SDKs start here. Config and event run on this one: their remote values come through
        // getOnlineParam, their events and user properties through trackEvent/setUserProperty.
        InitializeConfigAction(context, AnalyticsOptions.RemoteSource.SDKX).invoke()
        InitializeEventAction(AnalyticsOptions.AnalyticsPlatform.values(), context).invoke()
        EwPolicySDK.Builder(context).initialize()
    }
}
