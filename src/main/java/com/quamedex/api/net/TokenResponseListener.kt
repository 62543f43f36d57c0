/*
 * Receives each non-empty response code with its request URL and message.
 */
package com.quamedex.api.net

interface TokenResponseListener {
    fun onResponse(url: String, responseCode: String, msg: String?)
}
