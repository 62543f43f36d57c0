/*
 * Gives each dimension resource name a public static int identifier. Fields appear in plain
 * character order of the name, and the values rise along that order. Long runs step by exactly
 * one, but there are jumps between groups, so code must read the field rather than compute a
 * neighbour's value. Because names sort by character, the number inside a name says nothing about
 * its position. dp_100 sits between dp_10 and dp_101, and dp_11 comes only after dp_109.
 */
package com.quamedex.api.common;

public final class R$dimen {
    /**
     * bar_height (2131099733) is well below the next field, dialog_activation_edittext_width
     * (2131099794).
     */
    public static int bar_height = 2131099733;
    /**
     * The dialog_ fields run 2131099794 through 2131099799, one apart in name order.
     */
    public static int dialog_activation_edittext_width = 2131099794;
    public static int dialog_common_height = 2131099795;
    public static int dialog_common_width = 2131099796;
    public static int dialog_download_width = 2131099797;
    public static int dialog_software_activation_max_width = 2131099798;
    public static int dialog_title_size = 2131099799;
    /**
     * dp_1 (2131099802) begins an unbroken run that ends at dp_m_8 (2131100033). That covers 232
     * fields, each one above the one before it.
     */
    public static int dp_1 = 2131099802;
    /**
     * dp_10 follows dp_1 because a shorter name sorts before any longer name that starts with it.
     * Worked through: dp_1 = 2131099802, dp_10 = 2131099803, dp_100 = 2131099804.
     */
    public static int dp_10 = 2131099803;
    public static int dp_100 = 2131099804;
    public static int dp_101 = 2131099805;
    public static int dp_102 = 2131099806;
    public static int dp_103 = 2131099807;
    public static int dp_104 = 2131099808;
    public static int dp_105 = 2131099809;
    public static int dp_106 = 2131099810;
    public static int dp_107 = 2131099811;
    public static int dp_108 = 2131099812;
    public static int dp_109 = 2131099813;
    /**
     * dp_11 (2131099814) comes directly after dp_109 (2131099813), so fields with adjacent numbers
     * in their names can be far apart in value.
     */
    public static int dp_11 = 2131099814;
    public static int dp_110 = 2131099815;
    public static int dp_111 = 2131099816;
    public static int dp_112 = 2131099817;
    public static int dp_113 = 2131099818;
    public static int dp_114 = 2131099819;
    public static int dp_115 = 2131099820;
    public static int dp_116 = 2131099821;
    public static int dp_117 = 2131099822;
    public static int dp_118 = 2131099823;
    public static int dp_119 = 2131099824;
    public static int dp_12 = 2131099825;
    public static int dp_120 = 2131099826;
    public static int dp_121 = 2131099827;
    public static int dp_122 = 2131099828;
    public static int dp_123 = 2131099829;
    public static int dp_124 = 2131099830;
    public static int dp_125 = 2131099831;
    public static int dp_126 = 2131099832;
    public static int dp_127 = 2131099833;
    public static int dp_128 = 2131099834;
    public static int dp_129 = 2131099835;
    public static int dp_13 = 2131099836;
    public static int dp_130 = 2131099837;
    public static int dp_131 = 2131099838;
    public static int dp_132 = 2131099839;
    public static int dp_133 = 2131099840;
    public static int dp_134 = 2131099841;
    public static int dp_135 = 2131099842;
    public static int dp_136 = 2131099843;
    public static int dp_137 = 2131099844;
    public static int dp_138 = 2131099845;
    public static int dp_139 = 2131099846;
    public static int dp_14 = 2131099847;
    public static int dp_140 = 2131099848;
    public static int dp_141 = 2131099849;
    public static int dp_142 = 2131099850;
    public static int dp_143 = 2131099851;
    public static int dp_144 = 2131099852;
    public static int dp_145 = 2131099853;
    public static int dp_146 = 2131099854;
    public static int dp_147 = 2131099855;
    public static int dp_148 = 2131099856;
    public static int dp_149 = 2131099857;
    public static int dp_15 = 2131099858;
    public static int dp_150 = 2131099859;
    public static int dp_151 = 2131099860;
    public static int dp_152 = 2131099861;
    public static int dp_153 = 2131099862;
    public static int dp_154 = 2131099863;
    public static int dp_155 = 2131099864;
    public static int dp_156 = 2131099865;
    public static int dp_157 = 2131099866;
    public static int dp_158 = 2131099867;
    public static int dp_159 = 2131099868;
    public static int dp_16 = 2131099869;
    public static int dp_160 = 2131099870;
    public static int dp_161 = 2131099871;
    public static int dp_162 = 2131099872;
    public static int dp_163 = 2131099873;
    public static int dp_164 = 2131099874;
    public static int dp_165 = 2131099875;
    public static int dp_166 = 2131099876;
    public static int dp_167 = 2131099877;
    public static int dp_168 = 2131099878;
    public static int dp_169 = 2131099879;
    public static int dp_17 = 2131099880;
    public static int dp_170 = 2131099881;
    public static int dp_171 = 2131099882;
    public static int dp_172 = 2131099883;
    public static int dp_173 = 2131099884;
    public static int dp_174 = 2131099885;
    public static int dp_175 = 2131099886;
    public static int dp_176 = 2131099887;
    public static int dp_177 = 2131099888;
    public static int dp_178 = 2131099889;
    public static int dp_179 = 2131099890;
    public static int dp_18 = 2131099891;
    public static int dp_180 = 2131099892;
    public static int dp_181 = 2131099893;
    public static int dp_182 = 2131099894;
    public static int dp_183 = 2131099895;
    public static int dp_184 = 2131099896;
    public static int dp_185 = 2131099897;
    public static int dp_186 = 2131099898;
    public static int dp_187 = 2131099899;
    public static int dp_188 = 2131099900;
    public static int dp_189 = 2131099901;
    public static int dp_19 = 2131099902;
    public static int dp_190 = 2131099903;
    public static int dp_191 = 2131099904;
    public static int dp_192 = 2131099905;
    public static int dp_193 = 2131099906;
    public static int dp_194 = 2131099907;
    public static int dp_195 = 2131099908;
    public static int dp_196 = 2131099909;
    public static int dp_197 = 2131099910;
    public static int dp_198 = 2131099911;
    public static int dp_199 = 2131099912;
    /**
     * dp_2 (2131099913) follows dp_199 (2131099912). Every dp_1xx name sorts before any name
     * starting dp_2.
     */
    public static int dp_2 = 2131099913;
    public static int dp_20 = 2131099914;
    public static int dp_200 = 2131099915;
    public static int dp_21 = 2131099916;
    public static int dp_22 = 2131099917;
    /**
     * dp_220 (2131099918) sits between dp_22 (2131099917) and dp_23 (2131099919) for the same
     * character-order reason.
     */
    public static int dp_220 = 2131099918;
    public static int dp_23 = 2131099919;
    public static int dp_24 = 2131099920;
    public static int dp_240 = 2131099921;
    public static int dp_25 = 2131099922;
    public static int dp_258 = 2131099923;
    public static int dp_26 = 2131099924;
    public static int dp_27 = 2131099925;
    public static int dp_270 = 2131099926;
    public static int dp_28 = 2131099927;
    public static int dp_29 = 2131099928;
    public static int dp_295 = 2131099929;
    public static int dp_3 = 2131099930;
    public static int dp_30 = 2131099931;
    public static int dp_300 = 2131099932;
    public static int dp_31 = 2131099933;
    public static int dp_32 = 2131099934;
    public static int dp_325 = 2131099935;
    public static int dp_33 = 2131099936;
    public static int dp_34 = 2131099937;
    public static int dp_35 = 2131099938;
    public static int dp_350 = 2131099939;
    public static int dp_36 = 2131099940;
    public static int dp_37 = 2131099941;
    public static int dp_38 = 2131099942;
    public static int dp_380 = 2131099943;
    public static int dp_39 = 2131099944;
    /**
     * dp_3_5 (2131099945) comes after dp_39 (2131099944) and before dp_4 (2131099946). The
     * underscore character sorts after every digit, so it follows all dp_3 names that continue
     * with a digit.
     */
    public static int dp_3_5 = 2131099945;
    public static int dp_4 = 2131099946;
    public static int dp_40 = 2131099947;
    public static int dp_400 = 2131099948;
    public static int dp_41 = 2131099949;
    public static int dp_42 = 2131099950;
    public static int dp_43 = 2131099951;
    public static int dp_44 = 2131099952;
    public static int dp_440 = 2131099953;
    public static int dp_45 = 2131099954;
    public static int dp_450 = 2131099955;
    public static int dp_46 = 2131099956;
    public static int dp_460 = 2131099957;
    public static int dp_47 = 2131099958;
    public static int dp_48 = 2131099959;
    public static int dp_480 = 2131099960;
    public static int dp_49 = 2131099961;
    /**
     * dp_4_5 follows dp_49 by the same underscore rule: 2131099961 + 1 = 2131099962.
     */
    public static int dp_4_5 = 2131099962;
    public static int dp_5 = 2131099963;
    public static int dp_50 = 2131099964;
    public static int dp_500 = 2131099965;
    public static int dp_51 = 2131099966;
    public static int dp_52 = 2131099967;
    public static int dp_53 = 2131099968;
    public static int dp_54 = 2131099969;
    public static int dp_540 = 2131099970;
    public static int dp_55 = 2131099971;
    public static int dp_56 = 2131099972;
    public static int dp_57 = 2131099973;
    public static int dp_570 = 2131099974;
    public static int dp_58 = 2131099975;
    public static int dp_59 = 2131099976;
    public static int dp_6 = 2131099977;
    public static int dp_60 = 2131099978;
    public static int dp_600 = 2131099979;
    public static int dp_61 = 2131099980;
    public static int dp_62 = 2131099981;
    public static int dp_63 = 2131099982;
    public static int dp_64 = 2131099983;
    public static int dp_65 = 2131099984;
    public static int dp_66 = 2131099985;
    public static int dp_67 = 2131099986;
    public static int dp_670 = 2131099987;
    public static int dp_68 = 2131099988;
    public static int dp_680 = 2131099989;
    public static int dp_69 = 2131099990;
    public static int dp_7 = 2131099991;
    public static int dp_70 = 2131099992;
    public static int dp_71 = 2131099993;
    public static int dp_72 = 2131099994;
    public static int dp_73 = 2131099995;
    public static int dp_74 = 2131099996;
    public static int dp_75 = 2131099997;
    public static int dp_76 = 2131099998;
    public static int dp_77 = 2131099999;
    public static int dp_78 = 2131100000;
    public static int dp_79 = 2131100001;
    /**
     * dp_7_5 (2131100002) likewise follows dp_79 (2131100001) and precedes dp_8 (2131100003).
     */
    public static int dp_7_5 = 2131100002;
    public static int dp_8 = 2131100003;
    public static int dp_80 = 2131100004;
    public static int dp_81 = 2131100005;
    public static int dp_82 = 2131100006;
    public static int dp_83 = 2131100007;
    public static int dp_84 = 2131100008;
    public static int dp_85 = 2131100009;
    public static int dp_86 = 2131100010;
    public static int dp_87 = 2131100011;
    public static int dp_88 = 2131100012;
    public static int dp_89 = 2131100013;
    public static int dp_9 = 2131100014;
    public static int dp_90 = 2131100015;
    public static int dp_91 = 2131100016;
    public static int dp_92 = 2131100017;
    public static int dp_93 = 2131100018;
    public static int dp_94 = 2131100019;
    public static int dp_95 = 2131100020;
    public static int dp_96 = 2131100021;
    public static int dp_97 = 2131100022;
    public static int dp_98 = 2131100023;
    public static int dp_99 = 2131100024;
    /**
     * The dp_m_ names sort after every dp_ name followed by a digit, since m orders after all
     * digits. Among themselves they again go by character: m_1, m_10, m_12, m_2, and so on.
     */
    public static int dp_m_1 = 2131100025;
    public static int dp_m_10 = 2131100026;
    public static int dp_m_12 = 2131100027;
    public static int dp_m_2 = 2131100028;
    public static int dp_m_20 = 2131100029;
    public static int dp_m_30 = 2131100030;
    public static int dp_m_5 = 2131100031;
    public static int dp_m_60 = 2131100032;
    public static int dp_m_8 = 2131100033;
    /**
     * integral_window_height is 2131100044, eleven above dp_m_8 (2131100033). A new run starts
     * here, stepping by one through introduce_pic_width (2131100047).
     */
    public static int integral_window_height = 2131100044;
    public static int integral_window_width = 2131100045;
    public static int introduce_pic_height = 2131100046;
    public static int introduce_pic_width = 2131100047;
    /**
     * not_login_qrcode_container_w_h (2131100290) is 243 above introduce_pic_width, another break
     * in the numbering.
     */
    public static int not_login_qrcode_container_w_h = 2131100290;
    /**
     * From popup_mine_height (2131100306) through sp_72 (2131100327), the values step by one
     * across 22 fields.
     */
    public static int popup_mine_height = 2131100306;
    public static int popup_mine_set_height = 2131100307;
    public static int popup_mine_set_height_top = 2131100308;
    public static int qrcode_container_w_h = 2131100309;
    public static int qrcode_w_h = 2131100310;
    public static int rule_layout_margin_end = 2131100311;
    /**
     * The sp_ fields run 2131100312 to 2131100327 in character order, so sp_18 (2131100320) is
     * directly followed by sp_20 (2131100321).
     */
    public static int sp_10 = 2131100312;
    public static int sp_11 = 2131100313;
    public static int sp_12 = 2131100314;
    public static int sp_13 = 2131100315;
    public static int sp_14 = 2131100316;
    public static int sp_15 = 2131100317;
    public static int sp_16 = 2131100318;
    public static int sp_17 = 2131100319;
    public static int sp_18 = 2131100320;
    public static int sp_20 = 2131100321;
    public static int sp_22 = 2131100322;
    public static int sp_24 = 2131100323;
    public static int sp_28 = 2131100324;
    public static int sp_30 = 2131100325;
    public static int sp_36 = 2131100326;
    public static int sp_72 = 2131100327;

    /**
     * The private constructor keeps the class from being instantiated; its static fields are read
     * directly.
     */
    private R$dimen() {
    }
}
