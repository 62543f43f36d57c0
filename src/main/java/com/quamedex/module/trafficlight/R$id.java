/*
 * Holds integer view ids for the traffic-light module's layouts, assigned in ascending order of
 * name. Because they are non-final statics, they cannot be used as switch case labels.
 */
package com.quamedex.module.trafficlight;

public final class R$id {

  /**
   * iv_light1 to iv_light4 run from 2131296584 to 2131296587 with no gap, so within this set
   * iv_lightN equals iv_light1 + N - 1.
   */
  public static int iv_light1 = 2131296584;

  public static int iv_light2 = 2131296585;

  public static int iv_light3 = 2131296586;

  public static int iv_light4 = 2131296587;

  public static int ll_distance = 2131296617;

  public static int ll_traffic_light = 2131296624;

  /**
   * radio_button_1 to radio_button_4 are consecutive, 2131296743 to 2131296746;
   * radio_button_countdown, radio_button_no and radio_button_start_tip follow at 2131296747 to
   * 2131296749.
   */
  public static int radio_button_1 = 2131296743;

  public static int radio_button_2 = 2131296744;

  public static int radio_button_3 = 2131296745;

  public static int radio_button_4 = 2131296746;

  public static int radio_button_countdown = 2131296747;

  public static int radio_button_no = 2131296748;

  public static int radio_button_start_tip = 2131296749;

  public static int radio_group = 2131296750;

  public static int radio_group_countdowns_sound = 2131296751;

  public static int seek_bar_floatwindow_size = 2131296789;

  public static int seek_bar_transparency = 2131296790;

  public static int seek_bar_volume = 2131296791;

  public static int sw_countdowns = 2131296833;

  public static int sw_distance_hint_ahead = 2131296834;

  public static int transparency = 2131296896;

  public static int tv1 = 2131296899;

  public static int tv1_attach = 2131296900;

  public static int tv2 = 2131296901;

  public static int tv3 = 2131296902;

  public static int tv_background_transparency = 2131296908;

  public static int tv_broadcast_volume = 2131296909;

  public static int tv_clear = 2131296910;

  public static int tv_content = 2131296911;

  public static int tv_content2 = 2131296912;

  public static int tv_distance_hint_ahead = 2131296920;

  public static int tv_floatwindow_size_setting = 2131296926;

  public static int tv_front_distance = 2131296927;

  /**
   * tv_light1 to tv_light4 are also consecutive, 2131296935 to 2131296938, and pair one to one
   * with the four iv_light ids by suffix.
   */
  public static int tv_light1 = 2131296935;

  public static int tv_light2 = 2131296936;

  public static int tv_light3 = 2131296937;

  public static int tv_light4 = 2131296938;

  public static int tv_record = 2131296949;

  public static int tv_save = 2131296953;

  public static int tv_save_show = 2131296954;

  public static int tv_start_mock = 2131296956;

  public static int tv_time = 2131296957;

  public static int tv_upgrade_tip = 2131296964;

  private R$id() {}
}
