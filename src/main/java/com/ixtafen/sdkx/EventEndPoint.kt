package com.ixtafen.sdkx

/**
 * Where an analytics event or user property is sent.
 */
enum class EventEndPoint {
    YF, FIREBASE, UMENG, ADJUST
}
