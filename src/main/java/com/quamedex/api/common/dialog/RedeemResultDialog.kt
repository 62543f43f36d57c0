/*
 * Shows the outcome of a redeem request: a success or invalid title image chosen by
 * exchangeSuccess, with busInfo as the title text and tip as the tip text. It is centered and can
 * be closed with the close icon or a touch outside.
 */
package com.quamedex.api.common.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater

import com.quamedex.api.common.R
import com.quamedex.api.common.data.RedeemResult
import com.quamedex.api.common.databinding.DialogRedeemResultBinding

class RedeemResultDialog(context: Context) :
    BaseVBDialog<RedeemResult, DialogRedeemResultBinding>(context) {
    override fun initView() {
        super.initView()
        // Passing true lets a touch outside the dialog cancel it.
        setDialogStyle(Gravity.CENTER, true)
    }

    override fun getDialogView(layoutInflater: LayoutInflater): DialogRedeemResultBinding {
        return DialogRedeemResultBinding.inflate(layoutInflater)
    }

    @SuppressLint("SetTextI18n")
    override fun resumeUi(data: RedeemResult) {
        super.resumeUi(data)
        viewBinding.ivTitle.setImageResource(
            if (data.exchangeSuccess)
                R.drawable.ic_redeem_success
            else R.drawable.ic_redeem_invalid
        )
        viewBinding.ivClose.setOnClickListener {
            dismiss()
        }
        viewBinding.tvTip.text = data.tip
        viewBinding.tvTitle.text = data.busInfo
    }
}
