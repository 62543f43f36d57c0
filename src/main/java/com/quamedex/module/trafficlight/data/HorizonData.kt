/*
 * Wraps a single Location as the loc field of horizon data.
 */
package com.quamedex.module.trafficlight.data

data class HorizonData(val loc:Location)  //内含定位信息
