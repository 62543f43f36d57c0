/*
 * Callback the reward popup view makes when it should be closed.
 */
package cn.mellator.integral.ui.message

interface IRewardAction {
    fun onClickCloseView()
}
