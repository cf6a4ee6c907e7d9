/*
 * Shows a privacy-policy consent dialog whose layout, link text and button arrangement depend on
 * the publish area. The nested Builder gathers options into a Bundle, and create rebuilds the
 * dialog from that Bundle, so the same dialog can be recreated after rotation. The listener and
 * span function cannot go into a Bundle, so they are kept in dialogInstance.stateArray slots 2 and
 * 3. create sets the fields and the click listener before it calls beforeCreate, because
 * beforeCreate reads them while it inflates and wires the views. An unchecked read checkbox blocks
 * acceptance and makes its background blink, driven by delayed Handler messages.
 */
package com.ixtafen.policy.dialog

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.PolicyDialogRegistry
import com.ixtafen.policy.dialog.fragment.StateDialogFragment
import com.ixtafen.policy.util.SafeURLSpan

import app.prefs.PrefFlagState

import policy.OnPrivatePolicyClickListener

import tools.ScreenInfo
import tools.ToastHelper
import utils.PolicyState

class PrivatePolicyDialog private constructor(context: Context):
    Dialog(context, R.style.PolicyDialog), Handler.Callback {

    /**
     * Defaults to the SDK-wide area; create replaces it with the Bundle's PublishArea when one is
     * present.
     */
    @EwPolicySDK.PublishArea
    private var publishArea: Int = EwPolicySDK.publishArea
    private var listener: View.OnClickListener? = null
    /**
     * Optional mapper applied to every URLSpan in the policy and checkbox text; see
     * replaceSafeSpan.
     */
    private var replaceSpanFunc: ((URLSpan) -> URLSpan?)?=null
    /**
     * OnLineCtrl stays only when the Bundle has no DisagreeState; updateDisagreeState then
     * resolves it from remote config.
     */
    private var disagreeState: EwPolicySDK.DisagreeState = EwPolicySDK.DisagreeState.OnLineCtrl
    /**
     * Starts true, so acceptance is allowed unless a visible checkbox is explicitly unchecked.
     */
    private var checked: Boolean = true
    private var checkBoxVisible: Boolean = false
    /**
     * Time of the last "please check the box" toast, used to show it at most once every 2000 ms.
     */
    private var lastToast: Long = 0L
    private var checkBg: View? = null
    private var animator: ObjectAnimator? = null
    /**
     * Created lazily in canAccept on the main looper, with this dialog as its callback.
     */
    private var handler: Handler? = null
    private var dialogFragment: StateDialogFragment?=null

    /**
     * Must run after create has copied the Bundle options into the fields, since each branch below
     * reads them.
     */
    private fun beforeCreate() {
        // The read checkbox is honoured only in the CN area; a request from any other area is
        // dropped here.
        checkBoxVisible = publishArea == EwPolicySDK.CN_CHINA && checkBoxVisible
        // With the checkbox hidden, checked is forced true so canAccept never blocks.
        this.checked = !checkBoxVisible || this.checked
        val layoutId = if (publishArea == EwPolicySDK.CN_CHINA) R.layout.ew_policy_dialog_private_policy else R.layout.ew_policy_dialog_private_policy_gp
        val footerId = if (publishArea == EwPolicySDK.CN_CHINA) R.string.ew_policy_private_policy_msg else R.string.ew_policy_pp_footer
        setContentView(layoutId)
        val agreeView= findViewById<View>(R.id.ew_policy_accept)
        val denyView= findViewById<View>(R.id.ew_policy_disagree)
        agreeView?.setOnClickListener(listener)
        denyView?.setOnClickListener(listener)
        setCanceledOnTouchOutside(false)
        // Consumes every key event, including Back, so the dialog can only be closed through its
        // buttons.
        setOnKeyListener { _, _, _->true }
        val policy = findViewById<TextView>(R.id.ew_policy_private_policy_msg)
        if(policy!=null) {
            policy.movementMethod = LinkMovementMethod.getInstance()
            var descStr = context.resources.getString(footerId)
            // Outside CN, link targets using this scheme are rewritten to the app's own package
            // name before parsing.
            if(publishArea!=EwPolicySDK.CN_CHINA) descStr = descStr.replace("ew://vendor.example".toRegex(), "ew://${context.packageName}")
            val descText = fromHtml(descStr) as SpannableStringBuilder
            // Each URLSpan is swapped in place, so clicks go through SafeURLSpan or the custom
            // mapper instead of the platform span.
            descText.getSpans(0, descText.length, URLSpan::class.java).forEach { span -> if (span != null) replaceSafeSpan(descText, span) }
            policy.text = descText
        }
        if(checkBoxVisible) {
            // The buttons row is the accept button's ConstraintLayout parent; its top margin
            // shrinks to make room for the checkbox, e.g. 36 px becomes 12 px.
            val buttons = if(agreeView==null) null else agreeView.parent as? ConstraintLayout
            val buttonsParams = buttons?.layoutParams as? ConstraintLayout.LayoutParams
            if(buttonsParams!=null){
                buttonsParams.topMargin /= 3
                buttons?.layoutParams = buttonsParams
            }
            val checkText = findViewById<TextView>(R.id.ew_policy_check_text)
            if(checkText!=null) {
                checkText.movementMethod = LinkMovementMethod.getInstance()
                val checkStr = context.resources.getString(R.string.ew_policy_private_policy_checkbox_text)
                val checkSpan = fromHtml(checkStr) as SpannableStringBuilder
                checkSpan.getSpans(0, checkSpan.length, URLSpan::class.java).forEach { span -> if (span != null) replaceSafeSpan(checkSpan, span) }
                checkText.text = checkSpan
            }
            val checkView = findViewById<View>(R.id.ew_policy_check)
            if(checkView!=null) {
                checkView.isSelected = checked
                checkView.visibility = View.VISIBLE
                checkView.setOnClickListener { v ->
                    v.isSelected = !v.isSelected
                    checked = v.isSelected
                    // Checking the box cancels any pending blink messages and a running blink, so
                    // the warning stops at once.
                    if(checked){
                        handler?.removeMessages(0)
                        if(animator?.isRunning==true)animator?.cancel()
                    }
                }
            }
            checkBg = findViewById<View>(R.id.ew_policy_check_bg)
            // Hidden until canAccept animates its alpha.
            checkBg?.visibility = View.INVISIBLE
        }
        val isCompactLayout = ScreenInfo.isCompactLayout(context)
        val isLargeScreen = ScreenInfo.isLargeScreen(context)
        // The disagree button may stay below accept only on screens that are neither compact nor
        // large.
        if(agreeView!=null && denyView!=null) updateDisagreeState(agreeView, denyView, disagreeState, !(isCompactLayout || isLargeScreen))
        // Compact layouts skip the height fitting below, so after this line isCompactLayout is
        // always false.
        if(isCompactLayout) return
        val desc = findViewById<View>(R.id.ew_desc) ?: return
        val descParent = desc.parent
        val descParams = desc.layoutParams
        if((desc is ScrollView) && descParent is ConstraintLayout && descParams is ConstraintLayout.LayoutParams) {
            val buttonsId = if(publishArea == EwPolicySDK.CN_CHINA) R.id.ew_policy_check else R.id.ew_buttons
            // Stops if the view that the description must end above is absent. That is the
            // checkbox in CN and the buttons row elsewhere.
            findViewById<View>(buttonsId)?: return
            val dialogWidth = context.resources.getDimension(if(isCompactLayout) R.dimen.ew_policy_dialog_width else R.dimen.ew_policy_dialog_land_width).toInt()
            // Measures against the full display height minus the status bar, i.e. the most the
            // dialog could get.
            val viewHeight = context.resources.displayMetrics.heightPixels - ScreenInfo.getStatusBarHeight(context)
            val oldHeight = descParams.matchConstraintMaxHeight
            // Height 0 with no max cap lets the constraint to the buttons decide how tall the
            // description may become in this trial measure.
            descParams.height = 0
            descParams.matchConstraintMaxHeight = 0
            descParams.bottomToTop = buttonsId
            descParent.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            descParent.measure(
                View.MeasureSpec.makeMeasureSpec(dialogWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY)
            )
            // Caps the scroll area at the smaller of the old cap and the measured room, e.g. old
            // 600 px and measured 420 px give 420 px, so the buttons stay on screen.
            descParams.matchConstraintMaxHeight = oldHeight.coerceAtMost(desc.measuredHeight)
            // Restores wrap-content sizing and removes the temporary bottom constraint, so short
            // text no longer stretches the dialog.
            descParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            descParent.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            descParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        }
    }

    /**
     * Returns true once the box is checked. Otherwise it throttles a toast and schedules the
     * checkbox background to blink, then returns false.
     */
    private fun canAccept(): Boolean {
        if(checked) return true
        val curTime = System.currentTimeMillis()
        if(curTime - lastToast > 2000) {
            ToastHelper.showToast(context, R.string.ew_policy_private_policy_checkbox_toast)
            lastToast = curTime
        }
        val checkBg = checkBg?:return false
        // Reuses the existing animator, cancelling it if it is mid-run. A new one runs alpha
        // 0,1,0,1,0,1,0, which gives three blinks in 1300 ms.
        val animator = animator?. apply {if(isRunning) cancel()} ?: let {
            ObjectAnimator.ofFloat(checkBg, "alpha", 0f, 1f, 0f, 1f, 0f, 1f, 0f).apply {
                duration = 1300
                addListener(CheckBgListener(checkBg))
            }
        }
        val handler = handler ?: let { Handler(Looper.getMainLooper(), this).also { handler = it } }
        this.animator = animator
        // The animator is not started here. handleMessage starts it at 1500 ms and again at 4300
        // ms, so the user sees two rounds of blinks unless the box gets checked first.
        handler.sendEmptyMessageDelayed(0, 1500)
        handler.sendEmptyMessageDelayed(0, 4300)
        return false
    }

    /**
     * Builds the dialog through a Bundle so it can be rebuilt after rotation. Listener and span
     * function travel separately through dialogInstance.stateArray.
     */
    class Builder: DFBuilder {
        /**
         * Neither field can go into the Bundle; onSaveDialogInstanceState parks both in
         * stateArray.
         */
        private var listener: OnPrivatePolicyClickListener? = null
        private var replaceSpanFunc: ((URLSpan) -> URLSpan?)? = null

        @Deprecated("为支持屏幕旋转，方法已废弃", ReplaceWith("(activity)"))
        constructor(context: Context) : super(context, PolicyDialogRegistry.privatePolicyDialog)

        constructor(context: FragmentActivity) : super(context, PolicyDialogRegistry.privatePolicyDialog)

        fun setOnPrivatePolicyClickListener(listener: OnPrivatePolicyClickListener): Builder {
            this.listener = listener
            return this
        }

        fun replaceURLSpan(): Builder {
            return replaceURLSpan(DefaultUrlSpanReplacer)
        }

        fun replaceURLSpan(func: (URLSpan) -> URLSpan?): Builder {
            replaceSpanFunc = func
            return this
        }

        /**
         * Stores the custom account and email for PolicyUrlSpan, then wraps each link in a
         * PolicyUrlSpan bound to this builder.
         */
        fun replaceURLSpan(customAccount: String, customEmail: String): Builder {
            bundle.putString("PolicyCustomAccount", customAccount)
            bundle.putString("PolicyEmail", customEmail)
            return replaceURLSpan { ss -> PolicyUrlSpan(this, ss, ss.url) }
        }

        fun replaceURLSpan(account: EwPolicySDK.PolicyAccountType): Builder {
            bundle.putInt("PolicyAccount", account.id)
            return replaceURLSpan { ss -> PolicyUrlSpan(this, ss, ss.url) }
        }

        @Deprecated("统一改为采用replaceURLSpan")
        fun useDefaultPolicyContentDisplay(
            account: EwPolicySDK.PolicyAccountType?,
            customAccount: String? = null,
            customEmail: String? = null
        ): Builder {
            // Only writes Bundle keys and installs no span function, so links keep the default
            // SafeURLSpan unless replaceURLSpan is also called.
            account?.apply { bundle.putInt("PolicyAccount", id) }
            customAccount?.apply { bundle.putString("PolicyCustomAccount", this) }
            customEmail?.apply { bundle.putString("PolicyEmail", this) }
            return this
        }


        /**
         *  显示阅读勾选框，默认未勾选
         */
        fun setReadCheckBoxVisible(): Builder{
            // The unchecked state is written explicitly, so onSaveDialogInstanceState can later
            // overwrite CheckBoxChecked with the live state.
            bundle.putBoolean("CheckBoxVisible", true)
            bundle.putBoolean("CheckBoxChecked", false)
            return this
        }

        fun setDisagreeState(state: EwPolicySDK.DisagreeState): Builder {
            bundle.putInt("DisagreeState", state.value)
            return this
        }

        fun setOnClickDisagreeAction(action: EwPolicySDK.DisagreeAction): Builder {
            bundle.putInt("DisagreeAction", action.value)
            return this
        }

        fun setPublishArea(@EwPolicySDK.PublishArea publishArea: Int): Builder {
            bundle.putInt("PublishArea", publishArea)
            // Writes a matching CN-account flag next to the area so both keys stay consistent.
            bundle.putBoolean("PolicyIsCNAccount", publishArea == EwPolicySDK.CN_CHINA)
            return this
        }

        @Deprecated(
            "弃用",
            ReplaceWith(
                "setPublishArea(if (EwPolicySDK.PolicyAccount.MAINLAND_CHINA == account) EwPolicySDK.CN_CHINA else EwPolicySDK.GP_OVERSEAS)",
                "com.ixtafen.policy.EwPolicySDK"
            )
        )
        fun setPolicyAccount(account: EwPolicySDK.PolicyAccountType): Builder {
            // Only MAINLAND_CHINA maps to the CN area; every other account type maps to
            // GP_OVERSEAS.
            return setPublishArea(if (EwPolicySDK.PolicyAccountType.MAINLAND_CHINA == account) EwPolicySDK.CN_CHINA else EwPolicySDK.GP_OVERSEAS)
        }

        /**
         * Runs on first show and on each rebuild, and rebuilds the whole dialog state from bundle.
         */
        override fun create(bundle: Bundle): PrivatePolicyDialog {
            val dialog = PrivatePolicyDialog(context)
            dialog.dialogFragment = dialogFragment
            // Persistent flag store shared by the accept handler and the first-show check below.
            val ps = PrefFlagState(context, "policy_state")
            var disagreeAction: EwPolicySDK.DisagreeAction = EwPolicySDK.DisagreeAction.OnLineCtrl
            if(bundle.containsKey("PublishArea")) dialog.publishArea = bundle.getInt("PublishArea", EwPolicySDK.publishArea)
            else bundle.putInt("PublishArea", dialog.publishArea)
            if(bundle.containsKey("DisagreeState")) {
                val retState = bundle.getInt("DisagreeState", EwPolicySDK.DisagreeState.OnLineCtrl.value)
                // A stored OnLineCtrl is excluded, so it and any unknown value both become OnLeft.
                // Only a missing key leaves online control in effect.
                dialog.disagreeState = EwPolicySDK.DisagreeState.values().firstOrNull { it.value == retState && it != EwPolicySDK.DisagreeState.OnLineCtrl }
                    ?: EwPolicySDK.DisagreeState.OnLeft
            }
            if(bundle.containsKey("DisagreeAction")) {
                val retAction = bundle.getInt("DisagreeAction", EwPolicySDK.DisagreeAction.OnLineCtrl.value)
                // Same rule for the action: an explicit OnLineCtrl or an unknown value becomes
                // ShowDialog.
                disagreeAction = EwPolicySDK.DisagreeAction.values().firstOrNull { it.value == retAction && it != EwPolicySDK.DisagreeAction.OnLineCtrl }
                    ?: EwPolicySDK.DisagreeAction.ShowDialog
            }
            if(bundle.containsKey("CheckBoxVisible") && bundle.getBoolean("CheckBoxVisible")) dialog.checkBoxVisible = true
            if(bundle.containsKey("CheckBoxChecked")) dialog.checked = bundle.getBoolean("CheckBoxChecked")
            val listener = listener
            dialog.replaceSpanFunc = replaceSpanFunc
            // Captured by the listener below, so the double-tap timer starts fresh for each
            // created dialog.
            var lastToast: Long = 0
            dialog.listener = View.OnClickListener listener@ { v->
                when(v?.id){
                    R.id.ew_policy_accept -> {
                        // A blocked accept is logged as an invalid confirm, and the return leaves
                        // the dialog open.
                        if(!dialog.canAccept()) {
                            EwEventSDK.YIFAN.logEvent(context, "button_click",
                                mapOf("button_id" to "privacy_confirm_invalid"))
                            return@listener
                        }
                        EwEventSDK.YIFAN.logEvent(context, "button_click", mapOf("button_id" to "privacy_confirm"))
                        //隐私协议同意
                        ps.addFlags(1L)
                        PolicyState.manager().register(ps)
                        listener?.onAccept()
                        dialogInstance.stateArray.fill(null)
                    }
                    R.id.ew_policy_disagree -> {
                        //隐私协议拒绝
                        var action = disagreeAction
                        if(action == EwPolicySDK.DisagreeAction.OnLineCtrl){
                            // Remote config chooses the action. A missing value gives ShowDialog,
                            // and OnLineCtrl or an unknown value also falls back to ShowDialog.
                            val v = EwConfigSDK.getDefaultSource().getIntValue("ew_policy_disagree_action", EwPolicySDK.DisagreeAction.ShowDialog.value)
                            action = EwPolicySDK.DisagreeAction.values().firstOrNull { it.value == v && it!= EwPolicySDK.DisagreeAction.OnLineCtrl }
                                ?:EwPolicySDK.DisagreeAction.ShowDialog
                        }
                        // Toast-to-exit is allowed only in the CN area; elsewhere it becomes the
                        // confirm dialog.
                        if(dialog.publishArea != EwPolicySDK.CN_CHINA && action == EwPolicySDK.DisagreeAction.ShowToast) action = EwPolicySDK.DisagreeAction.ShowDialog
                        when(action){
                            EwPolicySDK.DisagreeAction.ShowDialog -> {
                                // Copies the current checkbox state and all options into the
                                // builder's Bundle, so the confirm dialog can rebuild this one
                                // with the same settings.
                                bundle.putBoolean("CheckBoxChecked", dialog.checked)
                                this.bundle.putAll(bundle)
                                showExitConfirmDialog(listener, replaceSpanFunc)
                            }
                            EwPolicySDK.DisagreeAction.ShowToast -> {
                                val curTime: Long = System.currentTimeMillis()
                                val interval = curTime - lastToast
                                // A second tap 400 to 2000 ms after the toast exits. For example,
                                // a tap at 300 ms does nothing and keeps the timer, while a tap at
                                // 2500 ms shows a new toast and restarts the window.
                                if(interval in 400..2000){
                                    listener?.onExit()
                                    dialogInstance.stateArray.fill(null)
                                }else {
                                    if (lastToast == 0L || interval > 2000) {
                                        lastToast = curTime
                                        ToastHelper.showToast(context, R.string.ew_policy_exit_policy_tip)
                                    }
                                    // Returning here skips the dismiss, so the policy dialog stays
                                    // up while it waits for the confirming tap.
                                    return@listener
                                }
                            }
                            EwPolicySDK.DisagreeAction.Exit -> {
                                listener?.onExit()
                                dialogInstance.stateArray.fill(null)
                            }
                            else -> {}
                        }
                    }
                }
                (dialog.dialogFragment?.dismissOnShowing() ?: dialog.dismiss())
            }
            dialog.beforeCreate()
            var flags = "non_first_time"
            // The popup is logged as first_time only if PrefFlagState runs the block, which marks
            // flag bit 8 as set.
            ps.setFlagsIfUnset(8L) { flags = "first_time"; true }
            val param = HashMap<String, String>()
            param["popup_id"] = "privacy"
            param["flags"] = flags
            EwEventSDK.YIFAN.logEvent(context, "popup_window", param)
            return dialog
        }

        private fun showExitConfirmDialog(listener: OnPrivatePolicyClickListener?, func: ((URLSpan) -> URLSpan?)?) {
            // Resets the registry's showing flag for the exit-confirm dialog before building it,
            // with the same listener, span function and Bundle.
            PolicyDialogRegistry.exitConfirmPolicyDialog.isShowing = false
            ExitConfirmPolicyDialog.Builder(context)
                .setListener(listener)
                .replaceURLSpan(func)
                .putBundle(bundle)
                .show()
        }

        override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
            (dialogInstance.stateArray[2] as? OnPrivatePolicyClickListener)?.let { setOnPrivatePolicyClickListener(it) }
            (dialogInstance.stateArray[3] as? ((URLSpan) -> URLSpan?))?.let { replaceURLSpan(it) }
            return super.onRestoreDialogInstanceState(savedInstanceState)
        }

        override fun onSaveDialogInstanceState(): Bundle {
            dialogInstance.stateArray[2] = listener
            dialogInstance.stateArray[3] = replaceSpanFunc
            val dia = dialogFragment?.dialog
            // Saves the live checkbox state so a rotation keeps what the user ticked instead of
            // the builder's initial value.
            if(dia!=null && dia is PrivatePolicyDialog) bundle.putBoolean("CheckBoxChecked", dia.checked)
            return super.onSaveDialogInstanceState()
        }

        override fun onDialogDismiss(forRebuild: Boolean, dialog: DialogInterface) {
            if(dialog is PrivatePolicyDialog) dialog.apply {
                // Drops pending blink messages and stops the animator, so nothing animates views
                // of a dismissed dialog.
                handler?.removeMessages(0)
                if(animator?.isRunning == true) animator?.cancel()
            }
            super.onDialogDismiss(forRebuild, dialog)
        }
    }

    /**
     * Both delayed messages use what 0. Each one starts the blink only if it is not already
     * running.
     */
    override fun handleMessage(msg: Message): Boolean {
        if(animator?.isRunning != true) animator?.start()
        return true
    }

    private fun fromHtml(html: String): CharSequence{
        // Legacy mode on API 24 and later matches the output of the older single-argument overload
        // used before that.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(html)
    }

    private fun replaceSafeSpan(spanBuilder: SpannableStringBuilder, span: URLSpan) {
        // The range and flags are read before the old span is removed, because getSpanStart and
        // getSpanEnd return -1 for a detached span.
        val start = spanBuilder.getSpanStart(span)
        val end = spanBuilder.getSpanEnd(span)
        val flags = spanBuilder.getSpanFlags(span)
        val nSpan = replaceSpanFunc?.invoke(span)
        // The mapper's result is used only when it returns a different non-null span. Otherwise a
        // SafeURLSpan is used, told whether the area is outside CN.
        spanBuilder.setSpan(if (nSpan == null || nSpan == span)
            SafeURLSpan(span.url, publishArea != EwPolicySDK.CN_CHINA) else nSpan, start, end, flags)
        spanBuilder.removeSpan(span)
    }

    /**
     * Positions the disagree button relative to accept based on the resolved DisagreeState;
     * OnBottom keeps the inflated layout.
     */
    private fun updateDisagreeState(
        acceptBtn: View,
        disagreeBtn: View,
        initialState: EwPolicySDK.DisagreeState,
        enableDisagreeBottom: Boolean
    ) {
        var state = initialState
        if (state == EwPolicySDK.DisagreeState.OnLineCtrl) {
            // Remote config chooses the state when online control is set. A missing value gives
            // OnBottom, and an unknown value gives OnLeft.
            val v = EwConfigSDK.getDefaultSource().getIntValue("ew_policy_disagree_state", EwPolicySDK.DisagreeState.OnBottom.value)
            state = EwPolicySDK.DisagreeState.values().firstOrNull { it.value == v && it!= EwPolicySDK.DisagreeState.OnLineCtrl }
                ?: EwPolicySDK.DisagreeState.OnLeft
        }
        // When bottom placement is not allowed, OnBottom is downgraded to a side-by-side layout.
        if(!enableDisagreeBottom && state == EwPolicySDK.DisagreeState.OnBottom) state = EwPolicySDK.DisagreeState.OnLeft
        when (state){
            EwPolicySDK.DisagreeState.OnBottom -> {
                // do nothing
            }
            EwPolicySDK.DisagreeState.Invisible -> {
                disagreeBtn.visibility = View.GONE
            }
            EwPolicySDK.DisagreeState.OnLeft -> {
                // Rebuilds the constraints as a horizontal chain with disagree on the left and
                // accept on the right. Weights 1 and 2 give disagree one third of the row.
                val acceptBtnParams = acceptBtn.layoutParams as ConstraintLayout.LayoutParams
                val disagreeBtnParams = disagreeBtn.layoutParams as ConstraintLayout.LayoutParams
                acceptBtnParams.setMargins(0, 0, 0, 0)
                acceptBtnParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                acceptBtnParams.leftToRight = R.id.ew_policy_disagree
                acceptBtnParams.horizontalWeight = 2.0f
                acceptBtn.layoutParams = acceptBtnParams
                disagreeBtnParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                disagreeBtnParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
                disagreeBtnParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                disagreeBtnParams.rightToRight = ConstraintLayout.LayoutParams.UNSET
                disagreeBtnParams.rightToLeft = R.id.ew_policy_accept
                disagreeBtnParams.horizontalWeight = 1.0f
                disagreeBtnParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
                // A 12 dp gap in pixels, e.g. 36 px at density 3.0, placed to the right of the
                // disagree button.
                val margin = (12 * context.resources.displayMetrics.density).toInt()
                disagreeBtnParams.setMargins(0, 0, margin, 0)
                disagreeBtn.layoutParams = disagreeBtnParams
                disagreeBtn.setBackgroundResource(R.drawable.ew_policy_btn_cancel)
            }
            else -> {}
        }
    }
}
