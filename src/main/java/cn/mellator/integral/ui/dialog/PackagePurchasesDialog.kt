/*
 * Centered dialog that shows a price prompt and a QR code for paying for a package. Each resumeUi
 * call takes a PurchasesDialogBean, writes its price, draws its qrUrl as a square bitmap and wires
 * the close button.
 */
package cn.mellator.integral.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import cn.mellator.integral.databinding.DialogPackagePurchaseBinding
import cn.mellator.integral.model.PurchasesDialogBean
import cn.mellator.integral.utils.QRCodeGenerator
import com.quamedex.api.common.R
import com.quamedex.api.common.dialog.BaseVBDialog
import com.quamedex.api.common.dialog.getDimension

/**
 * 购买资费包的二维码弹出窗
 */
class PackagePurchasesDialog(context: Context) : BaseVBDialog<PurchasesDialogBean, DialogPackagePurchaseBinding>(context) {

    override fun initView() {
        super.initView()
        setDialogStyle(Gravity.CENTER, false)
    }

    override fun getDialogView(layoutInflater: LayoutInflater): DialogPackagePurchaseBinding {
        return DialogPackagePurchaseBinding.inflate(layoutInflater)
    }

    @SuppressLint("SetTextI18n")
    override fun resumeUi(data: PurchasesDialogBean) {
        super.resumeUi(data)
        viewBinding.price.text = "请扫码支付￥${data.price}"
        // The dp_258 dimension is resolved through the image view's own context. The same value is
        // used for width and height, so the QR bitmap is square.
        val qrSize = viewBinding.qrImage.context.getDimension(R.dimen.dp_258)
        viewBinding.qrImage.setImageBitmap(QRCodeGenerator.generateQRCodeImage(data.qrUrl,qrSize,qrSize))
        // This runs on every resumeUi call and replaces any earlier listener, so the button always
        // dismisses the dialog that is currently showing.
        viewBinding.close.setOnClickListener {
            dismiss()
        }
    }
}
