/*
 * Adapts UserServiceImpl to the UserTokenProvider interface: reading the token, refreshing it and
 * checking or awaiting initialization all delegate to that object, and the header key is the fixed
 * string "Authorization", so no state lives here.
 */
package com.quamedex.core.user

import com.quamedex.api.basic.ability.RequestResult
import com.quamedex.api.common.service.user.UserToken
import com.quamedex.api.common.service.user.UserTokenProvider

object UserTokenProviderImpl : UserTokenProvider {
    override val tokenKey: String
        get() = "Authorization"
    override fun refresh(cb: (RequestResult<UserToken>) -> Unit) {
        UserServiceImpl.refreshToken(cb)
    }

    override val token: UserToken?
        get() = UserServiceImpl.token

    override fun isInitialized(): Boolean {
       return UserServiceImpl.isInitialized()
    }

    override suspend fun awaitInitFinish() {
        UserServiceImpl.awaitInitFinish()
    }

}
