/*
 * Declares a provider that exposes MainServiceImpl as the MainService type.
 */
package cn.mellator.integral.module

import com.quamedex.api.common.service.MainService

interface NavigationModule {

    fun provideHomeNavigator(impl: MainServiceImpl): MainService
}
