package cn.mellator.integral;

import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint;
import com.quamedex.api.common.entrypoint.UserServiceEntryPoint;

import flags.Flags;
import generated.ComponentMarker;

/**
 * Entry points listed here are what outside code can fetch from the app component;
 * AppComponentImpl implements each one.
 */
public abstract class AppComponentBase
  implements 
    ComponentMarker,
    AppInjector,
    HomeNavigatorEntryPoint,
    UserServiceEntryPoint,
    dagger.hilt.android.internal.managers.b.b_2,
    dagger.hilt.android.internal.managers.h_2.a_2,
    Flags.SetProvider {
  }
