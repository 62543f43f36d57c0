/*
 * Abstract type for the retained scope, so one object can both hand out activity component
 * builders and expose the retained lifecycle. ActivityRetainedComponentImpl in AppComponent
 * implements it.
 */
package cn.mellator.integral;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityRetainedComponentBase
  implements 
    GeneratedComponent,
    ActivityRetainedComponent,
    dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
  }
