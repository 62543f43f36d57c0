package com.quamedex.api.common.entrypoint

import com.quamedex.api.common.service.user.UserService
import com.quamedex.api.common.service.user.UserTokenProvider
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Lets code outside Hilt's reach (interceptors, managers) fetch the user service and its token
 * provider from the app component.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface UserServiceEntryPoint {
    fun userService(): UserService

    /**
     * Typed as the UserTokenProvider interface, so callers get whatever implementation the
     * component binds to it.
     */
    fun userTokenProviderImpl(): UserTokenProvider
}
