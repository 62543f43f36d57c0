package cn.mellator.integral.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.Window
import cn.mellator.integral.R

/**
 * A dialog whose content, show/dismiss reactions and size come from a [ContentDialogListener].
 */
class ContentDialog(context: Context, private val listener: ContentDialogListener) :
    Dialog(context, R.style.DialogStyle) {

    interface ContentDialogListener {
        fun getContentView(context: Context, dialog: DialogInterface): View
        fun onShow(dialog: DialogInterface)
        fun onDismiss(dialog: DialogInterface)

        /** Width and height of the dialog's window, or null to keep its default size. */
        fun viewWH(window: Window): Pair<Int, Int>?
    }

    init {
        // The content is built in the constructor, so getContentView runs once per dialog, not on
        // each show.
        setContentView(listener.getContentView(context, this))
        setOnShowListener { listener.onShow(it) }
        setOnDismissListener { listener.onDismiss(it) }
    }

    override fun onStart() {
        super.onStart()
        // Without a window there is nothing to size.
        val w = window ?: return
        // Applied in onStart, on each show, after the window exists; a null size keeps the theme's
        // size.
        listener.viewWH(w)?.let { (width, height) -> w.setLayout(width, height) }
    }
}
