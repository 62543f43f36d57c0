/*
 * Assigns a MainService to a TrafficLightRoadService by writing its mainService field directly.
 */
package com.quamedex.module.trafficlight;

import com.quamedex.api.common.service.MainService;

public abstract class MainServiceBinder {

    public static void setMainService(TrafficLightRoadService service, MainService mainService) {
        service.mainService = mainService;
    }
}
