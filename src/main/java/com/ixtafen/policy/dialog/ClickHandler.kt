package com.ixtafen.policy.dialog

import android.view.View

/**
 * A click on a dialog's button; true closes the dialog.
 */
internal interface ClickHandler {
    fun onClick(view: View?): Boolean
}
