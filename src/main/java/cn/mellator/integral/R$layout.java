/*
 * Holds named integer constants for layouts in a final class with a private constructor, so its
 * static fields are only read directly and it is never instantiated.
 */
package cn.mellator.integral;

public final class R$layout {
	private R$layout() {  
    }
   /**
    * Values rise with the alphabetical order of the names and leave gaps, e.g. 2131492901 for
    * activity_main then 2131492903 for activity_video_integral.
    */
   public static int activity_integral_home=2131492899;
   public static int activity_main=2131492901;
   public static int activity_video_integral=2131492903;
   public static int ads_slide_item=2131492904;
   public static int dialog_news_flash=2131492924;
   public static int dialog_package_purchase=2131492925;
   public static int dialog_switch_tip=2131492928;
   public static int fragment_about=2131492930;
   public static int fragment_go_car_goods=2131492931;
   public static int fragment_package_purchases=2131492932;
   public static int holmes_intergral_info=2131492935;
   public static int integral_window=2131492936;
   public static int item_news_flash=2131492937;
   public static int item_package_purchases=2131492938;
   public static int layout_integral_details=2131492940;
   public static int layout_integral_rule=2131492941;
   public static int merge_integral_ads=2131492958;
   public static int merge_integral_details=2131492959;
   public static int merge_integral_rule=2131492960;
   public static int message_integral_reward=2131492961;
   public static int message_membership_expired=2131492962;
}
