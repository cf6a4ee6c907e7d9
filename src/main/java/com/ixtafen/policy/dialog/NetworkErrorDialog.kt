/*
 * Shows a network-unavailable dialog with a dismiss button and a button that opens the system
 * settings screen. The Builder is a DFBuilder tied to the registry's network error entry, and it
 * creates the dialog with its hosting fragment and listener. Its isNetworkAvailable lets a caller
 * check reachability and show the dialog in one call. A popup event is logged on the first show,
 * and the listener is carried in slot 2 of the dialog instance's state array across state saves.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.PolicyDialogRegistry
import com.ixtafen.policy.dialog.fragment.StateDialogFragment
import com.safedk.android.utils.Logger

import listener.NetworkErrorListener

import utils.NetworkChecker

/**
 * 网络不可用提示弹窗
 */
class NetworkErrorDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog),
    View.OnClickListener {
    companion object {
        private var enabled: Boolean = PolicyDialogRegistry.networkErrorDialog.isShowing

        private var enabledSwitch: Boolean = false

        fun setEnabled(enabled: Boolean) {
            enabledSwitch = enabled
        }

        // Starts the activity, logging the call through SafeDK
        @JvmStatic
        fun safedkStartActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent is ignored and no activity starts, but the log line above is written
            // either way.
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

    private var fragment: StateDialogFragment? = null

    private var listener: NetworkErrorListener? = null

    init {
        setContentView(R.layout.ew_policy_dialog_network_error)
        findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_goto_setting)?.setOnClickListener(this)
    }

    /**
     * The ew_policy_i_know branch does nothing of its own, so both buttons end in the dismissal
     * after the when block. The settings button first logs a click event and opens the settings
     * activity.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ew_policy_i_know -> {
            }

            R.id.ew_policy_goto_setting -> {
                EwEventSDK.YIFAN.logEvent(context, "button_click", mapOf("button_id" to "goto_setting"))
                safedkStartActivity(context, Intent(Settings.ACTION_SETTINGS))
            }
        }
        // Goes through the fragment when one is attached, or else falls back to dismiss() on the
        // dialog itself.
        fragment?.dismissOnShowing() ?: dismiss()
    }

    class Builder : DFBuilder {
        /**
         * 为支持屏幕旋转，方法已废弃
         */
        @Deprecated(
            "为支持屏幕旋转，方法已废弃",
            replaceWith = ReplaceWith("(activity)")
        )
        constructor(context: Context) : super(context, PolicyDialogRegistry.networkErrorDialog)

        constructor(context: FragmentActivity) : super(context, PolicyDialogRegistry.networkErrorDialog)

        override fun create(bundle: Bundle): Dialog {
            val dialog = NetworkErrorDialog(context)
            dialog.fragment = dialogFragment
            dialog.listener = listener
            return dialog
        }

        /**
         * 网络是否可用
         */
        fun isNetworkAvailable(): Boolean {
            if (NetworkChecker.isReachable(context)) {
                return true
            }
            show()
            return false
        }

        fun setListener(listener: NetworkErrorListener): Builder {
            this.listener = listener
            return this
        }

        override fun onDialogDismiss(forRebuild: Boolean, dialog: DialogInterface) {
            super.onDialogDismiss(forRebuild, dialog)
        }

        /**
         * Skipping the log on rebuild keeps a dialog recreated after rotation from being counted
         * as a second popup.
         */
        override fun onDialogShow(rebuild: Boolean, dialog: Dialog) {
            if (!rebuild) {
                EwEventSDK.YIFAN.logEvent(context, "popup_window", mapOf("popup_id" to "networkError"))
            }
            super.onDialogShow(rebuild, dialog)
        }

        /**
         * The safe cast leaves the listener null if slot 2 holds anything else. The listener is
         * read before the base restore runs.
         */
        override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
            listener = dialogInstance.stateArray[2] as? NetworkErrorListener
            return super.onRestoreDialogInstanceState(savedInstanceState)
        }

        override fun onSaveDialogInstanceState(): Bundle {
            dialogInstance.stateArray[2] = listener
            return super.onSaveDialogInstanceState()
        }

        /**
         * Overridden only to narrow the return type to this Builder, so calls can be chained.
         */
        override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): Builder {
            super.setOnDismissListener(onDismissListener)
            return this
        }

        override fun setOnShowListener(onShowListener: DialogInterface.OnShowListener): Builder {
            super.setOnShowListener(onShowListener)
            return this
        }

        private var listener: NetworkErrorListener? = null
    }
}
