/*
 * Holds five named integer constants for styles and themes in a class whose private constructor
 * blocks instantiation.
 */
package cn.mellator.integral;

public final class R$style {
	private R$style() {  
    }
   public static int DialogStyle=2131820778;
   public static int Theme_Pager=2131821016;
   public static int Theme_integral=2131821017;
   public static int holmesTextStyle=2131821280;
   public static int windowAnim=2131821283;
}
