package cn.mellator.integral.ui.activity;

import com.quamedex.api.common.service.user.UserService;

/**
 * Sets the activity's injected userService field from outside its own code.
 */
public abstract class IntegralHomeActivityMembersInjector {

    /**
     * Writes the field directly, so userService must stay non-private for this package.
     */
    public static void injectUserService(IntegralHomeActivity instance, UserService userService) {
        instance.userService = userService;
    }
}
