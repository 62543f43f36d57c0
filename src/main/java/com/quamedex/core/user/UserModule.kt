/*
 * Exposes the user service and the token provider, each backed by a singleton implementation
 * object.
 */
package com.quamedex.core.user

import com.quamedex.api.common.service.user.UserService
import com.quamedex.api.common.service.user.UserTokenProvider

class UserModule {

    fun userService(): UserService {
        return UserServiceImpl
    }

    fun userTokenProviderImpl(): UserTokenProvider {
        return UserTokenProviderImpl
    }

}
