package cn.mellator.integral;

import com.quamedex.module.trafficlight.TrafficLightRoadInjector;

import generated.ComponentMarker;
import scopes.ServiceScopeComponent;

/**
 * Base for service components; it carries the injector for TrafficLightRoadService.
 */
public abstract class ServiceComponentBase
  implements
    ComponentMarker,
    TrafficLightRoadInjector,
    ServiceScopeComponent {
  }
