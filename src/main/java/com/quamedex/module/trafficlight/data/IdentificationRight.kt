/*
 * Carries a status code, a message text and an integer ack.
 */
package com.quamedex.module.trafficlight.data

data class IdentificationRight(val status:Int,
    val msg:String,
    val ack:Int  )
