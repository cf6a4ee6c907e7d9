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
 * Resolved on first read; injecting a component afterwards leaves Ads unchanged.
 */
@OptIn(InternalApi::class)
val Ads: AdsComponent by lazy {
    adsComponent ?: object : AdsComponent {  }
}

/**
 * Same first-read capture as Ads.
 */
@OptIn(InternalApi::class)
val SdkX: SdkXComponent by lazy {
    sdkXComponent ?: object : SdkXComponent {  }
}
