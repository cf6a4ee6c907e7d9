/*
 * Callable action that reveals the splash controller's web view and removes the placeholder image
 * from its parent.
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renlarix.sdk.StabilityHelper
import com.renlarix.sdk.exception.ExceptionHandlingStrategy

internal class RequestTransitionAction(
    private val imageView: ImageView?,
    private val controller: SplashAdController
) : () -> Unit {
    /**
     * Invoking the object runs performAction directly.
     */
    override operator fun invoke() = performAction()

    // Shows the web view and detaches the placeholder image; failures are logged and ignored
    fun performAction() {
        val strategy = ExceptionHandlingStrategy.LogAndIgnore
        try {
            // Visibility is set first, so the web view is still shown when imageView is null or
            // has no parent; the removal step then does nothing.
            controller.webView.visibility = View.VISIBLE
            (imageView?.parent as? ViewGroup)?.removeView(imageView)
        } catch (e: Throwable) {
            when (strategy) {
                ExceptionHandlingStrategy.LogAndIgnore -> StabilityHelper.logException("[Automatically caught]", e)
                ExceptionHandlingStrategy.Ignore -> Unit
            }
        }
    }
}
