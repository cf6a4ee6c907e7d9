package com.ixtafen.sdkx

@InternalApi
internal var adsComponent: AdsComponent? = null

@InternalApi
internal var sdkXComponent: SdkXComponent? = null

@InternalApi
fun injectAdsComponent(adsComponent: AdsComponent) {
    com.ixtafen.sdkx.adsComponent = adsComponent
}

@InternalApi
fun injectSdkXComponent(sdkXComponent: SdkXComponent) {
    com.ixtafen.sdkx.sdkXComponent = sdkXComponent
}

/**
 * The injected component; a do-nothing one until it is injected. Read on each call, because a host
 * may read it before the start-up provider has injected it.
 */
@OptIn(InternalApi::class)
val Ads: AdsComponent get() =
    adsComponent ?: object : AdsComponent {  }

/**
 * Same as Ads.
 */
@OptIn(InternalApi::class)
val SdkX: SdkXComponent get() =
    sdkXComponent ?: object : SdkXComponent {  }
