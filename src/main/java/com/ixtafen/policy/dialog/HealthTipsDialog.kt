/*
 * Shows a health tips dialog that can only be closed through its two buttons, and notifies a
 * listener once it closes. The Builder is a DFBuilder tied to the registry's health tips entry. It
 * creates the dialog, hands it the hosting fragment and the listener, and logs a popup event on
 * the first show. Across state saves the listener is kept in slot 2 of the dialog instance's state
 * array, so a rebuilt dialog gets the same one.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.PolicyDialogRegistry
import com.ixtafen.policy.dialog.fragment.StateDialogFragment

import listeners.HealthTipsListener

class HealthTipsDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog),
    View.OnClickListener {
    companion object {
        /**
         * True while the dialog shows, as the registry records it.
         */
        val enabled: Boolean
            get() = PolicyDialogRegistry.healthTipsDialog.isShowing
    }

    private var fragment: StateDialogFragment? = null

    private var listener: HealthTipsListener? = null

    /**
     * Both buttons share onClick, and outside touches are ignored; with the key listener below,
     * those buttons are the only way to close the dialog.
     */
    init {
        setContentView(R.layout.ew_policy_dialog_health_tips)
        findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Consume every key event, so the back key cannot close the dialog
        setOnKeyListener { _, _, _ -> true }
    }

    /**
     * Dismisses through the fragment when one is attached, or falls back to dismiss() when
     * fragment is null, then notifies the listener. Either button gives the same result.
     */
    override fun onClick(view: View?) {
        fragment?.dismissOnShowing() ?: dismiss()
        listener?.onDismiss()
    }

    class Builder : DFBuilder {
        /**
         * 为支持屏幕旋转，方法已废弃
         */
        @Deprecated(
            "为支持屏幕旋转，方法已废弃",
            replaceWith = ReplaceWith("(activity)")
        )
        constructor(context: Context) : super(context, PolicyDialogRegistry.healthTipsDialog)

        constructor(context: FragmentActivity) : super(context, PolicyDialogRegistry.healthTipsDialog)

        fun setListener(listener: HealthTipsListener): Builder {
            this.listener = listener
            return this
        }

        override fun create(bundle: Bundle): Dialog {
            val dialog = HealthTipsDialog(context)
            dialog.fragment = dialogFragment
            dialog.listener = listener
            return dialog
        }

        /**
         * The event is logged only for a fresh show, so a dialog that is rebuilt after recreation
         * is not counted as a second popup.
         */
        override fun onDialogShow(rebuild: Boolean, dialog: Dialog) {
            if (!rebuild) {
                EwEventSDK.YIFAN.logEvent(context, "popup_window", mapOf("popup_id" to "non_gametime"))
            }
            super.onDialogShow(rebuild, dialog)
        }

        /**
         * Reads the listener back before the base restore runs. The hard cast means slot 2 must
         * hold a HealthTipsListener or null.
         */
        override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
            listener = dialogInstance.stateArray[2] as HealthTipsListener?
            return super.onRestoreDialogInstanceState(savedInstanceState)
        }

        override fun onSaveDialogInstanceState(): Bundle {
            dialogInstance.stateArray[2] = listener
            return super.onSaveDialogInstanceState()
        }

        private var listener: HealthTipsListener? = null
    }
}
