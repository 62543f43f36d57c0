package cn.mellator.integral.model

/**
 * 专题请求的过滤参数
 *
 * @property categoriesTopicId 专题 TopicId
 * @property cateqory 专题分类
 * @property categoryId 专题分类 ID
 * @property follow 是否获取用户关注的文章
 * @property marrow 是否获取文章精华
 * @property official 是否获取官方认证文章
 * @property sortByViews 文章按浏览量排序
 * @property top 置顶帖
 * @property topicId 专题 id
 * @property userId 用户id
 */
data class TopicListFilter
    (
    var categoriesTopicId: Int? = null,
    var cateqory: String? = null,
    var categoryId: Int? = null,
    var follow: Boolean? = null,
    var marrow: Boolean? = null,
    var official: Boolean? = null,
    var solution: Int? = null,
    var sortByViews: Boolean? = null,
    var state: String? = null,
    var top: Boolean? = null,
    var topicId: Int? = null,
    var userId: Int? = null,
    val isAllResume: Boolean = false
)
