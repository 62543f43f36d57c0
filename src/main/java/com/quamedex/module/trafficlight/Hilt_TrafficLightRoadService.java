/*
 * Gives TrafficLightRoadService a ServiceComponentManager that is built on first use, and injects
 * the service's fields once, at the start of onCreate. serviceComponentManager creates the manager
 * under a lock the first time it is needed, and generatedComponent, componentManager and inject
 * all reach the manager through it.
 */
package com.quamedex.module.trafficlight;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TrafficLightRoadService extends LifecycleService implements GeneratedComponentManager<Object> {
  /**
   * Volatile, so a manager set inside the lock is seen fully by threads that read it outside the
   * lock.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return serviceComponentManager().generatedComponent();
  }

  public GeneratedComponentManager<Object> componentManager() {
    return this.serviceComponentManager();
  }

  public ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  public void inject() {
    if (!injected) {
      // The flag is set before injecting, so any later call to inject does nothing.
      injected = true;
      ((TrafficLightRoadInjector) generatedComponent()).injectService(UnsafeCasts.<TrafficLightRoadService>unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so the injected fields are set before LifecycleService
    // does its own setup.
    inject();
    super.onCreate();
  }

  public final ServiceComponentManager serviceComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
