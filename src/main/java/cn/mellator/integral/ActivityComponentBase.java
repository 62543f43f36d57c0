/*
 * Gathers the activity-scope interfaces into one abstract type: injecting IntegralHomeActivity,
 * handing out view-model factories and building fragment components. ActivityComponentImpl in
 * AppComponent supplies all of them.
 */
package cn.mellator.integral;

import cn.mellator.integral.ui.activity.IntegralHomeActivityInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityComponentBase 
      implements IntegralHomeActivityInjector,
      DefaultViewModelFactories.ActivityEntryPoint,
      dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      GeneratedComponent,
      ActivityComponent {    
      }
