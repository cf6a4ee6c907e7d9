/*
 * Shows one pool StateEntry as a debugger list row, matched by the entry's key. A click shows the
 * key, the string value and a source label taken from the numeric type, then copies the entry to
 * the clipboard. A long press, allowed only while Debugger.debugConfig's value is true, edits the
 * string and writes changes to DebuggerDataManager.POOL under a config_ prefix.
 */
package app.debugger

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.ixtafen.analytics.config.R
import com.ixtafen.config.debugger.Debugger
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.item.RecyclerItem
import com.ixtafen.pool.StateEntry

class PoolItem(var value: StateEntry) : RecyclerItem(null), View.OnClickListener {

    init {
        setOnLongClick {
            showEditDialog(it)
        }
    }

    /**
     * Matches a raw key string or another PoolItem whose entry has the same key; anything else
     * returns false.
     */
    override fun matchesKey(o: Any?): Boolean {
        return if (o is String) {
            value.key == o
        } else if (o is PoolItem) {
            value.key == o.value.key
        } else {
            false
        }
    }

    private fun showEditDialog(view: View) {
        val context = view.context
        val debugConfig = Debugger.debugConfig
        // Both a null debugConfig and a null or false value block editing.
        if (debugConfig?.value != true) {
            AlertDialog.Builder(context)
                .setMessage("需先开启\"修改在线参数\"方可修改")
                .show()
            return
        }

        val layout = LayoutInflater.from(context).inflate(R.layout.debugger_conifg_edit_dialog, null) as EditText

        layout.setText(value.string)
        // Snapshot used after trimming to skip writing when the text is unchanged.
        val lastValue = value.string

        AlertDialog.Builder(context)
            .setTitle("修改在线参数值-重启后生效")
            .setView(layout)
            .setNegativeButton("取消", null).also {
                it.setPositiveButton("修改") { dialogInterface, i ->
                    val newValue = layout.text.trim().toString()
                    if (newValue != lastValue) {
                        // For example, an entry keyed timeout is written as config_timeout. This
                        // item's value stays as it was.
                        DebuggerDataManager.POOL.setValue("config_${value.key}", newValue)
                    }
                }
            }.show()
    }

    override fun onClick(view: View?) {
        // Ignores clicks unless the view's tag is this very item.
        if (view == null || view.tag != this) return
        view.context.let { context ->
            val dialog = AlertDialog.Builder(context)
            val message =
                    "key：\t${value.key}\n" +
                            "值：\t${value.string}\n" +
                            "值来源：\t${
                                when {
                                    value.type <= 0 -> "应用内默认值"
                                    value.type <= 200 -> "上次使用值"
                                    value.type <= 300 -> "服务器返回值"
                                    value.type <= 500 -> "服务器限定值"
                                    else -> "调试限定值"
                                }
                            }\n"
            dialog.setMessage(message + "(值已复制到粘贴板)").show()
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip holds the entry's toString(), not value.string.
            val clip: ClipData = ClipData.newPlainText(null, value.toString())
            clipboard.setPrimaryClip(clip)
        }
    }
}
