/*
 * Builds an article URL by appending a numeric article id to a fixed base address. Each property
 * getter rebuilds its string on every read.
 */
package com.quamedex.api.common.constant

object ExternalLinks {
    private const val ARTICLE_URL = "https://restapi.vendor.example/travel/api/article/get?articleId="

    private fun getUrl(articleId: Long): String {
        return "$ARTICLE_URL$articleId"
    }

    // 服务条款
    val serviceAgreement: String
        get() {
            return getUrl(148L)
        }

    // 隐私协议
    val privacy: String
        get() {
            return getUrl(149L)
        }
}
