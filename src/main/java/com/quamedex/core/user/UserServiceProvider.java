package com.quamedex.core.user;

import com.quamedex.api.common.service.user.UserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Static factory that hands out the user service supplied by the module.
 */
public abstract class UserServiceProvider implements Factory {
  public static UserService provideUserService(UserModule instance) {
    // The result passes through checkNotNullFromProvides before the cast; the cast fails at
    // runtime if the module returns another type.
    return (UserService) Preconditions.checkNotNullFromProvides(instance.userService());
  }
}
