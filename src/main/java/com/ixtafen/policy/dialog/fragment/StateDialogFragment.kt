/*
 * Wraps a builder-made dialog in a DialogFragment so the FragmentManager can recreate it. A
 * fragment built with a builder registers its DialogInstance in the process-wide DIALOGS map under
 * its tag. When the system recreates the fragment through the no-argument constructor, onCreate
 * finds that instance by the fragment's tag, asks it for a new builder and lets the builder
 * restore from the saved bundle; if that fails, the fragment shows no dialog. Lifecycle callbacks
 * forward show, dismiss and save to the builder, and a dismiss not caused by state saving releases
 * the instance.
 */
package com.ixtafen.policy.dialog.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * @Description: 为支持窗口状态保存，用此类包裹dialog
 */
class StateDialogFragment : DialogFragment {
    // 重建会回调到无参构造方法
    private val rebuild: Boolean

    /**
     * Null for a recreated fragment until onCreate restores it.
     */
    private var mBuilder: DialogBuilder? = null
    private var mInstance: DialogInstance? = null

    constructor() {
        rebuild = true
    }

    constructor(builder: DialogBuilder, instance: DialogInstance) {
        rebuild = false
        mBuilder = builder
        mInstance = instance
        register(instance)
    }

    companion object {
        /**
         * The first instance registered for a tag wins; later ones with the same tag are ignored,
         * so recreation uses the first one's createBuilder.
         */
        fun register(dialogInstance: DialogInstance) {
            if (DIALOGS.containsKey(dialogInstance.tag)) {
                return
            }
            DIALOGS[dialogInstance.tag] = dialogInstance
        }

        /**
         * Entries are never removed here, so they live as long as the process.
         */
        val DIALOGS: HashMap<String, DialogInstance> = HashMap()
    }

    fun dismissOnShowing() {
        val dialog: Dialog = dialog ?: return
        if (isDetached) {
            return
        }
        when {
            // A plain dismiss would throw once state is saved.
            isStateSaved -> dismissAllowingStateLoss()
            else -> dismiss()
        }
    }

    fun isShowing(): Boolean {
        if (isDetached) return false
        val dialog: Dialog = dialog ?: return false
        return when {
            // A dialog torn down for recreation still counts as showing.
            isStateSaved -> true
            else -> dialog.isShowing
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A set builder means this fragment came from the builder constructor and has nothing to
        // restore.
        if (mBuilder == null) {
            val dialogInstance = tag?.let { DIALOGS[it] }
            if (dialogInstance == null) {
                // Turning showsDialog off stops DialogFragment from building a dialog, leaving an
                // empty fragment.
                showsDialog = false
                return
            }
            val context: Context = activity ?: requireContext()
            val builder = dialogInstance.createBuilder(context)
            if (builder.onRestoreDialogInstanceState(savedInstanceState)) {
                mBuilder = builder
                mInstance = dialogInstance
                return
            }
            showsDialog = false
            dismissOnShowing()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Records this fragment as the showing one before the dialog exists, so
        // getShowingDialogContext can reach it.
        mInstance?.attachFragment(this)
        return when (val builder: DialogBuilder? = mBuilder) {
            null -> super.onCreateDialog(savedInstanceState)
            else -> builder.createDialog()
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog = dialog ?: return
        mBuilder?.onDialogShow(rebuild, dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // isStateSaved true marks a dismissal that is part of teardown for recreation.
        mBuilder?.onDialogDismiss(isStateSaved, dialog)
        if (!isStateSaved) {
            // Falls back to the registry for a fragment whose restore did not set mInstance.
            val dialogInstance = mInstance ?: tag?.let { DIALOGS[it] }
            dialogInstance?.release()
        }
        super.onDismiss(dialog)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The builder's keys land in outState and return as savedInstanceState in onCreate.
        mBuilder?.onSaveDialogInstanceState()?.apply {
            outState.putAll(this)
        }
        super.onSaveInstanceState(outState)
    }

    fun show(manager: FragmentManager) {
        // After state is saved a normal show would throw, so the add is committed allowing state
        // loss; the instance tag is what onCreate later looks up.
        if (manager.isDestroyed) {
            return
        }
        when {
            manager.isStateSaved -> {
                val ft = manager.beginTransaction()
                ft.add(this, mInstance?.tag)
                ft.commitAllowingStateLoss()
            }
            else -> show(manager, mInstance?.tag)
        }
    }

    /**
     * stateSize fixes the length of stateArray; DFBuilder uses two slots.
     */
    class DialogInstance(val tag: String, stateSize: Int, val createBuilder: (Context) -> DialogBuilder) {
        var isShowing = false
        /**
         * When false, the saved slots survive a real dismissal.
         */
        var clearStateOnDismiss = true
        var state: InstanceState = InstanceState(stateSize)

        fun attachFragment(fragment: StateDialogFragment) {
            state.fragment = fragment
        }

        fun release() {
            state.fragment = null
            when (clearStateOnDismiss) {
                true -> {
                    stateArray.fill(null)
                }
                false -> {}
            }
        }

        val stateArray: Array<Any?>
            get() = state.savedState

        val showingFragment: StateDialogFragment?
            get() {
                val fragment: StateDialogFragment? = state.fragment
                return when {
                    fragment == null || !fragment.showsDialog -> null
                    else -> fragment
                }
            }
    }

    class InstanceState(size: Int) {
        val savedState: Array<Any?> = arrayOfNulls(size)
        var fragment: StateDialogFragment? = null
    }

    /**
     * Call order: onRestoreDialogInstanceState (only on recreation), createDialog, onDialogShow at
     * each start, onSaveDialogInstanceState on save, then onDialogDismiss.
     */
    interface DialogBuilder {
        fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean
        fun onSaveDialogInstanceState(): Bundle
        fun createDialog(): Dialog
        fun onDialogShow(rebuild: Boolean, dialog: Dialog)
        fun onDialogDismiss(forRebuild: Boolean, dialog: DialogInterface)
    }
}
