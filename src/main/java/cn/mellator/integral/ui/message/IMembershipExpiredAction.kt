/*
 * Callbacks from the membership-expired popup for its close and opt-out taps.
 */
package cn.mellator.integral.ui.message

interface IMembershipExpiredAction {
    fun onClickCloseView()
    fun onClickNoPromptsView()
}
