/*
 * Holds an acknowledgement pair: an ak string and an entity_id.
 */
package com.quamedex.module.trafficlight.data

data class ACK(val ak:String,
val entity_id:String)
