/*
 * Holds four civ_ integer constants, the same values R$styleable.CircleImageView lists in the same
 * order.
 */
package cn.mellator.integral;

public final class R$attr {
	private R$attr() {  
    }
   public static int civ_border_color=2130903227;
   public static int civ_border_overlay=2130903228;
   public static int civ_border_width=2130903229;
   public static int civ_circle_background_color=2130903230;
}
