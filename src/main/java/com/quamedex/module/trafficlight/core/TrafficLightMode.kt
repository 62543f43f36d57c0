/*
 * Sealed model of one traffic light update. It carries the distance as a string and either a
 * current light with an optional next light, or a list of per-direction lights. Each of those
 * lights holds a list of countdown entries whose validity flag can change.
 */
package com.quamedex.module.trafficlight.core

import com.quamedex.module.trafficlight.view.TLDir

/**红绿灯模式分为两种：
 *
 * 第一种：仅显示的简单模式，可显示当前方向和前方最近一次变化的方向
 * 第二种：复杂模式，显示当前方向以及左右直行的颜色*/
sealed class TrafficLightMode(val distance:String){
    /**简单模式：只显示当前方向 当前方向-前方最近一次变化
     * 当前灯的颜色 -倒计时值
     * 当前方向-灯的颜色
     * 前方最近一次变化-灯的颜色*/
    class SimpleMode(distance: String,val data: Data, val nextData: Data? = null):TrafficLightMode(distance) {
        /** @param time -1 表示出现了无效值
         * */
        data class Data(val time: Int,val color: TLColor)

        /**
         * Prints the constructor values, which a plain class's toString would leave out.
         */
        override fun toString(): String {
            return "SimpleMode(distance=$distance,data=$data,nextData=$nextData)"
        }
    }
    /**复杂模式：显示所有方向*/
    class ComplexMode(distance: String,val data:List<Data> ):TrafficLightMode(distance){
        //每一个灯会携带时间数据
        data class Data(val dir:TLDir,val weeks:List<Week>)

        /**@param isValid 表示时间是否有效
         * @param time 表示倒计时数据*/
        data class Week(val time:Int,val tlColor: TLColor,var isValid:Boolean = true)

        /**
         * Prints the distance and every direction entry, for logging.
         */
        override fun toString(): String {
            return "ComplexMode(distance=$distance,data=$data)"
        }

    }

}
