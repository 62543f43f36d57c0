/*
 * Abstract view-model scope type whose entry point exposes the view-model provider maps that
 * ViewModelComponentImpl in AppComponent fills in.
 */
package cn.mellator.integral;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ViewModelFactoryBase
  implements
    GeneratedComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint,
    ViewModelComponent {
  }
