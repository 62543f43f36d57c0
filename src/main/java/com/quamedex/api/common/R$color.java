/*
 * Gives each color resource name a public static int identifier. Fields are listed in plain
 * character order of their names, and the values rise along that order. The fields are not final,
 * so any assignment to one changes what every later reader sees.
 */
package com.quamedex.api.common;

public final class R$color {
    /**
     * EditTextColor comes first and has the lowest value, 2131034112, because uppercase letters
     * sort before lowercase ones in character order.
     */
    public static int EditTextColor = 2131034112;
    public static int black = 2131034146;
    /**
     * Names are ordered by character, not by the number inside them. For example, black10
     * (2131034147) comes right after black (2131034146), and black15 comes after it.
     */
    public static int black10 = 2131034147;
    public static int black15 = 2131034148;
    public static int black20 = 2131034149;
    public static int black25 = 2131034150;
    public static int black30 = 2131034151;
    public static int black33 = 2131034152;
    /**
     * black333 falls between black33 and black35, and black4f between black45 and black5. As a
     * result, black5 (2131034158) is one above black4f (2131034157), not next to black50.
     */
    public static int black333 = 2131034153;
    public static int black35 = 2131034154;
    public static int black40 = 2131034155;
    public static int black45 = 2131034156;
    public static int black4f = 2131034157;
    public static int black5 = 2131034158;
    public static int black50 = 2131034159;
    public static int black55 = 2131034160;
    public static int black60 = 2131034161;
    public static int black65 = 2131034162;
    public static int black66 = 2131034163;
    public static int black70 = 2131034164;
    public static int black75 = 2131034165;
    public static int black80 = 2131034166;
    public static int black85 = 2131034167;
    public static int black90 = 2131034168;
    public static int black95 = 2131034169;
    public static int black99 = 2131034170;
    /**
     * From black (2131034146) through blue (2131034176), each field is exactly one above the field
     * before it.
     */
    public static int blackButtonDefault = 2131034171;
    public static int blackButtonDisable = 2131034172;
    public static int blackButtonPressed = 2131034173;
    public static int black_bg = 2131034174;
    public static int black_main = 2131034175;
    public static int blue = 2131034176;
    /**
     * The value jumps from blue (2131034176) to colorAccent (2131034190). An identifier therefore
     * cannot be worked out from a neighbour plus an offset; read the field itself.
     */
    public static int colorAccent = 2131034190;
    public static int colorButtonDefault = 2131034191;
    public static int colorButtonDisable = 2131034192;
    public static int colorButtonPressed = 2131034193;
    public static int colorCancel = 2131034194;
    public static int colorConfirm = 2131034195;
    public static int colorLine = 2131034196;
    public static int colorPrimary = 2131034197;
    public static int colorPrimaryDark = 2131034198;
    public static int color_blue = 2131034200;
    public static int color_blue2 = 2131034201;
    public static int color_dark = 2131034202;
    public static int color_dark_light = 2131034203;
    public static int color_green = 2131034204;
    public static int color_light = 2131034205;
    public static int color_orange = 2131034206;
    public static int color_red = 2131034207;
    public static int color_yellow = 2131034208;
    public static int dialogCancelBgColor = 2131034247;
    public static int exceptionTheme = 2131034254;
    public static int experience_color = 2131034255;
    public static int experience_color_white = 2131034256;
    public static int gold = 2131034259;
    public static int gray = 2131034260;
    public static int green = 2131034261;
    public static int line = 2131034273;
    public static int main_color = 2131034274;
    public static int mocker_btn = 2131034309;
    public static int newColorCancel = 2131034361;
    public static int newColorConfirm = 2131034362;
    public static int orange = 2131034365;
    public static int orange2 = 2131034366;
    public static int pink = 2131034367;
    public static int plugin_main_color = 2131034368;
    public static int plugin_navi_limit_speed_color = 2131034369;
    public static int plugin_speed_disc_view_color = 2131034370;
    public static int purple = 2131034379;
    public static int red = 2131034382;
    /**
     * statusTheme (2131034391) and switch_selected_color (2131034392) are adjacent.
     * switch_un_selected_color is 2131034399, seven above switch_selected_color, not one.
     */
    public static int statusTheme = 2131034391;
    public static int switch_selected_color = 2131034392;
    public static int switch_un_selected_color = 2131034399;
    public static int textColor = 2131034402;
    public static int textColorHint = 2131034403;
    public static int transparent = 2131034408;
    /**
     * From white (2131034409) through yellowButtonPressed (2131034433), each following field steps
     * up by one, including the whitexx run in character order.
     */
    public static int white = 2131034409;
    public static int white10 = 2131034410;
    public static int white15 = 2131034411;
    public static int white20 = 2131034412;
    public static int white25 = 2131034413;
    public static int white30 = 2131034414;
    public static int white35 = 2131034415;
    public static int white40 = 2131034416;
    public static int white45 = 2131034417;
    public static int white5 = 2131034418;
    public static int white50 = 2131034419;
    public static int white55 = 2131034420;
    public static int white60 = 2131034421;
    public static int white65 = 2131034422;
    public static int white70 = 2131034423;
    public static int white75 = 2131034424;
    public static int white80 = 2131034425;
    public static int white85 = 2131034426;
    public static int white90 = 2131034427;
    public static int white95 = 2131034428;
    public static int windowBackground = 2131034429;
    public static int yellow = 2131034430;
    public static int yellowButtonDefault = 2131034431;
    public static int yellowButtonDisable = 2131034432;
    public static int yellowButtonPressed = 2131034433;

    /**
     * The private constructor prevents instances, so these values are read only as static fields.
     */
    private R$color() {
    }
}
