/*
 * Shows the privacy policy text full screen in a WebView, with a close button. The Builder records
 * each option (colours, a built-in or custom account, the content type) as a key in its Bundle.
 * The create method reads whichever keys are present and applies them to a PolicyContentBuilder
 * obtained from EwPolicySDK. Only then does the dialog inflate its layout and load the built HTML.
 * A popup event is logged on the first show.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity

import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import com.ixtafen.policy.builder.PolicyContentBuilder
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.PolicyDialogRegistry
import com.ixtafen.policy.dialog.fragment.StateDialogFragment

/**
 * 用来显示隐私政策内容的dialog
 */
class PrivatePolicyContentDialog private constructor(context: Context) : Dialog(context, R.style.EwPolicyFullScreenDialog) {
    private var fragment: StateDialogFragment? = null

    /**
     * Created per dialog, so the settings applied in create affect only this instance.
     */
    private val builder: PolicyContentBuilder = EwPolicySDK.createPolicyContent(context)

    /**
     * Layout inflation happens here rather than in init, so it must run after the builder is
     * configured. The HTML comes from builder.build() and is loaded with a null base URL.
     */
    private fun loadContent() {
        setContentView(R.layout.ew_policy_content)
        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener { view: View -> onCloseClicked(view) }
        val wv = findViewById<WebView>(R.id.ew_policy_content)
        wv.loadDataWithBaseURL(null, builder.build(), "text/html", "UTF-8", null)
    }

    /**
     * Uses the fragment's dismissal when a fragment is attached, or else dismisses the dialog
     * directly.
     */
    private fun onCloseClicked(view: View) {
        fragment?.dismissOnShowing() ?: dismiss()
    }

    class Builder : DFBuilder {
        /**
         * 为支持屏幕旋转，方法已废弃
         */
        @Deprecated(
            "为支持屏幕旋转，建议传入fragmentActivity",
            replaceWith = ReplaceWith("(activity)")
        )
        constructor(context: Context) : super(
            context,
            PolicyDialogRegistry.privatePolicyContentDialog
        )
        constructor(context: FragmentActivity) : super(
            context,
            PolicyDialogRegistry.privatePolicyContentDialog
        )

        /**
         * 设置文字颜色
         */
        fun setTextColor(colorValue: Int): Builder {
            // Options are stored in the Bundle rather than in fields, and create reads them back
            // from the Bundle it is given.
            bundle.putInt("PolicyTextColor", colorValue)
            return this
        }

        /**
         * 设置背景颜色
         */
        fun setBackgroundColor(colorValue: Int): Builder {
            bundle.putInt("PolicyBgColor", colorValue)
            return this
        }

        /**
         * 选择内置账号信息
         */
        fun setPolicyAccount(account: EwPolicySDK.PolicyAccountType): Builder {
            bundle.putInt("PolicyAccount", account.id)
            return this
        }

        /**
         * 自定义公司信息
         */
        fun setCustomPolicyAccount(account: String, email: String, isCNAccount: Boolean): Builder {
            // All three values are written together, and create applies them only when both the
            // account key and the email key exist.
            bundle.putString("PolicyCustomAccount", account)
            bundle.putString("PolicyEmail", email)
            bundle.putBoolean("PolicyIsCNAccount", isCNAccount)
            return this
        }

        /**
         * 设置需要显示的隐私协议内容
         */
        fun setContentType(@PolicyContentBuilder.ContentType type: Int): Builder {
            bundle.putInt("PolicyContentType", type)
            return this
        }

        override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): Builder {
            super.setOnDismissListener(onDismissListener)
            return this
        }

        /**
         * Each option is applied only if its key exists. As a result, the getInt defaults here are
         * never used for those keys, and unset options keep the PolicyContentBuilder's own values.
         */
        override fun create(bundle: Bundle): Dialog {
            val dialog = PrivatePolicyContentDialog(context)
            if (bundle.containsKey("PolicyTextColor")) {
                dialog.builder.setForeColor(bundle.getInt("PolicyTextColor", 0x3D3D3D))
            }
            if (bundle.containsKey("PolicyBgColor")) {
                dialog.builder.setBgColor(bundle.getInt("PolicyBgColor", -1))
            }
            if (bundle.containsKey("PolicyAccount")) {
                val name = bundle.getInt("PolicyAccount", 0)
                var account: EwPolicySDK.PolicyAccountType? = null
                // Searches the enum constants in order for the one whose id matches the stored id.
                // If none matches, account stays null and the account type is left unset.
                for (accountType in EwPolicySDK.PolicyAccountType.values()) {
                    if (accountType.id == name) {
                        account = accountType
                        break
                    }
                }
                if (account != null) {
                    dialog.builder.setAccountType(account)
                }
            }
            // Runs after the built-in account step, so when both were set, setAccount is the later
            // call on the builder.
            if (bundle.containsKey("PolicyCustomAccount") && bundle.containsKey("PolicyEmail")) {
                val name = bundle.getString("PolicyCustomAccount", "")
                val email = bundle.getString("PolicyEmail", "")
                val isCN = bundle.getBoolean("PolicyIsCNAccount", false)
                dialog.builder.setAccount(name, email, isCN)
            }
            if (bundle.containsKey("PolicyContentType")) {
                dialog.builder.setDocumentType(bundle.getInt("PolicyContentType", 1))
            }
            // Must come last, because it builds the HTML and every setting above has to be in
            // place first.
            dialog.loadContent()
            return dialog
        }

        /**
         * Logging only when not rebuilding keeps a recreated dialog from counting as a new popup.
         */
        override fun onDialogShow(rebuild: Boolean, dialog: Dialog) {
            if (!rebuild) {
                EwEventSDK.YIFAN.logEvent(context, "popup_window", mapOf("popup_id" to "PolicyContent"))
            }
            super.onDialogShow(rebuild, dialog)
        }
    }
}
