package cn.mellator.integral.ui.message

private const val TAG = "MembershipExpiredNotifyMgr"

private const val POPUP_ID_MEMBERSHIP_EXPIRED = "membership_expired_dialog"
private const val KEY_FACTORY_ACTIVATED_BROADCAST = "key_factory_activated_broadcast"
/**
 * Number of days a "do not show again" choice suppresses the prompt.
 */
private const val SUPPRESS_DAYS_FOR_DO_NOT_SHOW_AGAIN = 30
