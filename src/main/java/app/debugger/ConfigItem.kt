/*
 * Shows one config key and its value as a debugger list row. A click opens a dialog with the key,
 * the value and a label for where the value came from, and copies the value to the clipboard. A
 * long press opens an edit dialog, but only when the Debugger's debug-config switch is on. The
 * edited text goes into DebuggerDataManager.POOL and does not change this item's value.
 */
package app.debugger

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.config.remote.ConfigValueBase
import com.ixtafen.analytics.config.R
import com.ixtafen.config.EwConfigSDK.ValueOrigin
import com.ixtafen.config.debugger.Debugger
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.item.RecyclerItem

class ConfigItem(val key: String, var value: ConfigValueBase) : RecyclerItem(null), View.OnClickListener {

    init {
        setOnLongClick {
            showEditDialog(it)
        }
    }

    /**
     * Matches a plain key string or another ConfigItem with the same key; any other type,
     * including null, never matches.
     */
    override fun matchesKey(o: Any?): Boolean {
        return if (o is String) {
            key == o
        } else if (o is ConfigItem) {
            key == o.key
        } else {
            false
        }
    }

    private fun showEditDialog(view: View) {
        val context = view.context
        val debugConfig = Debugger.debugConfig
        // A null debugConfig and a null or false value all fail the != true test, so editing stays
        // blocked until the switch is on.
        if (debugConfig?.value != true) {
            AlertDialog.Builder(context)
                .setMessage("需先开启\"修改在线参数\"方可修改")
                .show()
            return
        }

        // The layout's root view must be an EditText, or this cast throws.
        val layout = LayoutInflater.from(context).inflate(R.layout.debugger_conifg_edit_dialog, null) as EditText

        layout.setText(value.asString())
        // Snapshot of the shown text. If the entry is unchanged after trimming, nothing is
        // written.
        val lastValue = value.asString()

        AlertDialog.Builder(context)
            .setTitle("修改在线参数值-重启后生效")
            .setView(layout)
            .setNegativeButton("取消", null).also {
                it.setPositiveButton("修改") { dialogInterface, i ->
                    val newValue = layout.text.trim().toString()
                    if (newValue != lastValue) {
                        // The stored key gets a config_ prefix: for example, key timeout is saved
                        // as config_timeout. The row's value field is not updated here.
                        DebuggerDataManager.POOL.setValue("config_$key", newValue)
                    }
                }
            }.show()
    }

    override fun onClick(view: View?) {
        // Reacts only when the clicked view's tag is this exact item.
        if (view == null || view.tag != this) return
        view.context.let { context ->
            val dialog = AlertDialog.Builder(context)
            val message =
                "key：\t$key\n" +
                        "值：\t${value.asString()}\n" +
                        "值来源：\t${
                            when (value.source) {
                                ValueOrigin.STATIC -> "应用内默认值"
                                ValueOrigin.STATIC_FOR_USE -> "应用内默认使用值"
                                ValueOrigin.LOCAL_CONFIG -> "本地配置值"
                                ValueOrigin.LOCAL_SAVED -> "上次使用值"
                                ValueOrigin.REMOTE -> "服务器返回值"
                                ValueOrigin.CONDITION -> "服务器条件匹配"
                                ValueOrigin.FORCE_APP -> "应用内限定值"
                                ValueOrigin.FORCE_REMOTE -> "服务器限定值"
                                ValueOrigin.FORCE_ADB -> "ADB限定值"
                                ValueOrigin.FORCE_DEBUG -> "调试限定值"
                            }
                        }\n"
            // The note says the value was copied, but the copy happens just after the dialog is
            // shown.
            dialog.setMessage(message + "(值已复制到粘贴板)").show()
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clipboard gets value.toString(), not the asString() text shown in the message.
            val clip: ClipData = ClipData.newPlainText(null, value.toString())
            clipboard.setPrimaryClip(clip)
        }
    }
}
