/*
 * Holds named integer constants for strings in a final class whose private constructor blocks
 * instantiation, so callers only read its static fields directly. The values mostly rise in
 * alphabetical order of the names, with gaps between some neighbors.
 */
package cn.mellator.integral;

public final class R$string {
	private R$string() {  
    }
   /**
    * The fields _0, _1 and _2 take consecutive values, 2131755008 through 2131755010, ahead of
    * every other field here.
    */
   public static int _0=2131755008;
   public static int _1=2131755009;
   public static int _2=2131755010;
   public static int about=2131755038;
   public static int app_name=2131755118;
   public static int available_integral=2131755121;
   public static int cancel=2131755128;
   public static int check_app_upgrade=2131755132;
   public static int close_tips=2131755135;
   public static int confirm=2131755136;
   public static int continue_use=2131755137;
   public static int dialog_video_title=2131755138;
   public static int do_not_want_integral=2131755139;
   /**
    * This value, 2131755140, lies between do_not_want_integral at 2131755139 and dont_remind at
    * 2131755141, so it breaks the alphabetical order the other values follow.
    */
   public static int quamedex_news=2131755140;
   public static int dont_remind=2131755141;
   public static int expiration_date=2131755143;
   public static int feedback_tips=2131755147;
   public static int get_integral=2131755149;
   public static int get_integral_tip=2131755150;
   public static int go_on_use_integral=2131755151;
   public static int gocar_good=2131755152;
   public static int goods_message_information=2131755153;
   public static int hello_blank_fragment=2131755155;
   public static int integral_gain_rule=2131755158;
   public static int integral_introduce=2131755159;
   public static int integral_rule=2131755160;
   public static int integral_rule_answer=2131755161;
   public static int login_account_use_integral=2131755163;
   public static int login_click=2131755164;
   public static int milestone_remind=2131755185;
   public static int milestone_tip=2131755186;
   public static int my_integral=2131755222;
   public static int reason_affecting_use_equipment=2131755229;
   public static int reason_do_not_how_to_use_integral=2131755230;
   public static int reason_do_not_want_integral=2131755231;
   public static int reason_other=2131755232;
   public static int reward_tips=2131755233;
   public static int reward_today=2131755234;
   public static int text_origin_price=2131755238;
   public static int tip=2131755239;
   public static int tip_confirm=2131755240;
   public static int tip_video_usage=2131755241;
   public static int toast_net_unavailable=2131755242;
   public static int today_integral=2131755243;
   public static int traffic_light_goods_buy=2131755246;
   public static int traffic_light_setting=2131755247;
   public static int traffic_light_traffic_conditions=2131755248;
   public static int use_integral_after_login=2131755269;
   public static int wechat_scan_qrcode_use_integral=2131755270;
   public static int what_integral=2131755271;
   public static int what_integral_answer=2131755272;
}
