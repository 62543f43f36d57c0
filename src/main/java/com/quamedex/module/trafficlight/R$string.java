/*
 * Holds integer ids for six strings: the front distance label, a new-version notice, the privacy
 * policy, the service agreement and two countdown texts.
 */
package com.quamedex.module.trafficlight;

public final class R$string {

  public static int front_tl_distance = 2131755148;

  public static int has_new_version = 2131755154;

  public static int privacy_policy = 2131755228;

  public static int service_agreement = 2131755236;

  public static int traffic_light_countdown_attach = 2131755244;

  public static int traffic_light_countdowns = 2131755245;

  private R$string() {}
}
