package com.ixtafen.policy.util

import android.content.ActivityNotFoundException
import android.os.Bundle
import android.text.style.URLSpan
import android.view.View
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.dialog.PolicyUrlSpan

/**
 * A link that opens in the app that handles it; when none does (the dialogs' ew:// links), the
 * SDK's viewer shows the policy or terms of the overseas or mainland default account.
 */
internal class SafeURLSpan(url: String, private val overseas: Boolean) : URLSpan(url) {
    override fun onClick(widget: View) {
        try {
            super.onClick(widget)
        } catch (e: ActivityNotFoundException) {
            val area = if (overseas) EwPolicySDK.GP_OVERSEAS else EwPolicySDK.CN_CHINA
            PolicyUrlSpan.showContent(widget.context, url, Bundle().apply { putInt("PublishArea", area) })
        }
    }
}
