/*
 * Shows a policy dialog whose HTML message is filled in with an opening sentence and an age. One
 * of two string resources is chosen by an IAP flag. The nested builder reads these three settings
 * from a Bundle and writes defaults back for any missing key. Only then does it build the views,
 * since the message is formatted from those fields. Either button closes the dialog, and the
 * builder logs a popup event when it is told the dialog is not showing.
 */
package app.policy

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.PolicyDialogRegistry
import com.ixtafen.policy.dialog.fragment.StateDialogFragment

class SchoolAgeDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {
    private var iap: Boolean = false
    /**
     * This is the age used when the bundle has no Age key; the builder's getInt fallback repeats
     * the same 8.
     */
    private var age: Int = 8
    private var openingSentence: String = DEFAULT_OPENING_SENTENCE
    private var fragment: StateDialogFragment? = null

    companion object {
        private const val KEY_AGE = "Age"
        private const val KEY_IAP = "IAP"
        private const val KEY_OPENING_SENTENCE = "OpeningSentence"
        private const val DEFAULT_OPENING_SENTENCE = "本游戏是一款休闲类游戏"

        /**
         * It returns true for every key, so the key listener swallows back presses and the dialog
         * cannot be cancelled that way either.
         */
        private fun consumeKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent?) = true
    }

    private fun setupViews() {
        setContentView(R.layout.ew_policy_dialog_school_age)
        findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        setOnKeyListener { dialog, keyCode, event ->
            return@setOnKeyListener consumeKey(
                dialog,
                keyCode,
                event
            )
        }
        findViewById<TextView>(R.id.ew_policy_school_age_msg).run {
            // LinkMovementMethod makes the links in the parsed HTML respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
            // Both string resources receive the opening sentence and the age as format arguments,
            // in that order, before the result is parsed as HTML.
            text = toSpannedText(
                this@SchoolAgeDialog.context.resources.getString(
                    if (iap)
                        R.string.ew_policy_school_age_msg_iap
                    else
                        R.string.ew_policy_school_age_msg, openingSentence, age
                )
            )
        }
    }

    private fun toSpannedText(html: String): CharSequence {
        // On API 24 and above, FROM_HTML_MODE_LEGACY gives the same parsing as the older
        // single-argument call, which is deprecated there.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(html)
        }
    }

    override fun onClick(v: View?) {
        // When fragment is null, the dialog dismisses itself directly.
        fragment?.dismissOnShowing() ?: run { dismiss() }
    }

    class SchoolAgeDialogBuilder : DFBuilder {
        constructor(context: Context) : super(
                context,
                PolicyDialogRegistry.schoolAgeDialog
        )

        constructor(context: FragmentActivity) : super(
                context,
                PolicyDialogRegistry.schoolAgeDialog
        )

        public override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): SchoolAgeDialogBuilder {
            super.setOnDismissListener(onDismissListener)
            return this
        }

        override fun create(bundle: Bundle): Dialog {
            val dialog = SchoolAgeDialog(context)
            // Each setting is either taken from the bundle or written into it. With an empty
            // bundle, the bundle ends up holding Age 8, IAP false and the default sentence.
            if (bundle.containsKey(KEY_AGE)) {
                dialog.age = bundle.getInt(KEY_AGE, 8)
            } else {
                bundle.putInt(KEY_AGE, dialog.age)
            }
            if (bundle.containsKey(KEY_OPENING_SENTENCE)) {
                dialog.openingSentence =
                        bundle.getString(KEY_OPENING_SENTENCE, DEFAULT_OPENING_SENTENCE)
            } else {
                bundle.putString(KEY_OPENING_SENTENCE, dialog.openingSentence)
            }
            if (bundle.containsKey(KEY_IAP)) {
                dialog.iap = bundle.getBoolean(KEY_IAP, false)
            } else {
                bundle.putBoolean(KEY_IAP, dialog.iap)
            }
            // This must come after the three fields are assigned, because the message text is
            // formatted from them.
            dialog.setupViews()
            return dialog
        }

        override fun onDialogShow(show: Boolean, dialog: Dialog) {
            // The event is logged only for a false show value, and the base class is notified in
            // both cases.
            if (!show) {
                EwEventSDK.YIFAN.logEvent(
                    context, "popup_window", mapOf(
                        "popup_id" to "schoolAge"
                    )
                )
            }
            super.onDialogShow(show, dialog)
        }
    }
}
