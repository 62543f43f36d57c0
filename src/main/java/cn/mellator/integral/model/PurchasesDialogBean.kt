/*
 * Pairs a price with a QR URL, both stored as plain strings.
 */
package cn.mellator.integral.model

data class PurchasesDialogBean(
    val price: String,
    val qrUrl: String
)
