/*
 * Serializable package entry with id, name and price, all kept as strings.
 */
package cn.mellator.integral.model

import java.io.Serializable

data class PackageListBean(
    val packageId: String,
    val packageName: String,
    val packagePrice: String
):Serializable
