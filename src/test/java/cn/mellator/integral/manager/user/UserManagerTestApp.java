package cn.mellator.integral.manager.user;

import android.app.Application;

import com.quamedex.api.common.entrypoint.UserServiceEntryPoint;
import com.quamedex.api.common.service.user.UserService;
import com.quamedex.api.common.service.user.UserTokenProvider;
import com.quamedex.core.user.UserModule;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The test's application: its app component hands out the user module's bindings through
 * UserServiceEntryPoint, as IntegralApp's graph does (IntegralApp is not in the build yet).
 */
public class UserManagerTestApp extends Application implements GeneratedComponentManager<Object> {
    /**
     * Only the entry point's bindings are needed; extending GeneratedComponent lets this object be
     * returned as the app's component.
     */
    private interface Component extends UserServiceEntryPoint, GeneratedComponent {
    }

    private final Component component = new Component() {
        @Override
        public UserService userService() {
            // Each call builds a fresh UserModule, and nothing here caches the result.
            return new UserModule().userService();
        }

        @Override
        public UserTokenProvider userTokenProviderImpl() {
            return new UserModule().userTokenProviderImpl();
        }
    };

    /**
     * EntryPointAccessors.fromApplication casts what this returns to the entry point, so it must
     * be the component above.
     */
    @Override
    public Object generatedComponent() {
        return component;
    }
}
