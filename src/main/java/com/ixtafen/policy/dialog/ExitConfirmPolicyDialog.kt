/*
 * Shows a confirmation when the user declines the privacy policy: back reopens
 * PrivatePolicyDialog, and exit reports the exit through OnPrivatePolicyClickListener and clears
 * the saved state. The Builder stores the listener and an optional URLSpan replacement function in
 * slots 2 and 3 of the dialog state array, and it records the publish area in its bundle. create()
 * settles the publish area, installs a ClickHandler and only then calls refresh(), which inflates
 * the layout and picks the CN or _gp strings for that area.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.PolicyDialogRegistry
import com.ixtafen.policy.dialog.fragment.StateDialogFragment
import android.text.style.URLSpan
import policy.OnPrivatePolicyClickListener

internal class ExitConfirmPolicyDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {
    /**
     * Starts as the SDK-wide area; create() may replace it from the extras before refresh() reads
     * it.
     */
    private var publishArea: Int = EwPolicySDK.publishArea
    private var fragment: StateDialogFragment? = null
    private var clickListener: ClickHandler? = null

    /**
     * Must run after publishArea is final, because it sets the content view and all four texts
     * from that value; create() calls it last.
     */
    private fun refresh() {
        setContentView(R.layout.ew_policy_dialog_policy_exit_confirm)

        // CN_CHINA selects the CN strings. Any other area selects the _gp variants.
        val cn = EwPolicySDK.CN_CHINA == publishArea
        findViewById<TextView>(R.id.ew_exit_confirm_title).setText(
            if (cn) R.string.ew_policy_exit_policy_confirm_title
            else R.string.ew_policy_exit_policy_confirm_title_gp
        )
        findViewById<TextView>(R.id.ew_exit_confirm_desc).setText(
            if (cn) R.string.ew_policy_exit_policy_confirm_msg
            else R.string.ew_policy_exit_policy_confirm_msg_gp
        )
        findViewById<TextView>(R.id.ew_policy_back).setText(
            if (cn) R.string.ew_policy_back
            else R.string.ew_policy_back_gp
        )
        findViewById<TextView>(R.id.ew_policy_exit).setText(
            if (cn) R.string.ew_policy_exit_game
            else R.string.ew_policy_exit_game_gp
        )

        findViewById<View?>(R.id.ew_policy_back)?.setOnClickListener(this)
        findViewById<View?>(R.id.ew_policy_exit)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Consuming every key keeps Back from closing the dialog, so only the buttons end it.
        setOnKeyListener { _, _, _ -> true }
    }

    internal class Builder(context: Context): DFBuilder(context, PolicyDialogRegistry.exitConfirmPolicyDialog) {
        private var replaceSpanFunc: Function1<URLSpan, URLSpan?>? = null

        private var onExitListener: OnPrivatePolicyClickListener? = null

        override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
            (dialogInstance.stateArray[2] as? OnPrivatePolicyClickListener)?.let { setListener(it) }
            (dialogInstance.stateArray[3] as? Function1<URLSpan, URLSpan?>)?.let { replaceURLSpan(it) }
            return super.onRestoreDialogInstanceState(savedInstanceState)
        }

        override fun onSaveDialogInstanceState(): Bundle {
            dialogInstance.stateArray[2] = onExitListener
            dialogInstance.stateArray[3] = replaceSpanFunc
            return super.onSaveDialogInstanceState()
        }

        fun replaceURLSpan(func: Function1<URLSpan, URLSpan?>?): Builder {
            replaceSpanFunc = func
            return this
        }

        fun setListener(clickListener: OnPrivatePolicyClickListener?): Builder {
            onExitListener = clickListener
            return this
        }

        fun setPublishArea(@EwPolicySDK.PublishArea publishArea: Int): Builder {
            bundle.putInt("PublishArea", publishArea)
            return this
        }

        override fun create(extras: Bundle): ExitConfirmPolicyDialog {
            // Copied to locals so the handler keeps the values set at create time, even if the
            // builder's setters are called again later.
            val replaceSpanFunc = this.replaceSpanFunc
            val onExitListener = this.onExitListener

            val clickListener = object : ClickHandler {
                override fun onClick(view: View?): Boolean {
                    when(view?.id) {
                        R.id.ew_policy_back -> {
                            // Resets the policy dialog's showing flag before a new
                            // PrivatePolicyDialog is given the same listener, span function and
                            // extras.
                            PolicyDialogRegistry.privatePolicyDialog.isShowing = false

                            PrivatePolicyDialog.Builder(context).apply {
                                onExitListener?.let { setOnPrivatePolicyClickListener(it) }
                                replaceSpanFunc?.let { replaceURLSpan(it) }
                            }.putBundle(extras).show()
                            return true
                        }
                        R.id.ew_policy_exit -> {
                            onExitListener?.onExit()
                            // Clearing the array drops the stored listener and span function, so a
                            // later restore applies neither.
                            dialogInstance.stateArray.fill(null)
                            PolicyDialogRegistry.privatePolicyDialog.isShowing = false
                            return true
                        }
                        else -> return true
                    }
                }
            }

            return ExitConfirmPolicyDialog(context).apply {
                fragment = dialogFragment
                // An area set through setPublishArea wins. Otherwise the current default is
                // written into extras, so the PrivatePolicyDialog opened by back gets the same
                // area: with no key and an SDK area of CN_CHINA, this dialog shows CN strings and
                // the reopened dialog receives PublishArea=CN_CHINA.
                if (extras.containsKey("PublishArea")) {
                    publishArea = extras.getInt("PublishArea", EwPolicySDK.publishArea)
                } else {
                    extras.putInt("PublishArea", publishArea)
                }
                this.clickListener = clickListener
                refresh()
            }
        }
    }

    override fun onClick(view: View?) {
        // Dismisses only on a true result. Every branch of the handler built in create() returns
        // true, so any click closes the dialog, and with no handler nothing is dismissed.
        if (clickListener?.onClick(view) == true) {
            fragment?.dismissOnShowing() ?: dismiss()
        }
    }
}
