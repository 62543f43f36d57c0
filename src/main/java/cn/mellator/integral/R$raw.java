/*
 * Holds two integer constants, integral_sound and milepost_sound, in a non-instantiable class.
 */
package cn.mellator.integral;

public final class R$raw {
	private R$raw() {  
    }
   public static int integral_sound=2131689474;
   public static int milepost_sound=2131689475;
}
