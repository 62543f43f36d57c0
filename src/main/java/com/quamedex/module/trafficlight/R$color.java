/*
 * Holds integer ids for a radio-button tint selector and the tl_green and tl_red colors.
 */
package com.quamedex.module.trafficlight;

public final class R$color {

  public static int radio_button_tint_selector = 2131034380;

  public static int tl_green = 2131034404;

  public static int tl_red = 2131034405;

  private R$color() {}
}
