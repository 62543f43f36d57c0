/*
 * Holds integer drawable ids for the traffic-light module: green, red and yellow light icons, oval
 * yes and no marks, and progress, thumb, background and upgrade shapes. The fields are not final,
 * so their values are read at run time and cannot be used as switch case labels.
 */
package com.quamedex.module.trafficlight;

public final class R$drawable {

  public static int custom_progress_drawable = 2131165329;

  public static int custom_thumb = 2131165330;

  public static int ic_green_light0 = 2131165350;

  public static int ic_green_light1 = 2131165351;

  public static int ic_green_straight = 2131165352;

  public static int ic_green_trunright = 2131165353;

  public static int ic_green_turn = 2131165354;

  public static int ic_green_turnleft = 2131165355;

  public static int ic_oval_no = 2131165363;

  public static int ic_oval_yes = 2131165364;

  public static int ic_red_light0 = 2131165365;

  public static int ic_red_light1 = 2131165366;

  public static int ic_red_straight = 2131165367;

  public static int ic_red_turn = 2131165368;

  public static int ic_red_turnleft = 2131165369;

  public static int ic_red_turnright = 2131165370;

  /**
   * Yellow has only the light0 and light1 icons; the green and red sets also have straight and
   * turn variants.
   */
  public static int ic_yellow_light0 = 2131165388;

  public static int ic_yellow_light1 = 2131165389;

  public static int shape_background_transparency = 2131165488;

  public static int shape_front_traffic_light_bg = 2131165494;

  public static int shape_traffic_light_bg = 2131165504;

  public static int shape_upgrade = 2131165505;

  private R$drawable() {}
}
