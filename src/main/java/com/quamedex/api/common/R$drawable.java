/*
 * Gives each drawable resource name a static int identifier, in name order with rising but
 * unevenly spaced values. For example, bg_shape_edit_text is 2131165311 and the next field,
 * ic_common_close, is 2131165347.
 */
package com.quamedex.api.common;

public final class R$drawable {
    public static int bg_shape_dialog_not_selected = 2131165309;
    public static int bg_shape_dialog_selected = 2131165310;
    public static int bg_shape_edit_text = 2131165311;
    public static int ic_common_close = 2131165347;
    public static int ic_dialog_close = 2131165348;
    public static int ic_redeem_invalid = 2131165372;
    public static int ic_redeem_success = 2131165373;
    public static int icon_loading = 2131165392;
    public static int icon_return = 2131165397;
    public static int selector_dialog_check = 2131165481;
    public static int shape_dialog_bg = 2131165491;
    public static int shape_dialog_confirm = 2131165492;
    public static int shape_fff_round_4dp = 2131165493;

    /**
     * The private constructor prevents instances from outside the class.
     */
    private R$drawable() {
    }
}
