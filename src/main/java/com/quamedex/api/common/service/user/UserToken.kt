/*
 * Wraps a token string that may be null in a data class with value equality.
 */
package com.quamedex.api.common.service.user

data class UserToken(val token: String?)
