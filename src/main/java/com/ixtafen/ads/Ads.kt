/*
 * Central ad manager for AdsComponent. It reads ad unit ids and feature flags from SdkX config,
 * builds one loader per ad format (plus optional second rewarded and interstitial loaders for
 * double loading or eCPM layers), and routes hasAd and showAd calls to them. init decides whether
 * the config is final, then calls initInternal. initInternal wraps holderListener in a chain of
 * revenue trackers that all loaders share, creates the loaders and queues their first loads on the
 * main thread. State carries between calls: hasAd(VIDEO) sets the replacement flags that
 * showAd(VIDEO) reads, and banner requests made before isInitComplete are remembered and replayed
 * once loading is queued.
 */
package com.ixtafen.ads

import android.app.Activity
import android.content.res.Resources
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.AdsComponent
import com.ixtafen.sdkx.NativeAdParams
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONArray
import java.util.concurrent.CopyOnWriteArrayList

object Ads : AdsComponent {
    /**
     * Set as soon as init or initWithFeature proceeds, so a second init call returns early even
     * while initInternal is still waiting on the 800 ms delay.
     */
    @Volatile private var inited = false
    /**
     * Becomes true only at the end of initInternal. Until then hasAd returns false and showAd
     * records banner requests only; calls for other types return without invoking the callback.
     */
    @Volatile private var isInitComplete = false

    /**
     * rewardedAd2 is built either from the same unit with videoEcpmLayers or from sdkX_videoId2
     * when double loading is on.
     */
    private var rewardedAd: RewardedAd? = null
    private var rewardedAd2: RewardedAd? = null //second ad unit or ecpm layers
    private var interstitialAd: ApplovinMaxInterstitial? = null
    private var interstitialAd2: ApplovinMaxInterstitial? = null //second ad unit or ecpm layers
    private var bannerAd: BannerAd? = null
    private var splashAd: AdmobAppOpenAdLoader? = null
    /**
     * When splashAd2 is created, the hot interstitial and AdMob app-open loaders are not built in
     * that initInternal call, and both hasAd and showAd consult splashAd2 first.
     */
    private var splashAd2: MaxSplashAd? = null
    private var hotInterstitialAd: HotSplashAd? = null
    private var nativeAd: NativeAd? = null

    /**
     * holderListener is the innermost link of the listener chain, so setAdListener can swap the
     * app's listener after the loaders were created with the chain.
     */
    private val holderListener = AdListenerDelegate()
    /**
     * Read from preferences in init or passed to initWithFeature. Only "doubleLoadAd" and
     * "ecpmLayers" change behavior in updateConfigInternal.
     */
    private var extraFeature: String? = null
    @Volatile
    private var isDoubleLoadAd = false
    /**
     * 56 dp converted to pixels with the system density until initInternal replaces it with the
     * adaptive MAX banner height, e.g. density 2.75 gives 154 px.
     */
    private var bannerHeight = (56f * Resources.getSystem().displayMetrics.density).toInt()
    /**
     * Records a showBanner or showAd(BANNER) request made before init finished. The main-thread
     * block in initInternal consumes it once and clears it.
     */
    @Volatile
    private var showBannerWhenInit = false
    @Volatile
    private var bannerGravity = Gravity.BOTTOM
    @Volatile
    private var isHighValueInterstitialReplaceVideo = false //插屏替换视频开关
    @Volatile
    private var isInterstitialReplaceNotFillVideo = false   //插屏替换未填充视频开关
    internal var fakeHighValueInterstitialRatio: Float = 0.0f    //调试使用的高价值插屏替换视频比例
    var isLastHighValueInterstitialReplaceVideo = false     //上一次的请求是否有高价值替换
    var isReplaceNotFillVideoToInterstitial = false         //上一次请求是否有未填充替换
    /**
     * Set by hasAd(VIDEO) only when the debug ratio roll succeeds, and cleared by showAd(VIDEO)
     * when it reads it. The fake replacement therefore applies only to the show right after that
     * check.
     */
    private var showFakeHighValueInterstitial = false
    /**
     * Pairs of (eCPM, ad unit id) parsed from the "ecpmLayers" remote params. initInternal reads
     * these lists, so they must be filled before it runs for the layered loaders to be built at
     * startup.
     */
    internal val videoEcpmLayers = CopyOnWriteArrayList<Pair<Double, String>>()
    internal val interstitialEcpmLayers = CopyOnWriteArrayList<Pair<Double, String>>()

    /**
     * Nothing in this object removes entries. For any type listed here, hasAd returns false and
     * showAd fails at once.
     */
    private val disableAds = mutableSetOf<AdType>()

    /**
     * When true, the remote-fetch callback registered in updateConfig skips its second
     * updateConfigInternal pass.
     */
    internal var frozenEcpmLayerUpdate = false

    //是否第一次启动
    internal var firstLaunch = true

    /**
     * The MAX splash and hot interstitial are detached from the process lifecycle so its events no
     * longer reach them. The AdMob app-open loader is left in place; showAd and
     * showSplashIfAvailable block it through the disableAds check.
     */
    private fun disableSplash() {
        splashAd2?.also { ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }
        splashAd2 = null

        hotInterstitialAd?.also { ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }
        hotInterstitialAd = null
    }

    /**
     * Runs after updateConfigInternal because it reads isDoubleLoadAd and the eCPM layer lists.
     * The rewarded, interstitial and banner loads are posted to the main executor, while the
     * native and AdMob splash loaders load immediately.
     */
    private fun initInternal(activity: Activity) {
        bannerHeight = (MaxAdFormat.BANNER.getAdaptiveSize(activity).height * activity.resources.displayMetrics.density).toInt()

        var isHasFirebaseAnalytics = false
        // Stays false unless referencing the FirebaseAnalytics class succeeds, so the Firebase
        // trackers are added only when that library is present.
        safeRun { isHasFirebaseAnalytics = FirebaseAnalytics::class.java.name.isNotEmpty() }

        var listener: WrapAdListener = LoggingAdListener(holderListener)
        var disableTracks = listOf<String>()
        // Comma-separated opt-outs, lowercased: "Taichi,ADJUST" gives ["taichi","adjust"], which
        // skips the RevenueAccumulator chain and the Adjust tracker. Entries are not trimmed, so
        // "taichi, adjust" disables only taichi.
        getSdkXString("sdkX_ads_revenue_not_track")
            ?.takeIf { it.isValid() }
            ?.lowercase()
            ?.split(",")
            ?.also { disableTracks = it }
        if(isHasFirebaseAnalytics) {
            // Each triple is passed in order as the last three RevenueAccumulator arguments.
            val revenueTracks = listOf(
                Triple("total", "Total_Ads_Revenue_01", 0.1f),
                Triple("total001", "Total_Ads_Revenue_001", 0.01f),
                Triple("total005", "Total_Ads_Revenue_005", 0.05f),
                Triple("total02", "Total_Ads_Revenue_02", 0.2f),
                Triple("total03", "Total_Ads_Revenue_03", 0.3f),
                Triple("total05", "Total_Ads_Revenue_05", 0.5f)
            )

            val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            if(disableTracks.contains("taichi").not()) {
                // Each wrapper takes the previous listener, so the last one built ("total05") is
                // outermost. FirebaseAdRevenueTracker and AdjustRevenueTracker then wrap it in
                // turn, giving the chain every loader receives.
                revenueTracks.forEach {
                    listener = RevenueAccumulator(listener, activity, firebaseAnalytics, it.first, it.second, it.third)
                }
            }
            if(disableTracks.contains("aro").not()) {
                listener = FirebaseAdRevenueTracker(listener, firebaseAnalytics)
            }
        }

        // The Adjust wrapper needs only sdkX_adjustId and no opt-out, whether or not Firebase is
        // present.
        if(disableTracks.contains("adjust").not() && getSdkXString("sdkX_adjustId").isValid()) {
            listener = AdjustRevenueTracker(listener)
        }

        val amazonAppId = getSdkXString("sdkX_amazon_appId")?.takeIf { it.isValid() }
        var amazonBannerId = getSdkXString("sdkX_amazon_bannerId")?.takeIf { it.isValid() }
        val amazonPortraitBannerId = getSdkXString("sdkX_amazon_bannerId2")?.takeIf { it.isValid() } //当设置了这个id且当前尺寸是平板尺寸时使用
        var mightHasAmazon = false
        // Amazon setup runs only with both an app id and a banner id. The first lambda passed to
        // safeRun sets amazonBannerId to null, which makes BannerAd receive no Amazon id when that
        // lambda runs.
        if(amazonAppId != null && amazonBannerId != null) {
            safeRun({
                amazonBannerId = null
            }) {
                if (isTest) {
                    AdRegistration.enableTesting(true)
                    AdRegistration.enableLogging(true)
                }

                AdRegistration.getInstance(amazonAppId, activity)
                AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
                AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
                // mightHasAmazon is set only on this tablet path, where the second Amazon banner
                // id replaces the first.
                if (AppLovinSdkUtils.isTablet(activity) && !TextUtils.isEmpty(amazonPortraitBannerId)) {
                    amazonBannerId = amazonPortraitBannerId
                    mightHasAmazon = true
                }
            }
        }

        val videoId = getSdkXString("sdkX_videoId")?.takeIf { it.isValid() }
        // With eCPM layers present, the second rewarded loader reuses the main video unit plus the
        // layers. The sdkX_videoId2 path below is taken only when there are no layers and double
        // loading is on.
        if(videoId != null && !disableAds.contains(AdType.VIDEO)) {
            rewardedAd = RewardedAd(activity, videoId, listener).also {
                if(videoEcpmLayers.isNotEmpty()) {
                    rewardedAd2 = RewardedAd(activity, videoId, listener, videoEcpmLayers)
                }
            }
        }
        if(videoEcpmLayers.isEmpty()) {
            val videoId2 = getSdkXString("sdkX_videoId2")?.takeIf { it.isValid() }
            if (videoId2 != null && !disableAds.contains(AdType.VIDEO) && isDoubleLoadAd) {
                rewardedAd2 = RewardedAd(activity, videoId2, listener)
            }
        }

        // Same pairing as the rewarded loaders: layers on the main interstitial unit, otherwise
        // sdkX_interstitialId2 under double loading.
        val interstitialId = getSdkXString("sdkX_interstitialId")?.takeIf { it.isValid() }
        if(interstitialId != null && !disableAds.contains(AdType.INTERSTITIAL)) {
            interstitialAd = ApplovinMaxInterstitial(activity, interstitialId, listener).also {
                if(interstitialEcpmLayers.isNotEmpty()) {
                    interstitialAd2 = ApplovinMaxInterstitial(activity, interstitialId, listener, interstitialEcpmLayers)
                }
            }
        }
        if(interstitialEcpmLayers.isEmpty()) {
            val interstitialId2 = getSdkXString("sdkX_interstitialId2")?.takeIf { it.isValid() }
            if (interstitialId2 != null && !disableAds.contains(AdType.INTERSTITIAL) && isDoubleLoadAd) {
                interstitialAd2 = ApplovinMaxInterstitial(activity, interstitialId2, listener)
            }
        }

        val bannerId = getSdkXString("sdkX_bannerId")?.takeIf { it.isValid() }
        if(bannerId != null && !disableAds.contains(AdType.BANNER)) {
            bannerAd = BannerAd(activity, bannerId, amazonBannerId, mightHasAmazon, listener)
        }

        // A MAX splash id wins. Only without it are the hot interstitial and the AdMob app-open
        // loader created, so this block leaves at most one of splashAd2 and splashAd set.
        if (!disableAds.contains(AdType.SPLASH)) {
            val splashId = getSdkXString("sdkX_splashId")?.takeIf { it.isValid() }
            if (splashId != null) {
                splashAd2 = MaxSplashAd(activity, splashId, listener)
            }
            if(splashAd2 == null) {
                getSdkXString("sdkX_hotInterstitialId")?.takeIf { it.isValid() }?.apply {
                    hotInterstitialAd = HotSplashAd(activity, this, listener)
                }
                getSdkXString("sdkX_admob_splashId")?.takeIf { it.isValid() }?.apply {
                    splashAd = AdmobAppOpenAdLoader(activity, this, listener).also {
                        it.loadAd()
                    }
                }
            }
        }

        val nativeId = getSdkXString("sdkX_nativeId")?.takeIf { it.isValid() }
        if(nativeId != null && !disableAds.contains(AdType.NATIVE)) {
            nativeAd = NativeAd(activity, nativeId, listener).also {
                it.loadAd()
            }
        }

        // Posted rather than run inline, so these loads and the pending banner show run on the
        // main thread, possibly after isInitComplete is set below.
        ContextCompat.getMainExecutor(activity).execute {
            rewardedAd?.loadAd()
            rewardedAd2?.loadAd()
            interstitialAd?.loadAd()
            interstitialAd2?.loadAd()
            bannerAd?.loadAd()

            // Replays a banner request made before init, using the last gravity given to
            // showBanner.
            if (showBannerWhenInit) {
                showBannerWhenInit = false
                bannerAd?.show(bannerGravity)
            }
        }
        isInitComplete = true
    }

    /**
     * Returns true when the remote config was already fetched, so the flags applied now are final.
     * Otherwise it registers a callback that reapplies them with createAdIfNeed set, so second
     * loaders can be added later.
     */
    private fun updateConfig(activity: Activity): Boolean {
        updateConfigInternal(activity)

        if(SdkX.isRemoteFetchSuccess) {
            return true
        }
        SdkX.setRemoteFetchCallback {
            if(!frozenEcpmLayerUpdate) {
                updateConfigInternal(activity, true)
            }
        }
        return false
    }

    @Suppress("NAME_SHADOWING")
    internal fun updateConfigInternal(activity: Activity, createAdIfNeed: Boolean = false) {
        // Remote defaults: when a value is missing, double loading is off and both
        // interstitial-for-video replacements are on.
        if(extraFeature == "doubleLoadAd") {
            isDoubleLoadAd = getRemoteBoolean("isDoubleLoadAd") ?: false
            isHighValueInterstitialReplaceVideo = getRemoteBoolean("isHighValueInterstitialReplaceVideo") ?: true
            isInterstitialReplaceNotFillVideo = getRemoteBoolean("isInterstitialReplaceNotFillVideo") ?: true

            // Only on the callback pass. initInternal may already have run with isDoubleLoadAd
            // false, so the second loaders are copied here from the primaries with the second unit
            // id and loaded. Without a primary loader the copy is null.
            if(createAdIfNeed && isDoubleLoadAd) {
                val videoId2 = getSdkXString("sdkX_videoId2")?.takeIf { it.isValid() }
                if(rewardedAd2 == null && videoId2 != null) {
                    rewardedAd2 = rewardedAd?.copyWithAdUnit(videoId2)?.apply { loadAd() }
                }
                val interstitialId2 = getSdkXString("sdkX_interstitialId2")?.takeIf { it.isValid() }
                if(interstitialAd2 == null && interstitialId2 != null) {
                    interstitialAd2 = interstitialAd?.copy(interstitialId2)?.apply { loadAd() }
                }
            }
        } else if(extraFeature == "ecpmLayers") {
            // Expects a JSON array of "ecpm:adUnitId" strings, e.g. ["2.5:unitA"] gives Pair(2.5,
            // "unitA"). A malformed entry throws, ending the loop, and earlier entries stay added.
            var disabledAdUnits: String? = SdkX.getOnlineParamInternal("videoEcpmLayers")
            // Collects every layer unit id plus the main unit id, and the formats affected. For
            // example, ["2.5:unitA","1.0:unitB"] with sdkX_videoId "main" gives disabledId [unitA,
            // unitB, main] and format REWARDED.
            val disabledId = mutableListOf<String>()
            val disabledFormats = mutableListOf<MaxAdFormat>()
            if (!TextUtils.isEmpty(disabledAdUnits)) {
                safeRun {
                    val array = JSONArray(disabledAdUnits)
                    for (i in 0 until array.length()) {
                        val data = array.getString(i).split(":")
                        val layer =
                            Pair(data[0].trim().toDouble(), data[1].trim())
                        videoEcpmLayers.add(layer)
                        disabledId.add(layer.second)
                    }
                    if (array.length() > 0) {
                        getSdkXString("sdkX_videoId")?.takeIf { it.isValid() }?.also {
                            disabledId.add(it)
                        }
                        disabledFormats.add(MaxAdFormat.REWARDED)
                    }
                }
            }
            disabledAdUnits = SdkX.getOnlineParamInternal("interstitialEcpmLayers")
            if (!TextUtils.isEmpty(disabledAdUnits)) {
                safeRun {
                    val array = JSONArray(disabledAdUnits)
                    for (i in 0 until array.length()) {
                        val data = array.getString(i).split(":")
                        val layer =
                            Pair(data[0].trim().toDouble(), data[1].trim())
                        interstitialEcpmLayers.add(layer)
                        disabledId.add(layer.second)
                    }
                    if (array.length() > 0) {
                        getSdkXString("sdkX_interstitialId")?.takeIf { it.isValid() }?.also {
                            disabledId.add(it)
                        }
                        disabledFormats.add(MaxAdFormat.INTERSTITIAL)
                    }
                }
            }

            // Passed to the AppLovin SDK settings as comma-joined extra parameters. Nothing is set
            // when no layers were parsed.
            with(AppLovinSdk.getInstance(activity).settings) {
                if (disabledId.isNotEmpty()) {
                    setExtraParameter("disable_b2b_ad_unit_ids", disabledId.joinToString(","))
                }
                if (disabledFormats.isNotEmpty()) {
                    setExtraParameter(
                        "disable_auto_retry_ad_formats",
                        disabledFormats.joinToString(",") { it.label })
                }
            }

            // As in the double-load branch, layered second loaders are copied from the primaries
            // only when startup did not build them.
            if (createAdIfNeed) {
                if (rewardedAd2 == null &&
                    videoEcpmLayers.isNotEmpty()
                ) {
                    rewardedAd2 = rewardedAd?.copyWithAdUnit(ecpmLayers = videoEcpmLayers)?.apply {
                        loadAd()
                    }
                }

                if (interstitialAd2 == null &&
                    interstitialEcpmLayers.isNotEmpty()
                ) {
                    interstitialAd2 =
                        interstitialAd?.copy(ecpmLayers = interstitialEcpmLayers)?.apply {
                            loadAd()
                        }
                }
            }
        }
    }

    /**
     * null disables every AdType and the splash observers. Disabling SPLASH alone also detaches
     * them.
     */
    override fun disableAd(type: AdType?) {
        if(type==null) {
            AdType.values().forEach { disableAds.add(it) }
            disableSplash()
        } else {
            disableAds.add(type)
            if(type==AdType.SPLASH) {
                disableSplash()
            }
        }
    }

    override fun getBannerHeight(): Int {
        return Ads.bannerHeight
    }

    /**
     * For VIDEO this check also decides which ad showAd will use. It resets and then sets the
     * replacement flags and the fake flag, so it should run right before showAd(VIDEO).
     */
    override fun hasAd(type: AdType): Boolean {
        if(isInitComplete && !disableAds.contains(type)) {
            return when (type) {
                AdType.VIDEO -> {
                    isLastHighValueInterstitialReplaceVideo = false
                    isReplaceNotFillVideoToInterstitial = false
                    showFakeHighValueInterstitial = false
                    // The loaded state comes from rewardedAd when it exists. rewardedAd2 is
                    // consulted only when rewardedAd is null.
                    val isLoaded = rewardedAd?.isLoaded() ?: rewardedAd2?.isLoaded() ?: false
                    // Not-fill replacement: with no rewarded ad ready, a loaded interstitial (the
                    // one BaseAdLoader.higherOf picks) counts as an available video.
                    if(isInterstitialReplaceNotFillVideo && !isLoaded) {
                        val interstitial: BaseAdLoader? = BaseAdLoader.higherOf(
                            interstitialAd,
                            interstitialAd2
                        )
                        if(interstitial?.isLoaded() == true) {
                            isReplaceNotFillVideoToInterstitial = true
                            return true
                        }
                    }
                    if(isHighValueInterstitialReplaceVideo) {
                        // Requires at least one rewarded loader; with none the check returns isLoaded.
                        val video = BaseAdLoader.higherOf(rewardedAd, rewardedAd2) ?: return isLoaded
                        val interstitial: BaseAdLoader? = BaseAdLoader.higherOf(
                            interstitialAd,
                            interstitialAd2
                        )
                        var needShow = false
                        // Debug ratio: with 0.3, about 30% of checks force the interstitial. The
                        // fake flag is set only when the roll succeeds.
                        if(fakeHighValueInterstitialRatio>0.0f){
                            if (Math.random() < fakeHighValueInterstitialRatio) {
                                needShow = true
                                showFakeHighValueInterstitial = true
                            }
                        }
                        // Replace when the interstitial is loaded and either compares above the
                        // rewarded loader or was forced by the debug roll.
                        if (interstitial != null && interstitial.isLoaded() && (interstitial > video || needShow)) {
                            isLastHighValueInterstitialReplaceVideo = true
                            return true
                        }
                    }
                    isLoaded
                }
                // Unlike showAd, which picks with higherOf, this checks interstitialAd and uses
                // interstitialAd2 only when the first is null.
                AdType.INTERSTITIAL -> (interstitialAd ?: interstitialAd2)?.isLoaded() ?: false
                AdType.BANNER -> bannerAd?.isLoaded() ?: false
                AdType.SPLASH -> splashAd2?.isLoaded() ?: splashAd?.isLoaded() ?: false
                AdType.NATIVE -> nativeAd?.isLoaded() ?: false
                else -> false
            }
        }
        return false
    }

    /**
     * Also clears any pending pre-init banner request, so an earlier showBanner is not replayed.
     */
    override fun hideBanner() {
        if(isInitComplete) {
            bannerAd?.hide()
        }
        showBannerWhenInit = false
    }

    override fun hideNative() {
        nativeAd?.hide()
    }

    /**
     * Reads the debug ratio, stops if sdkX_delay_init is "true" or init already ran, then applies
     * config and builds loaders. Without an extra feature, or once remote config is in, loaders
     * are built now. Otherwise they are built after 800 ms, so flags set by the fetch callback in
     * between are seen by initInternal.
     */
    fun init(activity: Activity) {
        safeRun {
            // The debug property holds a percentage: "30" gives 0.3. A non-numeric value makes
            // toInt throw before the assignment, so the ratio stays unchanged.
            getSystemProperty("debug.ixtafen.fakeratio").apply {
                if(isNotEmpty()) {
                    fakeHighValueInterstitialRatio = toInt() / 100.0f
                }
            }
        }

        // This check returns before inited is set, so a later init call can still proceed.
        val isForbiddenAdsBySaasValue = getSdkXString("sdkX_delay_init") == "true"

        if (inited || isForbiddenAdsBySaasValue) {
            return
        }
        inited = true

        extraFeature = activity.prefs().getString("sdkx_extra_feature", null)

        if(updateConfig(activity) || TextUtils.isEmpty(extraFeature)) {
            initInternal(activity)
        } else {
            Handler(activity.mainLooper).postDelayed({
                initInternal(activity)
            }, 800L)
        }
    }

    /**
     * Skips the delay-init check, the inited check and the remote-fetch wait. It applies config
     * once without createAdIfNeed and builds loaders immediately.
     */
    fun initWithFeature(activity: Activity, feature: String) {
        inited = true
        extraFeature = feature

        updateConfigInternal(activity)
        initInternal(activity)
    }

    override fun setAdListener(adListener: AdListener) {
        holderListener.setListener(adListener)
    }

    /**
     * Disabled types fail at once. Before init completes, only a banner request is recorded; other
     * types return without calling the callback.
     */
    override fun showAd(type: AdType, callback: ((AdResult) -> Unit)?) {
        if(disableAds.contains(type)) {
            callback?.invoke(AdResult.FAIL)
            return
        }

        if(isInitComplete) {
            val adLoader: BaseAdLoader? = when (type) {
                AdType.VIDEO -> {
                    var interstitial: ApplovinMaxInterstitial? = null
                    // Consumes the fake flag from the last hasAd(VIDEO). The interstitial, marked
                    // isRewarded, is used only if it is loaded.
                    if (showFakeHighValueInterstitial) {
                        showFakeHighValueInterstitial = false
                        interstitial = BaseAdLoader.higherOf(
                            interstitialAd,
                            interstitialAd2
                        ) as ApplovinMaxInterstitial?
                        if (interstitial != null && interstitial.isLoaded()) {
                            interstitial.isRewarded = true
                        } else {
                            interstitial = null
                        }
                    }

                    if (interstitial != null) {
                        interstitial
                    } else {
                        val video =
                            BaseAdLoader.higherOf(
                                rewardedAd,
                                rewardedAd2
                            )
                        // With a loaded rewarded ad, a loaded interstitial that compares above it
                        // still replaces it when that switch is on.
                        if (video != null && video.isLoaded()) {
                            if (isHighValueInterstitialReplaceVideo) {
                                interstitial = BaseAdLoader.higherOf(
                                    interstitialAd,
                                    interstitialAd2
                                ) as ApplovinMaxInterstitial?
                                if (interstitial != null && interstitial.compareTo(video) > 0 && interstitial.isLoaded()) {
                                    interstitial.isRewarded = true
                                } else {
                                    interstitial = null
                                }
                            }
                            interstitial ?: video
                        } else {
                            // No rewarded ad is ready, so a loaded interstitial is used when
                            // allowed. Otherwise video, which may be unloaded or null, is
                            // returned.
                            if (isInterstitialReplaceNotFillVideo) {
                                interstitial = BaseAdLoader.higherOf(
                                    interstitialAd,
                                    interstitialAd2
                                ) as ApplovinMaxInterstitial?
                                if (interstitial != null && interstitial.isLoaded()) {
                                    interstitial.isRewarded = true
                                } else {
                                    interstitial = null
                                }
                            }
                            interstitial ?: video
                        }
                    }
                }
                AdType.INTERSTITIAL -> {
                    BaseAdLoader.higherOf(
                        interstitialAd,
                        interstitialAd2
                    )
                }
                AdType.BANNER -> bannerAd
                AdType.SPLASH -> splashAd2 ?: splashAd
                AdType.NATIVE -> nativeAd
                else -> null
            }

            // When no loader is chosen, the callback receives FAIL.
            adLoader?.show(callback) ?: callback?.invoke(AdResult.FAIL)
        } else if(type == AdType.BANNER) {
            showBannerWhenInit = true
        }
    }

    /**
     * Gravity is stored even before init, so the replayed show uses it.
     */
    override fun showBanner(gravity: Int) {
        bannerGravity = gravity
        if (isInitComplete) {
            bannerAd?.show(gravity)
        } else {
            showBannerWhenInit = true
        }
    }

    override fun showDebugger(activity: Activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger()
    }

    override fun showNative(params: NativeAdParams) {
        nativeAd?.showWithParams(params)
    }

    /**
     * While the field firstLaunch is still true, calls without the flag show nothing. A call with
     * firstLaunch=true clears the field, then shows a loaded ad or passes a 3000 ms delay to the
     * loader. Later calls show only an ad that is already loaded.
     */
    fun showSplashIfAvailable(firstLaunch: Boolean = false) {
        if(disableAds.contains(AdType.SPLASH)) {
            return
        }
        splashAd2?.also {
            if(firstLaunch) {
                Ads.firstLaunch = false
            }
            if(!Ads.firstLaunch) {
                if (it.isLoaded()) {
                    it.show()
                } else if (firstLaunch) {
                    it.setShowDelay(3000L)
                }
            }
        } ?: splashAd?.also {
            if(firstLaunch) {
                Ads.firstLaunch = false
            }
            if(!Ads.firstLaunch) {
                if (it.isLoaded()) {
                    it.show()
                } else if (firstLaunch) {
                    it.delayShowBy(3000L)
                }
            }
        }
    }

    override fun skipSplashAdOnce() {
        skipSplashAdOnce = true
    }

    /**
     * The remote flag, or null when the value is missing or neither "true" nor "false".
     */
    private fun getRemoteBoolean(key: String): Boolean? =
        SdkX.getOnlineParamInternal(key).toBooleanStrictOrNull()

    /**
     * Shows only an already loaded hot interstitial. In this object the only load for it is
     * loadHotInterstitial.
     */
    fun showHotInterstitialIfAvailable() {
        hotInterstitialAd?.takeIf { it.isLoaded() }?.show()
    }

    fun loadHotInterstitial() {
        hotInterstitialAd?.loadAd()
    }
}
