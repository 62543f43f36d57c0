package com.quamedex.core.user;

import com.quamedex.api.common.service.user.UserTokenProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Static factory that hands out the token provider supplied by the module.
 */
public abstract class UserTokenProviderFactory implements Factory {
  public static UserTokenProvider provideUserTokenProvider(UserModule instance) {
    // Goes through the same checkNotNullFromProvides step as the service provider, then is cast
    // to UserTokenProvider.
    return (UserTokenProvider) Preconditions.checkNotNullFromProvides(instance.userTokenProviderImpl());
  }
}
