/*
 * Gives each of the five layout names a static int identifier, ordered by name with rising values.
 */
package com.quamedex.api.common;

public final class R$layout {
    public static int dialog_loading = 2131492923;
    public static int dialog_redeem_code = 2131492926;
    public static int dialog_redeem_result = 2131492927;
    public static int dialog_web_view = 2131492929;
    public static int fragment_web_view = 2131492934;

    private R$layout() {
    }
}
