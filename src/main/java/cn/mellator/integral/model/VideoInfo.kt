/*
 * Holds one video's media and cover URLs, id and pixel size; every field may be null.
 */
package cn.mellator.integral.model

data class VideoInfo(
    val coverUrl: String? = null,
    val duration: Any? = null,
    val fileName: Any? = null,
    val fileSize: Any? = null,
    val fileType: Any? = null,
    val height: Int? = null,
    val mediaId: Int? = null,
    val mediaUrl: String? = null,
    val width: Int? = null,
)
