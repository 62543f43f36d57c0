/*
 * Lists the four CircleImageView values from R$attr, plus index constants that pick each one from
 * the array.
 */
package cn.mellator.integral;

public final class R$styleable {
	private R$styleable() {  
    }
   public static int[] CircleImageView={
	2130903227, 2130903228, 2130903229, 2130903230
	};
   /**
    * For example, CircleImageView[CircleImageView_civ_border_width] is CircleImageView[2], which
    * is 2130903229, equal to R$attr.civ_border_width.
    */
   public static int CircleImageView_civ_border_color=0;
   public static int CircleImageView_civ_border_overlay=1;
   public static int CircleImageView_civ_border_width=2;
   public static int CircleImageView_civ_circle_background_color=3;
}
