/*
 * Turns a DriveRoadBean into a multi-line Chinese text report that covers the route, its traffic
 * segments and its traffic lights. getTrafficLightData writes every field of every segment, light
 * and light cycle on separate lines. getTrafficLightSimpleData writes a condensed form. It adds a
 * caller-supplied expiry flag, merges fields onto shared lines and shows only the first two light
 * cycles. It also shortens the first countdown by the time elapsed since the light's timestamp.
 * Numeric codes for congestion, data source, flow direction and lamp state are matched as strings,
 * and any unknown code prints the literal text "null". Both methods clear and refill one shared
 * buffer, so calls on the same instance must not overlap.
 */
package com.quamedex.module.trafficlight.demo

import com.quamedex.module.trafficlight.data.DriveRoadBean
import com.quamedex.module.trafficlight.data.TrafficBean
import com.quamedex.module.trafficlight.data.TrafficLightBean

/**
 * 将道路传入的数据拼接成文本格式
 */
class ContentStitching {

    /**
     * Both methods reuse this buffer and clear it first, so no text carries over from an earlier
     * call. toString returns a separate String, so a returned report is unaffected when the buffer
     * is later reused.
     */
    private val stringBuilder = StringBuilder()

    fun getTrafficLightData(driveRoadBean: DriveRoadBean): String {
        stringBuilder.clear()
        stringBuilder.append("路线标识：" + driveRoadBean.routeId).append('\n')
        // Only null counts as no lights. An empty trafficLight list still prints 是 and then adds
        // no light blocks.
        stringBuilder.append("是否检测到红绿灯：" + if (driveRoadBean.trafficLight != null){ "是"} else { "否" }).append('\n')

        // 拼接路况数据
        driveRoadBean.traffic?.forEach {bean ->
            stringBuilder.append("道路id：" + bean.pathId).append('\n')
            stringBuilder.append("\t路况所在道路上的偏移：" + bean.offset).append('\n')
            stringBuilder.append("\t路况长度：" + bean.length).append('\n')
            stringBuilder.append("\t平均车速：" + bean.speed).append('\n')
            // Concatenating status with "" lets the when match the text codes 1 to 4. Any other
            // value, including 0, prints "null".
            stringBuilder.append(
                "\t拥堵情况：" + when("" + bean.status) {
                    "1" -> {
                        "畅通"
                    }

                    "2" -> {
                        "缓行"
                    }

                    "3" -> {
                        "拥堵"
                    }

                    "4" -> {
                        "非常拥堵"
                    }

                    else -> {
                        "null"
                    }
                }
            ).append('\n')
        }

        // 拼接红绿灯数据
        driveRoadBean.trafficLight?.forEachIndexed {index, bean  ->
            stringBuilder.append("第 " + (index + 1) + " 个红绿灯 !").append('\n')
            // comfrom codes 0, 1 and 2 map to the three data-source labels. Any other code prints
            // "null".
            stringBuilder.append(
                "\t数据来源：" + when ("" + bean.comfrom) {
                    "0" -> {
                        "交管部门"
                    }

                    "1" -> {
                        "挖掘"
                    }

                    "2" -> {
                        "众源"
                    }

                    else -> {
                        "null"
                    }
                }
            ).append('\n')
            // Distance and offset are printed unrounded, with a metre suffix.
            stringBuilder.append("\t红绿灯距离车辆的位置：" + bean.distanceToPos + " 米").append('\n')
            stringBuilder.append("\t红绿灯在道路上的偏移：" + bean.offset + " 米").append('\n')
            stringBuilder.append("\t红绿灯所在的道路id：" + bean.pathId).append('\n')
            stringBuilder.append("\t是否在预测路径上：" + if (bean.onRoute == 1){ "是"} else { "否" }).append('\n')
            // Unlike the numeric fields, roadFlowDirection is already compared as a string. The 1x
            // codes are single movements, the 2x codes are mixed movements, 31 is a U-turn and 99
            // is other.
            stringBuilder.append(
                "\t行驶流向：" + when (bean.roadFlowDirection) {
                    "11" -> {
                        "直行"
                    }

                    "12" -> {
                        "左转"
                    }

                    "13" -> {
                        "右转"
                    }

                    "21" -> {
                        "直左混行"
                    }

                    "22" -> {
                        "直右混行"
                    }

                    "23" -> {
                        "左右混行"
                    }

                    "24" -> {
                        "直左右混行"
                    }

                    "31" -> {
                        "掉头"
                    }

                    "99" -> {
                        "其他"
                    }

                    else -> {
                        "null"
                    }
                }

            ).append('\n')
            // status
            bean.status.forEachIndexed {index, week  ->
                stringBuilder.append("\t\t第 " + (index + 1) + " 个周期").append('\n')
                // Each entry in status becomes its own numbered sub-block. The inner index shadows
                // the light's index and restarts at 1 for every light. Lamp codes: 11 off, 21 red,
                // 22 yellow, 23 green, 24 flashing yellow.
                stringBuilder.append(
                    "\t\t\t信号灯状态：" + when ("" + week.lampStatus) {
                        "11" -> {
                            "灭灯"
                        }

                        "21" -> {
                            "红灯"
                        }

                        "22" -> {
                            "黄灯"
                        }

                        "23" -> {
                            "绿灯"
                        }

                        "24" -> {
                            "黄闪"
                        }

                        else -> {
                            "null"
                        }
                    }
                ).append('\n')
                // The countdown is printed exactly as stored, with no adjustment for elapsed time,
                // unlike the simple form.
                stringBuilder.append("\t\t\t倒计时：" + week.countDown + " 秒").append('\n')
                stringBuilder.append("\t\t\t置信区间（例如5表示5秒内可信）：" + week.period + " 秒").append('\n')
            }
            // The light's timestamp is written after all of its cycles.
            stringBuilder.append("\t时间戳：" + bean.timestamp).append('\n')
        }


        return stringBuilder.toString()
    }

    /**
     * 拼接指定格式的交通灯数据信息
     */
    fun getTrafficLightSimpleData(driveRoadBean: DriveRoadBean, isExpired : Boolean = false): String {
        // Clearing resets the buffer shared with getTrafficLightData, so this report starts empty.
        stringBuilder.clear()
        //是否过期
        var expired = if(isExpired){
            "当前数据已过期！"
        }else{
            "当前数据未过期"
        }
        // The expiry text depends only on the isExpired argument. This method never compares the
        // timestamp with the clock to decide it.
        stringBuilder.append("是否检测到红绿灯：" + if (driveRoadBean.trafficLight != null){ "是"} else { "否" } + ",\t\t" + expired).append('\n')
        // 导航路线
        stringBuilder.append("导航路线id：" + (if (driveRoadBean.routeId?.isEmpty() == true){ "unknown" } else { driveRoadBean.routeId }) + ", version = " + driveRoadBean.version).append('\n')

        // 拼接路况数据
        driveRoadBean.traffic?.forEach {bean ->
            stringBuilder.append("道路id：" + bean.pathId).append('\n')
            // Offset and length are truncated by toInt, so 12.9 prints as 12. Speed is printed as
            // stored.
            stringBuilder.append("\t偏移：" + bean.offset.toInt() + " 米, 路况长度：" +bean.length.toInt()+ " 米, 平均车速：" + bean.speed + " km/h").append('\n')
            stringBuilder.append(
                "\t拥堵情况：" + when("" + bean.status) {
                    "1" -> {
                        "畅通"
                    }

                    "2" -> {
                        "缓行"
                    }

                    "3" -> {
                        "拥堵"
                    }

                    "4" -> {
                        "非常拥堵"
                    }

                    else -> {
                        // This fallback runs only for codes outside 1 to 4. With speed 0 and
                        // status 0 the segment shows as free-flowing. With speed 30 and status 0
                        // it prints "null".
                        if(bean.speed == 0 && bean.status == 0){
                            "畅通"
                        }else{
                            "null"
                        }
                    }
                }
            ).append('\n')
        }

        // 拼接红绿灯数据
        driveRoadBean.trafficLight?.forEachIndexed {index, bean  ->
            //转弯方向
            var direction = when (bean.roadFlowDirection) {
                "11" -> {
                    "直行"
                }

                "12" -> {
                    "左转"
                }

                "13" -> {
                    "右转"
                }

                "21" -> {
                    "直左混行"
                }

                "22" -> {
                    "直右混行"
                }

                "23" -> {
                    "左右混行"
                }

                "24" -> {
                    "直左右混行"
                }

                "31" -> {
                    "掉头"
                }

                "99" -> {
                    "其他"
                }

                else -> {
                    "null"
                }
            }

            // The flow-direction label computed above is written later, on the on-route line.
            stringBuilder.append("第 " + (index + 1) + " 个灯 !").append('\n')
            stringBuilder.append(
                "\t道路id：" + bean.pathId + ", 距离车辆：" + bean.distanceToPos.toInt() + " 米, 偏移：" + bean.offset.toInt()+" 米"
            ).append('\n')
            // The on-route flag prints 是 only when onRoute equals 1. Any other value prints 否.
            stringBuilder.append("\t是否在预测路径上：" + if (bean.onRoute == 1){ "是"} else { "否" } + ",  流向：" + direction).append('\n')
            // The timestamp is treated as seconds, because currentTimeMillis is divided by 1000
            // before the subtraction. For example, now = 1000 and timestamp = 990 gives deltaT =
            // 10.
            val deltaT = (System.currentTimeMillis() / 1000) - bean.timestamp
            //----- 获取第一个周期数据
            val status = bean.status.getOrNull(0)
            // The current-cycle line is written only when the status list has at least one entry.
            // An empty list skips both cycle lines.
            if (status != null) {
                // The remaining time shrinks by the seconds elapsed. For example, a countDown of
                // 25 with deltaT = 10 gives 15.
                var countDown = status.countDown - deltaT
                var countDownStr = ""
                // A stored countDown of 10000 skips the arithmetic and prints a no-countdown
                // message instead of a number.
                if(status.countDown == 10000){
                    countDownStr = "没有挖掘出倒计时"
                }else{
                    // The result is clamped at zero. For example, 5 - 12 prints 0 rather than -7.
                    if(countDown < 0){
                        countDown = 0
                    }
                    countDownStr = "倒计时" + countDown +  "秒"
                }

                // The current cycle is shown on one line with its lamp state, countdown text and
                // confidence period in seconds.
                stringBuilder.append(
                    "\t当前周期：" + when ("" + status.lampStatus) {
                        "11" -> {
                            "灭灯"
                        }

                        "21" -> {
                            "红灯"
                        }

                        "22" -> {
                            "黄灯"
                        }

                        "23" -> {
                            "绿灯"
                        }

                        "24" -> {
                            "黄闪"
                        }

                        else -> {
                            "null"
                        }
                    } + ", " + countDownStr + ", " + status.period + "秒内可信"
                ).append('\n')
            }

            // The second cycle is written only if it exists, and any later cycles are left out.
            // Its countdown is printed as stored, without the deltaT, clamp or 10000 handling
            // applied to the first cycle.
            if(bean.status.size > 1){
                val status1 = bean.status[1]
                stringBuilder.append(
                    "\t下一个周期：" + when ("" + status1.lampStatus) {
                        "11" -> {
                            "灭灯"
                        }

                        "21" -> {
                            "红灯"
                        }

                        "22" -> {
                            "黄灯"
                        }

                        "23" -> {
                            "绿灯"
                        }

                        "24" -> {
                            "黄闪"
                        }

                        else -> {
                            "null"
                        }
                    } + ", 倒计时" + status1.countDown +  "秒, " + status1.period + "秒内可信"
                ).append('\n')
            }
        }

        // The returned String holds the full report, and the buffer stays ready for the next call.
        return stringBuilder.toString()
    }
}
