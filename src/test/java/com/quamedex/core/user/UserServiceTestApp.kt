package com.quamedex.core.user

import android.app.Application
import com.quamedex.api.common.entrypoint.UserServiceEntryPoint
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * The test's application: its app component hands out the user module's bindings through
 * UserServiceEntryPoint, as the app's graph does.
 */
class UserServiceTestApp : Application(), GeneratedComponentManager<Any> {
    /**
     * The entry point lookup casts generatedComponent() to UserServiceEntryPoint, so this object
     * has to implement it.
     */
    private val component = object : GeneratedComponent, UserServiceEntryPoint {
        // Each call builds a new UserModule.
        override fun userService() = UserModule().userService()

        override fun userTokenProviderImpl() = UserModule().userTokenProviderImpl()
    }

    override fun generatedComponent(): Any = component
}
