/*
 * Service-scope type for injecting TrafficLightRoadService; ServiceComponentImpl in AppComponent
 * implements it.
 */
package cn.mellator.integral;

import com.quamedex.module.trafficlight.TrafficLightRoadInjector;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ServiceComponentBase
  implements
    GeneratedComponent,
    TrafficLightRoadInjector,
    ServiceComponent {
  }
