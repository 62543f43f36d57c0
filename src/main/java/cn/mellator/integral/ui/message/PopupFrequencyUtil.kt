/*
 * Gates how often each popup appears by keeping per-popup timestamps in one private
 * SharedPreferences file, under a key made of a prefix plus the popup id. recordPopupShown stores
 * the current time, and canShowToday later compares it by calendar day.
 * setUserClickedDoNotShowAgain stores a future cutoff that isSuppressedByDoNotShowAgain checks
 * against the clock. shouldShowPopup consults only the daily check, so a caller that honors "do
 * not show again" must also call isSuppressedByDoNotShowAgain.
 */
package cn.mellator.integral.ui.message

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import java.util.Calendar

/**
 * 工具类，用于控制弹窗的显示频率
 */
object PopupFrequencyUtil {

    private const val PREFS_NAME = "popup_frequency_prefs"
    /**
     * Each prefix has the popup id appended, so every popup keeps its own pair of timestamps in
     * the same file.
     */
    private const val KEY_LAST_POPUP_TIMESTAMP_PREFIX = "last_popup_timestamp_"
    private const val KEY_DO_NOT_SHOW_UNTIL_TIMESTAMP_PREFIX = "do_not_show_until_timestamp_"

    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * 检查指定弹窗动画今天是否可以显示（即上次显示是否不在今天）
     * @param context 上下文
     * @param popupId 弹窗动画的唯一ID
     * @return true 如果可以显示，false 如果今天已经显示过
     */
    fun canShowToday(context: Context, popupId: String): Boolean {
        val lastShownTimestamp = getSharedPreferences(context)
            .getLong(KEY_LAST_POPUP_TIMESTAMP_PREFIX + popupId, 0L)

        // getLong returns the 0 default when the key was never written, so a missing record counts
        // as never shown.
        if (lastShownTimestamp == 0L) {
            // 从未显示过，允许显示
            return true
        }

        // One Calendar is read for "now" and then moved to the stored time; both readings use the
        // device's default time zone, so a day here is a local calendar day.
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)

        calendar.timeInMillis = lastShownTimestamp
        val lastYear = calendar.get(Calendar.YEAR)
        val lastDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)

        // 判断是否是新的一天 (比较年份和一年中的第几天)
        return !(currentYear == lastYear && currentDayOfYear == lastDayOfYear)
    }
    /**
     * 检查指定弹窗当前是否因“不再显示”而被抑制。
     * @param context 上下文
     * @param popupId 弹窗动画的唯一ID
     * @return true 如果当前应被抑制 (即当前时间小于“不再显示”的截止时间)，false 如果未被抑制。
     */
    fun isSuppressedByDoNotShowAgain(context: Context, popupId: String): Boolean {
        val doNotShowUntilTimestamp = getSharedPreferences(context)
            .getLong(KEY_DO_NOT_SHOW_UNTIL_TIMESTAMP_PREFIX + popupId, 0L)

        if (doNotShowUntilTimestamp == 0L) {
            // 没有设置“不再显示”的时间戳，未被抑制
            return false
        }

        // 如果当前时间小于“不再显示”的截止时间戳，则处于抑制期
        return System.currentTimeMillis() < doNotShowUntilTimestamp
    }

    /**
     * 记录指定弹窗动画的显示时间
     * @param context 上下文
     * @param popupId 弹窗动画的唯一ID
     */
    fun recordPopupShown(context: Context, popupId: String) {
        val prefs = getSharedPreferences(context)
        // The androidx edit extension applies the change asynchronously by default, so the write
        // is not awaited.
        prefs.edit {
            putLong(KEY_LAST_POPUP_TIMESTAMP_PREFIX + popupId, System.currentTimeMillis())
        }
    }

    /**
     * 设置用户点击“不再显示”后的抑制时间。
     * @param context 上下文
     * @param popupId 弹窗动画的唯一ID
     * @param daysToSuppress 需要抑制的天数
     */
    fun setUserClickedDoNotShowAgain(context: Context, popupId: String, daysToSuppress: Int) {
        val prefs = getSharedPreferences(context)
        val calendar = Calendar.getInstance()
        // Adding calendar days keeps the local time of day, so 7 at 10:00 gives 10:00 a week
        // later; 0 gives a cutoff of now, which isSuppressedByDoNotShowAgain no longer treats as
        // suppressed a moment later.
        calendar.add(Calendar.DAY_OF_YEAR, daysToSuppress)
        val suppressUntilTimestamp = calendar.timeInMillis

        prefs.edit {
            putLong(KEY_DO_NOT_SHOW_UNTIL_TIMESTAMP_PREFIX + popupId, suppressUntilTimestamp)
        }
    }

    /**
     * 检查弹窗是否应该显示。
     * 它只检查 `canShowToday`，不检查“不再显示”。
     * @param context 上下文
     * @param popupId 弹窗动画的唯一ID
     * @return true 如果满足每日显示频率要求
     */
    fun shouldShowPopup(context: Context, popupId: String): Boolean {
        // 只检查日常频率
        return canShowToday(context, popupId)
    }
}
