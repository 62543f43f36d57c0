package com.quamedex.api.common.entrypoint

import com.quamedex.api.common.service.MainService
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Lets views and managers outside Hilt's reach fetch the home navigator from the app component.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface HomeNavigatorEntryPoint {
    /**
     * Hands out the singleton component's MainService binding, the one constructor injection would
     * give.
     */
    fun homeNavigator(): MainService
}
