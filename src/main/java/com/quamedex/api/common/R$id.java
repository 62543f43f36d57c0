/*
 * Gives each view id name a static int identifier, ordered by name with rising values. The gaps
 * between values vary, for example btn_confirm 2131296402 and close 2131296433, so no value can be
 * derived from another.
 */
package com.quamedex.api.common;

public final class R$id {
    public static int btn_confirm = 2131296402;
    public static int close = 2131296433;
    public static int confirm = 2131296437;
    public static int dialog_title = 2131296467;
    public static int et = 2131296499;
    public static int fragment_container = 2131296514;
    public static int iv_close = 2131296571;
    public static int iv_title = 2131296594;
    public static int loading_bar = 2131296630;
    public static int loading_message = 2131296631;
    public static int nest = 2131296702;
    public static int tv_tip = 2131296958;
    public static int tv_title = 2131296961;
    public static int web_content_ll = 2131296997;

    private R$id() {
    }
}
