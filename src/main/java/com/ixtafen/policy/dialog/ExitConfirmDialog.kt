/*
 * Shows a two-button confirmation when the user tries to leave real-name authentication: continue
 * reopens the authentication dialog, and exit reports the exit and clears the saved state. The
 * Builder keeps the RealNameAuthListener and RealNameProvider in slots 2 and 3 of the shared
 * dialog state array, so they survive a save and restore. create() wraps the listener in a click
 * handler that the dialog runs before dismissing itself.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.PolicyDialogRegistry
import com.ixtafen.policy.dialog.fragment.StateDialogFragment
import listeners.RealNameAuthListener
import listeners.RealNameProvider

internal class ExitConfirmDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {
    private var fragment: StateDialogFragment? = null
    private var clickListener: View.OnClickListener? = null

    init {
        setContentView(R.layout.ew_policy_dialog_auth_exit_confirm)
        findViewById<View?>(R.id.ew_policy_continue)?.setOnClickListener(this)
        findViewById<View?>(R.id.ew_policy_exit)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Returning true consumes every key, Back included, so only the two buttons close the
        // dialog.
        setOnKeyListener { _, _, _ -> true }
    }

    internal class Builder(context: Context): DFBuilder(context, PolicyDialogRegistry.exitConfirmDialog) {
        private var onExitListener: RealNameAuthListener? = null
        private var provider: RealNameProvider? = null

        /**
         * Puts the listener and provider back from slots 2 and 3 before the base restore; a slot
         * holding null or another type is skipped.
         */
        override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
            (dialogInstance.stateArray[2] as? RealNameAuthListener)?.let { setListener(it) }
            (dialogInstance.stateArray[3] as? RealNameProvider)?.let { setProvider(it) }
            return super.onRestoreDialogInstanceState(savedInstanceState)
        }

        override fun onSaveDialogInstanceState(): Bundle {
            dialogInstance.stateArray[2] = onExitListener
            dialogInstance.stateArray[3] = provider
            return super.onSaveDialogInstanceState()
        }

        fun setListener(clickListener: RealNameAuthListener?): Builder {
            onExitListener = clickListener
            return this
        }

        fun setProvider(provider: RealNameProvider?): Builder {
            this.provider = provider
            return this
        }

        override fun create(extras: Bundle): ExitConfirmDialog {
            val listener = onExitListener
            // The listener is captured at create time, but the provider is read from the builder
            // only when a button is clicked.
            val onExitClickListener = View.OnClickListener { view ->
                handleClick(this, view, listener, extras)
            }

            return ExitConfirmDialog(context).apply {
                fragment = dialogFragment
                clickListener = onExitClickListener
            }
        }

        companion object {
            private fun handleClick(builder: Builder, view: View?, listener: RealNameAuthListener?, extras: Bundle) {
                when (view?.id) {
                    R.id.ew_policy_continue -> {
                        // Resets the auth dialog's showing flag, then passes the same extras on,
                        // so settings such as CloseAuthMode carry over to the new dialog.
                        PolicyDialogRegistry.realNameAuthDialog.isShowing = false
                        RealNameAuthDialog.Builder(builder.context).apply {
                            listener?.let { setListener(it) }
                            builder.provider?.let { setProvider(it) }
                        }.putBundle(extras).show()
                    }
                    R.id.ew_policy_exit -> {
                        // The "UnAuth" auth_mode property is recorded unless the extras set
                        // CloseAuthMode to true; a missing key counts as false.
                        if (!extras.getBoolean("CloseAuthMode", false)) {
                            EwEventSDK.YIFAN.setUserProperty(builder.context, "auth_mode", "UnAuth")
                        }

                        listener?.onExit()
                        // Emptying the state array drops the stored listener and provider, so a
                        // later restore applies neither.
                        builder.dialogInstance.stateArray.fill(null)
                        PolicyDialogRegistry.realNameAuthDialog.isShowing = false
                    }
                }
            }
        }
    }

    override fun onClick(view: View?) {
        clickListener?.onClick(view)
        // The caller's handler runs first. The fragment then dismisses, with dismiss() as the
        // fallback when there is no fragment or its call yields null.
        fragment?.dismissOnShowing() ?: dismiss()
    }
}
