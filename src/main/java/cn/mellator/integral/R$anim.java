/*
 * Holds five named integer constants for animations in a class whose private constructor blocks
 * instantiation.
 */
package cn.mellator.integral;

public final class R$anim {
	private R$anim() {  
    }
   public static int goods_item_anim=2130771997;
   public static int left_out=2130771998;
   public static int right_in=2130772002;
   public static int scale_in=2130772003;
   public static int scale_out=2130772004;
}
