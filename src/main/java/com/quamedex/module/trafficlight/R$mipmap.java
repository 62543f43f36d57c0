/*
 * Holds integer ids for four image series of sixty frames each: icon_tl_00000 to icon_tl_00059,
 * then icon_tl_pass_left, icon_tl_pass_right and icon_tl_pass_turn numbered 1 to 60. The 240 ids
 * run without a gap from 2131558401 to 2131558640. They are assigned in the string order of the
 * field names, not in the numeric order of their suffixes. So adding an offset to a base id picks
 * the right frame only in the zero-padded series. The fields are non-final statics, so they cannot
 * be used as switch case labels.
 */
package com.quamedex.module.trafficlight;

public final class R$mipmap {

  /**
   * Five-digit zero padding keeps string order the same as numeric order, so icon_tl_0000N equals
   * 2131558401 + N; for example icon_tl_00059 is 2131558401 + 59 = 2131558460.
   */
  public static int icon_tl_00000 = 2131558401;

  public static int icon_tl_00001 = 2131558402;

  public static int icon_tl_00002 = 2131558403;

  public static int icon_tl_00003 = 2131558404;

  public static int icon_tl_00004 = 2131558405;

  public static int icon_tl_00005 = 2131558406;

  public static int icon_tl_00006 = 2131558407;

  public static int icon_tl_00007 = 2131558408;

  public static int icon_tl_00008 = 2131558409;

  public static int icon_tl_00009 = 2131558410;

  public static int icon_tl_00010 = 2131558411;

  public static int icon_tl_00011 = 2131558412;

  public static int icon_tl_00012 = 2131558413;

  public static int icon_tl_00013 = 2131558414;

  public static int icon_tl_00014 = 2131558415;

  public static int icon_tl_00015 = 2131558416;

  public static int icon_tl_00016 = 2131558417;

  public static int icon_tl_00017 = 2131558418;

  public static int icon_tl_00018 = 2131558419;

  public static int icon_tl_00019 = 2131558420;

  public static int icon_tl_00020 = 2131558421;

  public static int icon_tl_00021 = 2131558422;

  public static int icon_tl_00022 = 2131558423;

  public static int icon_tl_00023 = 2131558424;

  public static int icon_tl_00024 = 2131558425;

  public static int icon_tl_00025 = 2131558426;

  public static int icon_tl_00026 = 2131558427;

  public static int icon_tl_00027 = 2131558428;

  public static int icon_tl_00028 = 2131558429;

  public static int icon_tl_00029 = 2131558430;

  public static int icon_tl_00030 = 2131558431;

  public static int icon_tl_00031 = 2131558432;

  public static int icon_tl_00032 = 2131558433;

  public static int icon_tl_00033 = 2131558434;

  public static int icon_tl_00034 = 2131558435;

  public static int icon_tl_00035 = 2131558436;

  public static int icon_tl_00036 = 2131558437;

  public static int icon_tl_00037 = 2131558438;

  public static int icon_tl_00038 = 2131558439;

  public static int icon_tl_00039 = 2131558440;

  public static int icon_tl_00040 = 2131558441;

  public static int icon_tl_00041 = 2131558442;

  public static int icon_tl_00042 = 2131558443;

  public static int icon_tl_00043 = 2131558444;

  public static int icon_tl_00044 = 2131558445;

  public static int icon_tl_00045 = 2131558446;

  public static int icon_tl_00046 = 2131558447;

  public static int icon_tl_00047 = 2131558448;

  public static int icon_tl_00048 = 2131558449;

  public static int icon_tl_00049 = 2131558450;

  public static int icon_tl_00050 = 2131558451;

  public static int icon_tl_00051 = 2131558452;

  public static int icon_tl_00052 = 2131558453;

  public static int icon_tl_00053 = 2131558454;

  public static int icon_tl_00054 = 2131558455;

  public static int icon_tl_00055 = 2131558456;

  public static int icon_tl_00056 = 2131558457;

  public static int icon_tl_00057 = 2131558458;

  public static int icon_tl_00058 = 2131558459;

  /**
   * icon_tl_00059 ends the zero-padded series; unlike the pass series, it has a frame 00000 and no
   * frame 00060.
   */
  public static int icon_tl_00059 = 2131558460;

  /**
   * pass_left starts right after icon_tl_00059, at 2131558461; its suffixes are not padded, so _1
   * is followed by _10 to _19 rather than by _2.
   */
  public static int icon_tl_pass_left_1 = 2131558461;

  /**
   * _10 is 2131558462, one above _1, because string order puts "10" before "2".
   */
  public static int icon_tl_pass_left_10 = 2131558462;

  public static int icon_tl_pass_left_11 = 2131558463;

  public static int icon_tl_pass_left_12 = 2131558464;

  public static int icon_tl_pass_left_13 = 2131558465;

  public static int icon_tl_pass_left_14 = 2131558466;

  public static int icon_tl_pass_left_15 = 2131558467;

  public static int icon_tl_pass_left_16 = 2131558468;

  public static int icon_tl_pass_left_17 = 2131558469;

  public static int icon_tl_pass_left_18 = 2131558470;

  public static int icon_tl_pass_left_19 = 2131558471;

  /**
   * _2 lands at 2131558472, eleven above _1, after the ten ids of _10 to _19; in the same way each
   * of _3, _4 and _5 comes just before its own block _N0 to _N9.
   */
  public static int icon_tl_pass_left_2 = 2131558472;

  public static int icon_tl_pass_left_20 = 2131558473;

  public static int icon_tl_pass_left_21 = 2131558474;

  public static int icon_tl_pass_left_22 = 2131558475;

  public static int icon_tl_pass_left_23 = 2131558476;

  public static int icon_tl_pass_left_24 = 2131558477;

  public static int icon_tl_pass_left_25 = 2131558478;

  public static int icon_tl_pass_left_26 = 2131558479;

  public static int icon_tl_pass_left_27 = 2131558480;

  public static int icon_tl_pass_left_28 = 2131558481;

  public static int icon_tl_pass_left_29 = 2131558482;

  public static int icon_tl_pass_left_3 = 2131558483;

  public static int icon_tl_pass_left_30 = 2131558484;

  public static int icon_tl_pass_left_31 = 2131558485;

  public static int icon_tl_pass_left_32 = 2131558486;

  public static int icon_tl_pass_left_33 = 2131558487;

  public static int icon_tl_pass_left_34 = 2131558488;

  public static int icon_tl_pass_left_35 = 2131558489;

  public static int icon_tl_pass_left_36 = 2131558490;

  public static int icon_tl_pass_left_37 = 2131558491;

  public static int icon_tl_pass_left_38 = 2131558492;

  public static int icon_tl_pass_left_39 = 2131558493;

  public static int icon_tl_pass_left_4 = 2131558494;

  public static int icon_tl_pass_left_40 = 2131558495;

  public static int icon_tl_pass_left_41 = 2131558496;

  public static int icon_tl_pass_left_42 = 2131558497;

  public static int icon_tl_pass_left_43 = 2131558498;

  public static int icon_tl_pass_left_44 = 2131558499;

  public static int icon_tl_pass_left_45 = 2131558500;

  public static int icon_tl_pass_left_46 = 2131558501;

  public static int icon_tl_pass_left_47 = 2131558502;

  public static int icon_tl_pass_left_48 = 2131558503;

  public static int icon_tl_pass_left_49 = 2131558504;

  public static int icon_tl_pass_left_5 = 2131558505;

  public static int icon_tl_pass_left_50 = 2131558506;

  public static int icon_tl_pass_left_51 = 2131558507;

  public static int icon_tl_pass_left_52 = 2131558508;

  public static int icon_tl_pass_left_53 = 2131558509;

  public static int icon_tl_pass_left_54 = 2131558510;

  public static int icon_tl_pass_left_55 = 2131558511;

  public static int icon_tl_pass_left_56 = 2131558512;

  public static int icon_tl_pass_left_57 = 2131558513;

  public static int icon_tl_pass_left_58 = 2131558514;

  public static int icon_tl_pass_left_59 = 2131558515;

  /**
   * _6 is followed only by _60, at 2131558517; then _7, _8 and _9 end the series at 2131558518 to
   * 2131558520.
   */
  public static int icon_tl_pass_left_6 = 2131558516;

  public static int icon_tl_pass_left_60 = 2131558517;

  public static int icon_tl_pass_left_7 = 2131558518;

  public static int icon_tl_pass_left_8 = 2131558519;

  public static int icon_tl_pass_left_9 = 2131558520;

  /**
   * pass_right repeats the same order one block of 60 higher: each right id equals the left id
   * with the same suffix plus 60, so _1 is 2131558461 + 60 = 2131558521.
   */
  public static int icon_tl_pass_right_1 = 2131558521;

  public static int icon_tl_pass_right_10 = 2131558522;

  public static int icon_tl_pass_right_11 = 2131558523;

  public static int icon_tl_pass_right_12 = 2131558524;

  public static int icon_tl_pass_right_13 = 2131558525;

  public static int icon_tl_pass_right_14 = 2131558526;

  public static int icon_tl_pass_right_15 = 2131558527;

  public static int icon_tl_pass_right_16 = 2131558528;

  public static int icon_tl_pass_right_17 = 2131558529;

  public static int icon_tl_pass_right_18 = 2131558530;

  public static int icon_tl_pass_right_19 = 2131558531;

  public static int icon_tl_pass_right_2 = 2131558532;

  public static int icon_tl_pass_right_20 = 2131558533;

  public static int icon_tl_pass_right_21 = 2131558534;

  public static int icon_tl_pass_right_22 = 2131558535;

  public static int icon_tl_pass_right_23 = 2131558536;

  public static int icon_tl_pass_right_24 = 2131558537;

  public static int icon_tl_pass_right_25 = 2131558538;

  public static int icon_tl_pass_right_26 = 2131558539;

  public static int icon_tl_pass_right_27 = 2131558540;

  public static int icon_tl_pass_right_28 = 2131558541;

  public static int icon_tl_pass_right_29 = 2131558542;

  public static int icon_tl_pass_right_3 = 2131558543;

  public static int icon_tl_pass_right_30 = 2131558544;

  public static int icon_tl_pass_right_31 = 2131558545;

  public static int icon_tl_pass_right_32 = 2131558546;

  public static int icon_tl_pass_right_33 = 2131558547;

  public static int icon_tl_pass_right_34 = 2131558548;

  public static int icon_tl_pass_right_35 = 2131558549;

  public static int icon_tl_pass_right_36 = 2131558550;

  public static int icon_tl_pass_right_37 = 2131558551;

  public static int icon_tl_pass_right_38 = 2131558552;

  public static int icon_tl_pass_right_39 = 2131558553;

  public static int icon_tl_pass_right_4 = 2131558554;

  public static int icon_tl_pass_right_40 = 2131558555;

  public static int icon_tl_pass_right_41 = 2131558556;

  public static int icon_tl_pass_right_42 = 2131558557;

  public static int icon_tl_pass_right_43 = 2131558558;

  public static int icon_tl_pass_right_44 = 2131558559;

  public static int icon_tl_pass_right_45 = 2131558560;

  public static int icon_tl_pass_right_46 = 2131558561;

  public static int icon_tl_pass_right_47 = 2131558562;

  public static int icon_tl_pass_right_48 = 2131558563;

  public static int icon_tl_pass_right_49 = 2131558564;

  public static int icon_tl_pass_right_5 = 2131558565;

  public static int icon_tl_pass_right_50 = 2131558566;

  public static int icon_tl_pass_right_51 = 2131558567;

  public static int icon_tl_pass_right_52 = 2131558568;

  public static int icon_tl_pass_right_53 = 2131558569;

  public static int icon_tl_pass_right_54 = 2131558570;

  public static int icon_tl_pass_right_55 = 2131558571;

  public static int icon_tl_pass_right_56 = 2131558572;

  public static int icon_tl_pass_right_57 = 2131558573;

  public static int icon_tl_pass_right_58 = 2131558574;

  public static int icon_tl_pass_right_59 = 2131558575;

  public static int icon_tl_pass_right_6 = 2131558576;

  /**
   * Right _60 is 2131558577, between _6 at 2131558576 and _7 at 2131558578, the same place _60
   * takes in the left series.
   */
  public static int icon_tl_pass_right_60 = 2131558577;

  public static int icon_tl_pass_right_7 = 2131558578;

  public static int icon_tl_pass_right_8 = 2131558579;

  public static int icon_tl_pass_right_9 = 2131558580;

  /**
   * pass_turn sits another 60 higher, at the left id plus 120; _1 is 2131558581 and _60 is
   * 2131558517 + 120 = 2131558637.
   */
  public static int icon_tl_pass_turn_1 = 2131558581;

  public static int icon_tl_pass_turn_10 = 2131558582;

  public static int icon_tl_pass_turn_11 = 2131558583;

  public static int icon_tl_pass_turn_12 = 2131558584;

  public static int icon_tl_pass_turn_13 = 2131558585;

  public static int icon_tl_pass_turn_14 = 2131558586;

  public static int icon_tl_pass_turn_15 = 2131558587;

  public static int icon_tl_pass_turn_16 = 2131558588;

  public static int icon_tl_pass_turn_17 = 2131558589;

  public static int icon_tl_pass_turn_18 = 2131558590;

  public static int icon_tl_pass_turn_19 = 2131558591;

  public static int icon_tl_pass_turn_2 = 2131558592;

  public static int icon_tl_pass_turn_20 = 2131558593;

  public static int icon_tl_pass_turn_21 = 2131558594;

  public static int icon_tl_pass_turn_22 = 2131558595;

  public static int icon_tl_pass_turn_23 = 2131558596;

  public static int icon_tl_pass_turn_24 = 2131558597;

  public static int icon_tl_pass_turn_25 = 2131558598;

  public static int icon_tl_pass_turn_26 = 2131558599;

  public static int icon_tl_pass_turn_27 = 2131558600;

  public static int icon_tl_pass_turn_28 = 2131558601;

  public static int icon_tl_pass_turn_29 = 2131558602;

  public static int icon_tl_pass_turn_3 = 2131558603;

  public static int icon_tl_pass_turn_30 = 2131558604;

  public static int icon_tl_pass_turn_31 = 2131558605;

  public static int icon_tl_pass_turn_32 = 2131558606;

  public static int icon_tl_pass_turn_33 = 2131558607;

  public static int icon_tl_pass_turn_34 = 2131558608;

  public static int icon_tl_pass_turn_35 = 2131558609;

  public static int icon_tl_pass_turn_36 = 2131558610;

  public static int icon_tl_pass_turn_37 = 2131558611;

  public static int icon_tl_pass_turn_38 = 2131558612;

  public static int icon_tl_pass_turn_39 = 2131558613;

  public static int icon_tl_pass_turn_4 = 2131558614;

  public static int icon_tl_pass_turn_40 = 2131558615;

  public static int icon_tl_pass_turn_41 = 2131558616;

  public static int icon_tl_pass_turn_42 = 2131558617;

  public static int icon_tl_pass_turn_43 = 2131558618;

  public static int icon_tl_pass_turn_44 = 2131558619;

  public static int icon_tl_pass_turn_45 = 2131558620;

  public static int icon_tl_pass_turn_46 = 2131558621;

  public static int icon_tl_pass_turn_47 = 2131558622;

  public static int icon_tl_pass_turn_48 = 2131558623;

  public static int icon_tl_pass_turn_49 = 2131558624;

  public static int icon_tl_pass_turn_5 = 2131558625;

  public static int icon_tl_pass_turn_50 = 2131558626;

  public static int icon_tl_pass_turn_51 = 2131558627;

  public static int icon_tl_pass_turn_52 = 2131558628;

  public static int icon_tl_pass_turn_53 = 2131558629;

  public static int icon_tl_pass_turn_54 = 2131558630;

  public static int icon_tl_pass_turn_55 = 2131558631;

  public static int icon_tl_pass_turn_56 = 2131558632;

  public static int icon_tl_pass_turn_57 = 2131558633;

  public static int icon_tl_pass_turn_58 = 2131558634;

  public static int icon_tl_pass_turn_59 = 2131558635;

  public static int icon_tl_pass_turn_6 = 2131558636;

  public static int icon_tl_pass_turn_60 = 2131558637;

  public static int icon_tl_pass_turn_7 = 2131558638;

  public static int icon_tl_pass_turn_8 = 2131558639;

  /**
   * Last of the 240 ids; no field in this class is above 2131558640.
   */
  public static int icon_tl_pass_turn_9 = 2131558640;

  private R$mipmap() {}
}
