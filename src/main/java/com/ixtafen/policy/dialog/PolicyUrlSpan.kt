package com.ixtafen.policy.dialog

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.text.style.URLSpan
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.dialog.fragment.DFBuilder

/**
 * A link of the consent dialog that opens the policy (or, for a URL naming "term", the terms) in
 * PrivatePolicyContentDialog, with the account the builder's bundle holds ("PolicyAccount",
 * "PolicyCustomAccount" and "PolicyEmail"); without one, the account of the publish area.
 */
internal class PolicyUrlSpan(private val builder: DFBuilder?, private val span: URLSpan, url: String) : URLSpan(url) {
    override fun onClick(widget: View) {
        showContent(builder?.context ?: widget.context, span.url, builder?.bundle ?: Bundle())
    }

    companion object {
        fun showContent(context: Context, url: String, bundle: Bundle) {
            val cn = bundle.getInt("PublishArea", EwPolicySDK.publishArea) == EwPolicySDK.CN_CHINA
            var host = context
            while (host !is FragmentActivity && host is ContextWrapper) host = host.baseContext
            val account = EwPolicySDK.PolicyAccountType.values().firstOrNull { it.id == bundle.getInt("PolicyAccount") }
            PrivatePolicyContentDialog.Builder(if (host is FragmentActivity) host else context).apply {
                setContentType(if (url.contains("term")) 2 else 1)
                setPolicyAccount(account ?: if (cn) EwPolicySDK.PolicyAccountType.MAINLAND_CHINA else EwPolicySDK.PolicyAccountType.GP_IXTAFEN)
                val customAccount = bundle.getString("PolicyCustomAccount")
                val email = bundle.getString("PolicyEmail")
                if (customAccount != null && email != null) setCustomPolicyAccount(customAccount, email, cn)
            }.show()
        }
    }
}

/**
 * replaceURLSpan()'s replacement: every link opens the SDK's own viewer with the area's account.
 */
internal object DefaultUrlSpanReplacer : (URLSpan) -> URLSpan? {
    override fun invoke(span: URLSpan): URLSpan = PolicyUrlSpan(null, span, span.url)
}
