package cn.mellator.integral;

import com.quamedex.api.common.BasicApplication;

import generated.Casts;
import generated.ComponentHolder;

/**
 * Builds the app component lazily through the component manager, only when it is first asked for.
 */
public abstract class BaseApplication extends BasicApplication implements ComponentHolder {
  public boolean injected = false;
  public final dagger.hilt.android.internal.managers.d_2 componentManager =
      new dagger.hilt.android.internal.managers.d_2(new dagger.hilt.android.internal.managers.e() {
        @Override
        public Object get() {
          return AppComponent.builder()
              .setApplicationModule(new appcontext.AppContextModule(BaseApplication.this)).build();
        }
      });
  public final dagger.hilt.android.internal.managers.d_2 getComponentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * The injected flag makes repeat calls no-ops, so injectApp runs once.
   */
  public void inject() {
    if (!injected) {
        injected = true;
        ((AppInjector) generatedComponent()).injectApp((IntegralApp) Casts.unchecked(this));
    }
  }

  @Override
  public void onCreate() {
    // Injection must come before super.onCreate so startup code in the base class sees injected
    // fields.
    inject();
    super.onCreate();
  }
}
