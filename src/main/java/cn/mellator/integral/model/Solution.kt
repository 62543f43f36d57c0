/*
 * Holds an entry's id, content, address and creation time, plus its user's id, name and avatar.
 */
package cn.mellator.integral.model

data class Solution(
    val address: String,
    val content: String,
    val createAt: String,
    val id: Int,
    val userAvatar: String,
    val userId: Int,
    val userName: String
)
