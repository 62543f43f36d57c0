/*
 * Gives the Application a lazily built app component and injects it once, before the superclass
 * onCreate runs. componentManager builds the graph through AppComponent.builder() on the first
 * generatedComponent() call, and inject() uses the injected flag so later calls do nothing.
 */
package cn.mellator.integral;

import com.quamedex.api.common.BasicApplication;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseApplication extends BasicApplication implements GeneratedComponentManager {
  public boolean injected = false;
  public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager =
      new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
        @Override
        public Object get() {
          // Runs when the component manager first needs the graph; the ApplicationContextModule
          // wraps this application.
          return AppComponent.builder()
              .setApplicationModule(new ApplicationContextModule(BaseApplication.this)).build();
        }
      });
  public final dagger.hilt.android.internal.managers.ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public void inject() {
    if (!injected) {
        // The flag is set before injecting, so a reentrant inject() during injectApp returns
        // without injecting twice.
        injected = true;
        ((AppInjector) generatedComponent()).injectApp((IntegralApp) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    // Injection comes first so it has finished before the superclass onCreate runs.
    inject();
    super.onCreate();
  }
}
