/*
 * Records GPS points into buckets keyed by hour of day and adds up the great-circle length of the
 * path inside the current hour's bucket. Once that length reaches 3 km, it fires a lottery
 * callback and marks the hour as done. Each call to addLocation stores one point and then runs
 * checkLotteryCondition, which may call triggerLottery. hourSegments, lotteryStatus and the
 * externally set rewardSuccess flag together decide whether an hour is checked again. The bucket
 * keys carry no date, so the same hour on a later day keeps adding to the old bucket until
 * cleanupOldData removes it.
 */
package cn.mellator.integral.manager

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import com.tencent.mars.xlog.DFLog
import java.util.Calendar
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 位置抽奖管理器，用于管理GPS位置轨迹记录和抽奖规则
 * 实现以1小时为周期的时间分段和位移累计抽奖机制
 */
class LocationLotteryManager {

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: LocationLotteryManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check inside the lock stops two threads from each creating one.
         */
        fun getInstance(): LocationLotteryManager {
            return instance ?: synchronized(LocationLotteryManager::class) {
                instance ?: LocationLotteryManager().also { instance = it }
            }
        }
    }

    private val TAG = "LocationLotteryManager"
    
    // 以小时为单位存储位置点 (格式: "整点小时" -> 位置点列表)
    private val hourSegments = mutableMapOf<Int, MutableList<LocationPoint>>()
    
    // 当前时段的抽奖状态记录 (格式: "整点小时" -> 是否已抽奖)
    private val lotteryStatus = mutableMapOf<Int, Boolean>()
    
    // 用于调度模拟位置移动的Handler
    private val handler = Handler(Looper.getMainLooper())
    
    // 地球半径（千米）
    private val earthRadius = 6371.0
    
    /**
     * 位置点数据类
     */
    data class LocationPoint(
        val latitude: Double,
        val longitude: Double,
        val timestamp: Long = System.currentTimeMillis()
    )
    
    // 抽奖状态的变化监听器
    var onLotteryStatusChanged: ((String) -> Unit)? = null

    // 抽奖触发事件的监听器
    var onLotteryTriggered: ((hour: Int, distance: Double) -> Unit)? = null

    // 标识网络奖励是否成功发放
    private var rewardSuccess: Boolean = false

    /**
     * 设置网络奖励发放状态
     * @param status 网络奖励发放状态，true表示成功，false表示失败
     */
    fun setNetRewardStatus(status: Boolean) {
        // This flag is read and cleared by checkLotteryCondition on the next recorded point, so it
        // only affects that next check.
        this.rewardSuccess = status
    }

    /**
     * 获取当前的网络奖励发放状态
     * @return 当前的网络奖励发放状态，true表示成功，false表示失败
     */
    fun getNetRewardStatus(): Boolean {
        return rewardSuccess
    }

    /**
     * 使用Haversine公式计算两点间距离（千米）
     */
    private fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // Inputs are in degrees. For example, points 0.01° of latitude apart on the same longitude
        // give 6371 × 0.01 × π/180 ≈ 1.11 km.
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        
        val a = Math.pow(sin(dLat / 2), 2.0) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                Math.pow(sin(dLon / 2), 2.0)
        
        // c is the central angle in radians; multiplying it by the radius in km gives the arc
        // length.
        val c = 2 * atan2(sqrt(a), sqrt(1.0 - a))
        
        return earthRadius * c
    }
    
    /**
     * 检查当前时段是否满足抽奖条件
     */
    private fun checkLotteryCondition(hour: Int) {
        // An hour with no bucket produces no status message at all.
        val segment = hourSegments[hour] ?: return
        
        // 如果当前时段已抽奖且奖励已发放成功，直接返回
        if (lotteryStatus[hour] == true && rewardSuccess) {
            DFLog.d(TAG, "时段 $hour 已抽过奖，不再检查")
            return
        }
        // Any check that gets past the skip clears the reward flag, so a true value set before the
        // lottery fires does not last past the next point.
        if (rewardSuccess)rewardSuccess = false
        // 确保至少有两个位置点才能计算位移
        if (segment.size < 2) {
            val message = "位置点不足，需要至少2个点才能计算位移"
            DFLog.d(TAG, message)
            onLotteryStatusChanged?.invoke(message)
            return
        }
        
        // 计算累计位移
        var totalDistance = 0.0
        // Sums the legs in insertion order, which gives the path length rather than net
        // displacement. Going A→B→A counts the distance AB twice.
        for (i in 1 until segment.size) {
            val prev = segment[i - 1]
            val curr = segment[i]
            totalDistance += calculateDistance(
                prev.latitude, prev.longitude, curr.latitude, curr.longitude
            )
        }
        
        // 更新状态监听器
        val statusMessage = "时段 $hour 内累计位移: ${String.format("%.2f", totalDistance)} 公里"
        DFLog.d(TAG, statusMessage)
        onLotteryStatusChanged?.invoke(statusMessage)
        
        // 检查是否达到抽奖阈值
        if (totalDistance >= 3.0) {
            triggerLottery(hour, totalDistance)
            // The hour is marked only after the callbacks return, so a listener that queries the
            // status during triggerLottery still sees it as not drawn.
            lotteryStatus[hour] = true // 标记该时段已抽奖
        } else {
            // 更新状态监听器，显示当前状态而不是抽奖触发
            val needMoreMessage = "还需移动 ${String.format("%.2f", 3.0 - totalDistance)} 公里才能抽奖"
            DFLog.d(TAG, needMoreMessage)
            onLotteryStatusChanged?.invoke(needMoreMessage)
        }
    }
    
    /**
     * 获取当前整点小时
     */
    private fun getCurrentHour(): Int {
        val calendar = Calendar.getInstance()
        // HOUR_OF_DAY runs from 0 to 23 in the device's default time zone.
        return calendar.get(Calendar.HOUR_OF_DAY)
    }
    
    /**
     * 触发抽奖事件
     */
    private fun triggerLottery(hour: Int, distance: Double) {
        val message = "在 $hour:00-$hour:59 时段内，GPS位移已达到${String.format("%.2f", distance)}公里，获得抽奖机会！"
        DFLog.d(TAG, message)
        
        // 通知状态变化
        onLotteryStatusChanged?.invoke(message)
        
        // 通知抽奖触发事件，包含时段和位移信息
        onLotteryTriggered?.invoke(hour, distance)
    }
    
    /**
     * 添加新的位置点记录
     */
    fun addLocation(latitude: Double, longitude: Double) {
        // The bucket is chosen from the clock at the time of the call. The point's own timestamp
        // is taken separately and is never used for bucketing.
        val currentHour = getCurrentHour()
        
        // 如果是新的时段，为该时段创建记录
        if (!hourSegments.containsKey(currentHour)) {
            // A bucket and its false lottery flag are created only when the key is absent.
            hourSegments[currentHour] = mutableListOf()
            lotteryStatus[currentHour] = false

            val oldMessage = "开始新的时段: $currentHour:00-$currentHour:59"
            DFLog.d(TAG, oldMessage)
            onLotteryStatusChanged?.invoke(oldMessage)
        }
        
        // 添加新的位置点
        val point = LocationPoint(latitude, longitude)
        hourSegments[currentHour]?.add(point)
        
        DFLog.d(TAG, "位置点已记录: ($latitude, $longitude)")
        
        // 检查是否满足抽奖条件
        checkLotteryCondition(currentHour)
    }
    
    /**
     * 清理非当前时段的数据
     */
    fun cleanupOldData() {
        val currentHour = getCurrentHour()
        // filter builds a separate list of keys, so removing entries does not change the map while
        // it is being iterated.
        val keysToRemove = hourSegments.keys.filter { it != currentHour }
        for (key in keysToRemove) {
            hourSegments.remove(key)
            lotteryStatus.remove(key)
        }
        
        val cleanupMessage = "已清理非当前时段数据"
        DFLog.d(TAG, cleanupMessage)
        onLotteryStatusChanged?.invoke(cleanupMessage)
    }
    
    /**
     * 获取当前状态信息
     */
    fun getCurrentStatus(): String {
        val currentHour = getCurrentHour()
        val segment = hourSegments[currentHour]
        val isLotteredThisHour = lotteryStatus[currentHour] ?: false
        
        if (segment == null) {
            return "时段 $currentHour 暂无数据"
        }

        if (segment.size < 2) {
            return "时段 $currentHour: 已记录 ${segment.size} 个点，需要至少2个点计算位移"
        }
        
        // Uses the same summation as checkLotteryCondition but only reports; it neither fires
        // callbacks nor changes any state.
        var totalDistance = 0.0
        for (i in 1 until segment.size) {
            val prev = segment[i - 1]
            val curr = segment[i]
            totalDistance += calculateDistance(
                prev.latitude, prev.longitude, curr.latitude, curr.longitude
            )
        }
        
        val status = if (isLotteredThisHour) {
            "时段 $currentHour: 已移动 ${String.format("%.2f", totalDistance)} 公里，已抽奖"
        } else {
            "时段 $currentHour: 已移动 ${String.format("%.2f", totalDistance)} 公里，还需移动 ${String.format("%.2f", 3.0 - totalDistance)} 公里"
        }
        
        return status
    }
    
    /**
     * 模拟位置移动的辅助方法
     */
    fun simulateMovement(baseLat: Double, baseLon: Double, points: Int) {
        var currentLat = baseLat
        var currentLon = baseLon
        
        // The runnable runs on the main thread and reposts itself every 1000 ms until count
        // reaches points; if points is 0 or less, it does nothing.
        handler.post(object : Runnable {
            private var count = 0
            override fun run() {
                if (count < points) {
                    // 模拟小范围的随机移动
                    val latDelta = (Math.random() - 0.5) * 0.01 // ±0.005度的随机偏移
                    val lonDelta = (Math.random() - 0.5) * 0.01
                    
                    currentLat += latDelta
                    currentLon += lonDelta
                    
                    // Each simulated point goes through the full addLocation path, so status and
                    // lottery callbacks fire just as they do for real points.
                    this@LocationLotteryManager.addLocation(currentLat, currentLon)
                    
                    count++
                    // 模拟每秒添加一个点
                    handler.postDelayed(this, 1000)
                }
            }
        })
    }
}
