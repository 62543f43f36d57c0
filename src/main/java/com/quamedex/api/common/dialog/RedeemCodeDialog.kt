/*
 * Prompts for a redeem code and passes it, with the dialog, to the callback given to showDialog.
 * showDialog stores the callback and loads an empty string, so onStart runs resumeUi. resumeUi
 * wires the close and confirm buttons and a watcher on the input.
 */
package com.quamedex.api.common.dialog

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater

import com.quamedex.bases.utils.ToastUtils
import com.quamedex.api.common.databinding.DialogRedeemCodeBinding

class RedeemCodeDialog(context: Context) :
    BaseVBDialog<Any, DialogRedeemCodeBinding>(context) {
    private var successCallback: ((dialog: Dialog, code: String) -> Unit)? = null
    override fun getDialogView(layoutInflater: LayoutInflater): DialogRedeemCodeBinding {
        return DialogRedeemCodeBinding.inflate(layoutInflater)
    }

    override fun resumeUi(data: Any) {
        super.resumeUi(data)
        viewBinding.close.setOnClickListener {
            dismiss()
        }
        viewBinding.confirm.setOnClickListener {
            val code = viewBinding.etxt.text.toString()
            // Empty input only shows a toast; the callback is not called and the dialog stays
            // open.
            if (code.isEmpty()) {
                ToastUtils.showToast("请输入兑换码")
                return@setOnClickListener
            }
            // The dialog is not dismissed here; the callback receives it and can dismiss it when
            // done.
            successCallback?.invoke(this, code)
        }
        viewBinding.etxt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Marks confirm as selected only while the input is non-empty, so its state
                // follows whether a code has been entered.
                viewBinding.confirm.isSelected = s.toString().isNotEmpty()
            }
        })
    }

    fun showDialog(successCallback: (dialog: Dialog, code: String) -> Unit) {
        this.successCallback = successCallback
        showAndLoad("")
    }
}
