/*
 * Holds integer layout ids for the demo activity, the road fragment and three traffic-light view
 * layouts.
 */
package com.quamedex.module.trafficlight;

public final class R$layout {

  public static int activity_traffic_light_demo = 2131492902;

  public static int fragment_traffic_light_road = 2131492933;

  public static int layout_complex_traffic_light = 2131492939;

  public static int layout_simple_traffic_light = 2131492942;

  public static int layout_traffic_light_view = 2131492943;

  private R$layout() {}
}
