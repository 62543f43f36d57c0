/*
 * Abstract fragment-scope type that combines PackagePurchasesFragment injection with the
 * view-model factory entry point; FragmentComponentImpl in AppComponent implements both.
 */
package cn.mellator.integral;

import cn.mellator.integral.ui.fragment.PackagePurchasesFragmentInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public abstract class FragmentComponentBase
  implements
    GeneratedComponent,
    PackagePurchasesFragmentInjector,
    FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint {
  }
