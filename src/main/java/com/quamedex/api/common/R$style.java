/*
 * Gives each style name a static int identifier. Child_Theme, Dialog_Translucent and Main come
 * first because uppercase letters sort before lowercase ones, and values jump from 2131820780 to
 * 2131821275 after them.
 */
package com.quamedex.api.common;

public final class R$style {
    public static int Child_Theme = 2131820775;
    public static int Dialog_Translucent = 2131820777;
    public static int Main = 2131820780;
    public static int auto_size_dp14 = 2131821275;
    public static int auto_size_dp18 = 2131821276;
    public static int auto_size_dp20 = 2131821277;
    public static int auto_size_dp24 = 2131821278;
    public static int auto_size_dp34 = 2131821279;
    public static int text_view_shadow = 2131821281;
    public static int transparent_dialog_theme = 2131821282;

    private R$style() {
    }
}
