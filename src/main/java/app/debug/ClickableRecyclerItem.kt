/*
 * A recycler item whose click handler runs its optional context action only for the view tagged
 * with this same item.
 */
package app.debug

import android.content.Context
import android.view.View
import com.ixtafen.debugger.item.RecyclerItem

class ClickableRecyclerItem(
    private val bindView: (View) -> Unit,
    bindHolder: ((RecyclerItem.ViewHolder) -> Unit)? = null,
    private var clickAction: ((Context) ->Unit)? = null
) : RecyclerItem(bindHolder), View.OnClickListener {

    override fun onClick(v: View?) {
        // A view whose tag is null or another item is ignored, so one listener shared across views
        // fires only for the matching item.
        if (v?.tag != this) return
        clickAction?.invoke(v.context)
    }
}
