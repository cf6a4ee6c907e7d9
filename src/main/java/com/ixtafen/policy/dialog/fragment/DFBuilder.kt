/*
 * Builds a dialog and, when the context is a FragmentActivity, shows it through a
 * StateDialogFragment so it can be rebuilt after the fragment is recreated. Settings such as
 * window flags and the support switch live in a Bundle that the fragment merges into its saved
 * state and hands back on restore. Listeners cannot go into a Bundle, so they are parked in the
 * shared DialogInstance's stateArray on save and read back on restore. Subclasses supply
 * create(bundle) and read their own keys from the same bundle.
 */
package com.ixtafen.policy.dialog.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * @Description: 创建窗口，为支持窗口状态保存
 */
abstract class DFBuilder(
    val context: Context,
    val dialogInstance: StateDialogFragment.DialogInstance
) : StateDialogFragment.DialogBuilder {
    /**
     * The add and clear sets are kept disjoint so the last call for a flag wins:
     * addWindowFlags(0x6) then clearWindowFlags(0x2) leaves add 0x4 and clear 0x2.
     */
    private var addFlags = 0
    private var clearFlags = 0

    val bundle: Bundle = Bundle()
    protected var onDismissListener: DialogInterface.OnDismissListener? = null
    protected var onShowListener: DialogInterface.OnShowListener? = null
    protected var dialogFragment: StateDialogFragment? = null

    internal abstract fun create(bundle: Bundle): Dialog

    fun addWindowFlags(flags: Int): DFBuilder {
        addFlags = addFlags or flags
        clearFlags = clearFlags and flags.inv()
        // Written on every call because createDialog reads the flags from the bundle, which is
        // what survives a rebuild, not from the fields.
        bundle.putInt(addWindowFlagsTag, addFlags)
        bundle.putInt(clearWindowFlagsTag, clearFlags)
        return this
    }

    fun clearWindowFlags(flags: Int): DFBuilder {
        clearFlags = clearFlags or flags
        addFlags = addFlags and flags.inv()
        bundle.putInt(addWindowFlagsTag, addFlags)
        bundle.putInt(clearWindowFlagsTag, clearFlags)
        return this
    }

    /**
     * Builds straight from the bundle without the fragment, so the stored window flags are not
     * applied and no state is saved.
     */
    @Deprecated(message = "\u4e3a\u652f\u6301\u5c4f\u5e55\u65cb\u8f6c\uff0c\u65b9\u6cd5\u5df2\u5e9f\u5f03", ReplaceWith("show()"))
    fun create(): Dialog = create(bundle)

    /**
     * Called from the fragment's onCreateDialog; a stored value of 0 means nothing to apply, and a
     * dialog with no window gets no flags.
     */
    override fun createDialog(): Dialog {
        val dialog: Dialog = create(bundle)
        bundle.getInt(addWindowFlagsTag).takeIf { it != 0 }?.also {
            dialog.window?.addFlags(it)
        }
        bundle.getInt(clearWindowFlagsTag).takeIf { it != 0 }?.also {
            dialog.window?.clearFlags(it)
        }
        return dialog
    }

    /**
     * Returning false makes the fragment stop showing a dialog; the bundle merge brings back the
     * flags and any subclass keys.
     */
    override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
        if (savedInstanceState == null
            || !savedInstanceState.getBoolean(supportInstanceStateTag, false)
        ) {
            return false
        }
        (dialogInstance.stateArray[DISMISS_INDEX] as? DialogInterface.OnDismissListener)?.apply {
            setOnDismissListener(this)
        }
        (dialogInstance.stateArray[SHOW_INDEX] as? DialogInterface.OnShowListener)?.apply {
            setOnShowListener(this)
        }
        bundle.putAll(savedInstanceState)
        return true
    }

    override fun onDialogDismiss(forRebuild: Boolean, dialog: DialogInterface) {
        // forRebuild is the fragment's isStateSaved; a dismiss during teardown for recreation
        // skips the listener and leaves isShowing true.
        if (forRebuild) return
        onDismissListener?.onDismiss(dialog)
        dialogInstance.isShowing = false
    }

    /**
     * Runs from the fragment's onStart, so the listener fires again after each rebuild and each
     * restart.
     */
    override fun onDialogShow(rebuild: Boolean, dialog: Dialog) {
        onShowListener?.onShow(dialog)
        dialogInstance.isShowing = true
    }

    /**
     * Needs a DialogInstance whose stateSize is at least 2, or these writes throw.
     */
    override fun onSaveDialogInstanceState(): Bundle {
        dialogInstance.stateArray[DISMISS_INDEX] = onDismissListener
        dialogInstance.stateArray[SHOW_INDEX] = onShowListener
        return bundle
    }

    internal fun putBundle(bundle: Bundle): DFBuilder {
        this.bundle.putAll(bundle)
        return this
    }

    fun setSupportInstanceState(support: Boolean = true): DFBuilder {
        bundle.putBoolean(supportInstanceStateTag, support)
        return this
    }

    /**
     * Without a FragmentActivity there is no fragment manager, so the dialog is shown directly and
     * cannot be restored.
     */
    fun show() {
        if (context !is FragmentActivity) {
            createDialog().show()
            return
        }
        // With support on and a dialog already showing, a repeat call adds no second fragment;
        // with support off every call adds one.
        if (bundle.getBoolean(supportInstanceStateTag, false)
            && dialogInstance.isShowing
        ) {
            return
        }
        val fragment: StateDialogFragment = StateDialogFragment(this, dialogInstance)
        dialogFragment = fragment
        fragment.show(context.supportFragmentManager)
    }

    protected open fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): DFBuilder {
        this.onDismissListener = onDismissListener
        return this
    }

    protected open fun setOnShowListener(onShowListener: DialogInterface.OnShowListener): DFBuilder {
        this.onShowListener = onShowListener
        return this
    }

    /**
     * Forces support on and, unlike show(), does not check isShowing.
     */
    fun show(manager: FragmentManager) {
        setSupportInstanceState()
        val fragment: StateDialogFragment = StateDialogFragment(this, dialogInstance)
        dialogFragment = fragment
        fragment.show(manager)
    }

    /**
     * Falls back to the builder's context when no fragment is attached or the attached one has
     * showsDialog turned off.
     */
    fun getShowingDialogContext(): Context {
        val fragment: StateDialogFragment? = dialogInstance.showingFragment
        return when {
            fragment == null -> context
            else -> fragment.activity ?: fragment.requireContext()
        }
    }

    /**
     * Mirrors the condition under which show() goes through the fragment with state support.
     */
    fun isSupportInstanceState(): Boolean =
        context is FragmentActivity && bundle.getBoolean(supportInstanceStateTag, false)

    companion object {
        const val addWindowFlagsTag: String = "addWindowFlagsTag"
        const val clearWindowFlagsTag: String = "clearWindowFlagsTag"
        const val supportInstanceStateTag: String = "supportInstanceStateTag"
        // Slots in DialogInstance.stateArray that hold the dismiss and show listeners.
        const val DISMISS_INDEX: Int = 0
        const val SHOW_INDEX: Int = 1
    }
}
