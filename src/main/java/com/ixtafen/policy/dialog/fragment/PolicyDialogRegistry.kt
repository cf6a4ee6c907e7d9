/*
 * Holds one DialogInstance for each policy-related dialog, each pairing a name and a number with a
 * lambda that takes a value and returns that dialog's builder. All entries are created together
 * when the object is first accessed. The two exit-confirmation entries are assigned the state of
 * the entry they follow, so they depend on being declared after it. Callers reach the entries only
 * through read-only getters that return these same private instances.
 */
package com.ixtafen.policy.dialog.fragment

import app.policy.SchoolAgeDialog
import com.ixtafen.policy.dialog.ExitConfirmDialog
import com.ixtafen.policy.dialog.ExitConfirmPolicyDialog
import com.ixtafen.policy.dialog.HealthTipsDialog
import com.ixtafen.policy.dialog.NetworkErrorDialog
import com.ixtafen.policy.dialog.PrivatePolicyContentDialog
import com.ixtafen.policy.dialog.PrivatePolicyDialog
import com.ixtafen.policy.dialog.RealNameAuthDialog

object PolicyDialogRegistry {
    private val schoolAgeDialogType =
        StateDialogFragment.DialogInstance("SchoolAgeDialog", 4) { SchoolAgeDialog.SchoolAgeDialogBuilder(it) }
    private val policyContentDialogType =
        StateDialogFragment.DialogInstance("PolicyContentDialog", 4) { PrivatePolicyContentDialog.Builder(it) }
    private val privatePolicyDialogType =
        StateDialogFragment.DialogInstance("PrivatePolicyDialog", 4) { PrivatePolicyDialog.Builder(it) }.apply {
            clearStateOnDismiss = false
        }

    // The exit confirmation shares its state with the dialog it confirms leaving
    private val exitConfirmPolicyDialogType =
        StateDialogFragment.DialogInstance("ExitConfirmPolicyDialog", 0) { ExitConfirmPolicyDialog.Builder(it) }.apply {
            // Reads privatePolicyDialogType.state while the object is being initialized, so
            // privatePolicyDialogType must stay declared above this entry; if it were moved below,
            // it would still be null here.
            state = privatePolicyDialogType.state
            clearStateOnDismiss = false
        }

    private val realNameAuthDialogType =
        StateDialogFragment.DialogInstance("RealNameAuthDialog", 5) { RealNameAuthDialog.Builder(it) }.apply {
            clearStateOnDismiss = false
        }

    private val exitConfirmDialogType =
        StateDialogFragment.DialogInstance("ExitConfirmDialog", 0) { ExitConfirmDialog.Builder(it) }.apply {
            // The same ordering rule holds here: realNameAuthDialogType must be initialized before
            // this entry reads its state.
            state = realNameAuthDialogType.state
            clearStateOnDismiss = false
        }

    /**
     * This entry and the next keep the DialogInstance defaults for state and clearStateOnDismiss,
     * unlike the entries above that set them.
     */
    private val networkErrorDialogType =
        StateDialogFragment.DialogInstance("NetworkErrorDialog", 4) { NetworkErrorDialog.Builder(it) }

    private val healthTipsDialogType =
        StateDialogFragment.DialogInstance("HealthTipsDialog", 4) { HealthTipsDialog.Builder(it) }

    /**
     * Each getter returns the same private instance on every call, and callers cannot reassign the
     * entry.
     */
    val schoolAgeDialog: StateDialogFragment.DialogInstance
        get() = schoolAgeDialogType

    val privatePolicyContentDialog: StateDialogFragment.DialogInstance
        get() = policyContentDialogType

    val privatePolicyDialog: StateDialogFragment.DialogInstance
        get() = privatePolicyDialogType

    val exitConfirmPolicyDialog: StateDialogFragment.DialogInstance
        get() = exitConfirmPolicyDialogType

    val realNameAuthDialog: StateDialogFragment.DialogInstance
        get() = realNameAuthDialogType

    val exitConfirmDialog: StateDialogFragment.DialogInstance
        get() = exitConfirmDialogType

    val networkErrorDialog: StateDialogFragment.DialogInstance
        get() = networkErrorDialogType

    val healthTipsDialog: StateDialogFragment.DialogInstance
        get() = healthTipsDialogType
}
