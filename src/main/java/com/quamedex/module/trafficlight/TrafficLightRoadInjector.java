/*
 * Contract with one method that receives a TrafficLightRoadService instance.
 */
package com.quamedex.module.trafficlight;

public interface TrafficLightRoadInjector {

    void injectService(TrafficLightRoadService service);
}
