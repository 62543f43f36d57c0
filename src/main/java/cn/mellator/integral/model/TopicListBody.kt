/*
 * Groups a page number and page size with a TopicListFilter; all three are required.
 */
package cn.mellator.integral.model

data class TopicListBody(val pageNo: Int, val pageSize: Int, val filter: TopicListFilter)
