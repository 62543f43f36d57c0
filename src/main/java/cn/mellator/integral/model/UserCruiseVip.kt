/*
 * Pairs an avatar URL and a days string with three Booleans; no field accepts null or has a
 * default.
 */
package cn.mellator.integral.model

data class UserCruiseVip(
    val avatarUrl: String,
    val days: String,
    val giveawayFlag: Boolean,
    val name: Boolean,
    val vipFlag: Boolean
)
