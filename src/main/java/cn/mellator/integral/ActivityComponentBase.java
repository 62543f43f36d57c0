package cn.mellator.integral;

import cn.mellator.integral.ui.activity.IntegralHomeActivityInjector;

import generated.ComponentMarker;
import scopes.ActivityScopeComponent;
import viewmodelfactory.FactoryEntryPoints;

/**
 * Every interface here must be satisfied by ActivityComponentImpl, which supplies injection and
 * the view-model factory.
 */
public abstract class ActivityComponentBase 
      implements IntegralHomeActivityInjector,
      FactoryEntryPoints.ActivityAccess,
      dagger.hilt.android.internal.managers.f_2.a_2,
      ComponentMarker,
      ActivityScopeComponent {    
      }
