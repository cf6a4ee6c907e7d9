/*
 * Real-name check dialog for a name and an ID number. Its Builder creates the dialog and hands it
 * a click handler that captures the listener and provider. On submit, a passing number is stored
 * in the preference store and in PolicyState. On close, it opens ExitConfirmDialog with the same
 * listener, provider and bundle. Listener and provider cannot go into a Bundle, so the Builder
 * keeps them in stateArray slots 2 and 3 across save and restore.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.prefs.PrefFlagState
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.PolicyDialogRegistry
import com.ixtafen.policy.dialog.fragment.StateDialogFragment
import com.ixtafen.policy.util.LocalAuth
import listeners.RealNameAuthListener
import listeners.RealNameProvider
import tools.ToastHelper
import utils.PolicyState
import utils.PrefsProvider

/**
 * Real-name authentication: a name and an ID number. A well-formed number (LocalAuth) that the
 * provider, if any, does not refuse stores the birthday, the gender and the auth state; closing
 * asks in ExitConfirmDialog whether to leave. Only its buttons close it.
 */
class RealNameAuthDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {
    /**
     * The hosting fragment, if create found one; close() goes through it.
     */
    private var fragment: StateDialogFragment? = null
    private var clickListener: View.OnClickListener? = null

    init {
        setContentView(R.layout.ew_policy_dialog_real_name_auth)
        findViewById<View?>(R.id.ew_policy_submit)?.setOnClickListener(this)
        findViewById<View?>(R.id.ew_policy_close)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Returning true consumes both the down and the up of the back key, so the dialog's
        // default cancel never runs.
        setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
    }

    override fun onClick(view: View?) {
        clickListener?.onClick(view)
    }

    private fun close() {
        // With a fragment, dismissal goes through the fragment; with none, the dialog dismisses
        // itself.
        fragment?.dismissOnShowing() ?: dismiss()
    }

    class Builder : DFBuilder {
        private var listener: RealNameAuthListener? = null
        private var provider: RealNameProvider? = null

        @Deprecated("为支持屏幕旋转，方法已废弃", ReplaceWith("(activity)"))
        constructor(context: Context) : super(context, PolicyDialogRegistry.realNameAuthDialog)

        constructor(context: FragmentActivity) : super(context, PolicyDialogRegistry.realNameAuthDialog)

        fun setListener(listener: RealNameAuthListener?): Builder {
            this.listener = listener
            return this
        }

        fun setProvider(provider: RealNameProvider?): Builder {
            this.provider = provider
            return this
        }

        fun setChannel(channel: String?): Builder {
            bundle.putString("Channel", channel)
            return this
        }

        /**
         * Each call builds a new dialog. Copying listener and provider into locals fixes, for this
         * dialog's handler, the values set at that moment.
         */
        override fun create(bundle: Bundle): Dialog {
            val dialog = RealNameAuthDialog(context)
            dialog.fragment = dialogFragment
            val listener = listener
            val provider = provider
            dialog.clickListener = View.OnClickListener { view ->
                when (view?.id) {
                    R.id.ew_policy_submit -> {
                        val name = dialog.findViewById<EditText>(R.id.ew_policy_name_input).text.toString().trim()
                        val idNumber = dialog.findViewById<EditText>(R.id.ew_policy_id_card_input).text.toString().trim()
                        // An empty name skips parsing, so person stays null and the submit fails
                        // the same way as a malformed number.
                        val person = if (name.isEmpty()) null else LocalAuth.parseIdNumber(idNumber)
                        // state is null only when person is. Without a provider, a well-formed
                        // number counts as LocalIDCardNoAuth; a provider answer of UnAuth is
                        // refused below.
                        val state = person?.let { provider?.verify(name, idNumber) ?: EwPolicySDK.AuthState.LocalIDCardNoAuth }
                        if (person == null || state == null || state == EwPolicySDK.AuthState.UnAuth) {
                            ToastHelper.showToast(context, R.string.ew_policy_auth_failed)
                            return@OnClickListener
                        }
                        // person.first is the birthday in milliseconds. person.second is true for
                        // an even 17th digit, so a number whose 17th digit is 4 stores user_sex
                        // true.
                        PrefsProvider.getStore(context).edit()
                            .putLong("user_birthday", person.first)
                            .putBoolean("user_sex", person.second)
                            .putString("verified_id", idNumber)
                            .putInt("auth_state", state.value)
                            .apply()
                        // flag 4: the gender is known
                        val ps = PrefFlagState(context, "policy_state")
                        ps.addFlags(4L)
                        PolicyState.manager().register(ps)
                        PolicyState.updateAuthState(state)
                        ToastHelper.showToast(context, R.string.ew_policy_auth_succeed)
                        listener?.onSuccess()
                        // Every slot is emptied, 2 and 3 included, so a restore after this success
                        // finds no listener or provider there.
                        dialogInstance.stateArray.fill(null)
                        dialog.close()
                    }
                    R.id.ew_policy_close -> {
                        // Both dialogs share the bundle passed to create as well as the listener
                        // and provider, so the confirm dialog can act with the same settings.
                        dialog.close()
                        ExitConfirmDialog.Builder(context)
                            .setListener(listener)
                            .setProvider(provider)
                            .putBundle(bundle)
                            .show()
                    }
                }
            }
            return dialog
        }

        /** Slots 2 and 3, shared with ExitConfirmDialog, carry what a Bundle cannot hold. */
        override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
            (dialogInstance.stateArray[2] as? RealNameAuthListener)?.let { setListener(it) }
            (dialogInstance.stateArray[3] as? RealNameProvider)?.let { setProvider(it) }
            return super.onRestoreDialogInstanceState(savedInstanceState)
        }

        override fun onSaveDialogInstanceState(): Bundle {
            // The slots are filled before super builds its Bundle, so both are in place whenever a
            // saved state exists.
            dialogInstance.stateArray[2] = listener
            dialogInstance.stateArray[3] = provider
            return super.onSaveDialogInstanceState()
        }
    }
}
