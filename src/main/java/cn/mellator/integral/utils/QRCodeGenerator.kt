/*
 * Encodes a string as a QR code with ZXing and paints the resulting bit matrix into an Android
 * bitmap of the requested size, one pixel per matrix cell. Any exception during encoding or
 * drawing is logged and turns into a null return instead of propagating to the caller.
 */
package cn.mellator.integral.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap

import com.quamedex.api.basic.util.log.LogHelper
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

object QRCodeGenerator {

    @SuppressLint("UseKtx")
    @JvmStatic
    @JvmOverloads
    fun generateQRCodeImage(
        text: String,
        width: Int,
        height: Int,
        margin: Int = 3
    ): Bitmap? {
        return runCatching {
            val qrCodeWriter = QRCodeWriter()

            val hints = HashMap<EncodeHintType, Any>()
            // The quiet-zone width passed to ZXing defaults to 3, and @JvmOverloads also gives
            // Java callers a three-argument overload that uses this default.
            hints[EncodeHintType.MARGIN] = margin
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"

            val encode = qrCodeWriter.encode(
                text,
                BarcodeFormat.QR_CODE,
                width,
                height,
                hints,
            )

            // 使用 RGB_565 模式的 Bitmap
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565).apply {
                for (x in 0 until width) {
                    for (y in 0 until height) {
                        // The values are opaque black (0xFF000000) and opaque white (0xFFFFFFFF)
                        // in ARGB, so set cells are drawn dark on a light background.
                        setPixel(x, y, if (encode[x, y]) -0x1000000 else -0x1)
                    }
                }
            }
        }.onFailure {
            LogHelper.e("generateQRCodeImage: error:", it)
        }.getOrNull()
    }
}
