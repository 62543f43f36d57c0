/*
 * Pairs a QR code string with an order id; neither field is nullable.
 */
package cn.mellator.integral.model

data class QrCodeBean(
    val qrCode: String,
    val orderId: String)
