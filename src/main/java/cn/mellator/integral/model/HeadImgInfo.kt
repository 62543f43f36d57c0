/*
 * Media id, cover and media URLs (both default null), and nullable height and width.
 */
package cn.mellator.integral.model

data class HeadImgInfo(
        val mediaId: Int?,
        val coverUrl: String? = null,
        val mediaUrl: String? = null,
        val height: Int?,
        val width: Int?
)
