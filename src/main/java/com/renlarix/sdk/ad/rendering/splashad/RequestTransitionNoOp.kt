/*
 * Transition action whose invocation does nothing, usable wherever a () -> Unit is required.
 */
package com.renlarix.sdk.ad.rendering.splashad

internal object RequestTransitionNoOp : () -> Unit {
    override operator fun invoke() = performAction()
    fun performAction() = Unit
}
