package cn.mellator.integral;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import generated.ComponentMarker;
import scopes.ViewModelScopeComponent;

/**
 * Base for the per-view-model component that maps class names to providers.
 */
public abstract class ViewModelFactoryBase
  implements
    ComponentMarker,
    HiltViewModelFactory.c_2,
    ViewModelScopeComponent {
  }
