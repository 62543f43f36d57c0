package com.quamedex.module.trafficlight.baidu

/*** 经纬度坐标系，没有模拟 */
const val COORDINATE_NO_MOCK_VALUE = 1.0

/*** double类型没有模拟值 */
const val NO_MOCK_DOUBLE_VALUE = -1.0

/*** float类型没有模拟值 */
const val NO_MOCK_FLOAT_VALUE = -1F
