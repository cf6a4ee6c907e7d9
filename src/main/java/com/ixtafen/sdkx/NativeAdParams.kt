package com.ixtafen.sdkx

/**
 * What showNative hands to the native ad; no field is read yet.
 */
class NativeAdParams
