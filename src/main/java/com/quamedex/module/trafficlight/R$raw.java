/*
 * Holds integer ids for two raw resources, countdown_to_red_light and green_light_ready_to_start.
 */
package com.quamedex.module.trafficlight;

public final class R$raw {

  public static int countdown_to_red_light = 2131689472;

  public static int green_light_ready_to_start = 2131689473;

  private R$raw() {}
}
