/*
 * Holds a list of topic content entries alongside separate size and total counts.
 */
package cn.mellator.integral.model

data class PostListBean(
    val list: List<TopicContentBean>,
    val size: Int,
    val total: Int
)
