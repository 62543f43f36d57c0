/*
 * Carries a failed token request's response code and optional message.
 */
package com.quamedex.core.user

class ErrorTokenRequestInfo(
    val responseCode: String,
    val msg:String?
){
    override fun toString(): String {
        return "ErrorTokenRequestInfo(responseCode='$responseCode', msg=$msg)"
    }
}
