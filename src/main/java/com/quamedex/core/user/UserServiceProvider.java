package com.quamedex.core.user;

import com.quamedex.api.common.service.user.UserService;

import n2.c_2;

/**
 * Static factory that hands out the user service supplied by the module.
 */
public abstract class UserServiceProvider implements c_2 {
  public static UserService provideUserService(UserModule instance) {
    // The result passes through n2.b.c before the cast; the cast fails at runtime if the module
    // returns another type.
    return (UserService) n2.b.c(instance.userService());
  }
}
