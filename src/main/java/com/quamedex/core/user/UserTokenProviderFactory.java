package com.quamedex.core.user;

import com.quamedex.api.common.service.user.UserTokenProvider;

import n2.c_2;

/**
 * Static factory that hands out the token provider supplied by the module.
 */
public abstract class UserTokenProviderFactory implements c_2 {
  public static UserTokenProvider provideUserTokenProvider(UserModule instance) {
    // Goes through the same n2.b.c step as the service provider, then is cast to
    // UserTokenProvider.
    return (UserTokenProvider) n2.b.c(instance.userTokenProviderImpl());
  }
}
