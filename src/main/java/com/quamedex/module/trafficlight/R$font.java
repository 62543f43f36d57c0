/*
 * Holds the integer id of the digital font.
 */
package com.quamedex.module.trafficlight;

public final class R$font {

  public static int digital = 2131230720;

  private R$font() {}
}
