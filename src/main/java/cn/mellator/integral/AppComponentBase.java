/*
 * Joins the app-wide interfaces the root component must satisfy: app injection, the MainService
 * and UserService entry points, retained and service component builders, and the fragment context
 * flag set. AppComponentImpl in AppComponent implements them all.
 */
package cn.mellator.integral;

import com.quamedex.api.common.entrypoint.HomeNavigatorEntryPoint;
import com.quamedex.api.common.entrypoint.UserServiceEntryPoint;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponent;

public abstract class AppComponentBase
  implements 
    GeneratedComponent,
    AppInjector,
    HomeNavigatorEntryPoint,
    UserServiceEntryPoint,
    dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint {
  }
