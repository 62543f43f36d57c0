package cn.mellator.integral;

import generated.ComponentMarker;
import scopes.RetainedScopeComponent;

/**
 * Marker base for the retained component; ActivityRetainedComponentImpl supplies its builder and
 * lifecycle methods.
 */
public abstract class ActivityRetainedComponentBase
  implements 
    ComponentMarker,
    RetainedScopeComponent,
    dagger.hilt.android.internal.managers.a_2.a_3,
    dagger.hilt.android.internal.managers.b.d_2 {
  }
