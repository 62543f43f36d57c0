package cn.mellator.integral.model

/**
 * 积分奖励数据
 */
data class IntegralRewardBean(
    val remindType: String,//消息类型
    val title: String,
    val subtitle: String,
    val uri: String //跳转uri
)
