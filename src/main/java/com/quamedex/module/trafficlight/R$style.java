/*
 * Holds the integer id of the CustomSeekBar style.
 */
package com.quamedex.module.trafficlight;

public final class R$style {

  public static int CustomSeekBar = 2131820776;

  private R$style() {}
}
