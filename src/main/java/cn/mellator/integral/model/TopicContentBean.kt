/*
 * Holds one topic post with its author, media, location, reward and engagement data, where the
 * engagement counts and flags are var so they can be updated on an existing instance.
 */
package cn.mellator.integral.model

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the var
 * ones, so changing approvals or isCollected changes equality; only imgList, discussionState and
 * the other parameters defaulting to null may be omitted.
 */
data class TopicContentBean(
    var headImgList: List<HeadImgInfo>?,
    var approvals: Int,
    val authorAvatar: String,
    val authorId: Int,
    val authorNickname: String,
    val category: String,
    val categoryDesc: String,
    val comments: Int,
    val createAt: String,
    val fileList: List<Any>,
    val headImg: String?,
    val id: Int,
    val imgList: List<VideoInfo>? = null,
    val introduction: String,
    var isFollowed: Boolean,
    var collects : Int,
    var isCollected : Boolean,
    var isApproval : Boolean,
    var discussionState: String? = null,
    val discussionStateDesc: String? = null,
    val gradeLabel: String? = null,
    val gradeLabelThumbnail: String? = null,
    val vehicleLabel: String? = null,
    val latitude: String?,
    val longitude: String?,
    val marrow: Boolean?,
    val official: Boolean?,
    val postAddress: String?,
    val solution: Solution?,
    val solutionDesc: String?,
    val state: String,
    val stateDesc: String,
    val title: String? = null,
    val top: Boolean,
    val topicCategoryDetailVO: List<TopicCategoryDetailVO>? = null,
    val updateAt: String,
    val video: String? = null,
    val videoInfo: VideoInfo,
    val views: Int,
    val wikiId: Any?,
    val location: String?,
    val rewardContent: String?,
    val rewardPoints: Int?
)
