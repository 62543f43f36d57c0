/*
 * Fills a ContentDialog with a confirm-or-cancel prompt. getContentView inflates the layout and
 * sets the title and message. It also wires both buttons to call the listener and then dismiss the
 * dialog.
 */
package cn.mellator.integral.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.core.text.HtmlCompat
import cn.mellator.integral.R

/**
 * Content of a [ContentDialog] that asks to confirm turning a switch off: a title, a message
 * (which may hold simple HTML), and confirm and cancel buttons that close the dialog.
 */
class SwitchTipDialog(
    private val context: Context,
    private val title: String,
    private val message: String,
    private val listener: SwitchTipListener
) : ContentDialog.ContentDialogListener {

    interface SwitchTipListener {
        fun onClickConfirm()
        fun onClickCancel()
    }

    override fun getContentView(context: Context, dialog: DialogInterface): View {
        // The layout is inflated from the constructor's context, not the one passed in. With no
        // parent, the root's layout params are set later by setContentView.
        val view = LayoutInflater.from(this.context).inflate(R.layout.dialog_switch_tip, null, false)
        view.findViewById<TextView>(R.id.tip)!!.text = title
        view.findViewById<TextView>(R.id.tip_content)!!.text =
            HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // The listener runs first, so it sees the dialog still showing. ContentDialog's onDismiss
        // follows the dismiss.
        view.findViewById<View>(R.id.tip_confirm)!!.setOnClickListener {
            listener.onClickConfirm()
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.tip_cancel)!!.setOnClickListener {
            listener.onClickCancel()
            dialog.dismiss()
        }
        return view
    }

    override fun onShow(dialog: DialogInterface) {
    }

    override fun onDismiss(dialog: DialogInterface) {
    }

    /**
     * Null keeps the window's default size in ContentDialog.onStart.
     */
    override fun viewWH(window: Window): Pair<Int, Int>? = null
}
