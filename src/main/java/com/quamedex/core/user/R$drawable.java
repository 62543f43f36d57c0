/*
 * Maps two drawable names, bg_user_logout_tip and warning, to integer ids held in static fields.
 */
package com.quamedex.core.user;

public final class R$drawable {

  public static int bg_user_logout_tip = 2131165312;

  public static int warning = 2131165523;

  private R$drawable() {}
}
