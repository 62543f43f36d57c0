/*
 * Holds one category and topic pairing; every field is nullable and defaults to null.
 */
package cn.mellator.integral.model

data class TopicCategoryDetailVO(
    val categoryId: Int? = null,
    val categoryName: String? = null,
    val topicId: Int? = null,
    val topicName: String? = null
)
