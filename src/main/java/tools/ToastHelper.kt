/*
 * Shows a short toast with the text of a string resource id.
 */
package tools

import android.content.Context
import android.widget.Toast

object ToastHelper {
    @JvmStatic
    fun showToast(context: Context, resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }
}
