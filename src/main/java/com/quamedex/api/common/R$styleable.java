/*
 * Groups R$attr identifiers into two int arrays, ProgressButton and SwitchView. Index fields give
 * each attribute's position within its array. The arrays are declared null and filled by the
 * static initializer when the class is initialized, so reads after that see the filled arrays.
 * Each array lists its values in ascending order.
 */
package com.quamedex.api.common;

public final class R$styleable {
    public static int[] ProgressButton = null;
    public static int ProgressButton_buttonColor = 0;
    public static int ProgressButton_cornerRadius = 1;
    public static int ProgressButton_maxProgress = 2;
    public static int ProgressButton_minProgress = 3;
    public static int ProgressButton_progress = 4;
    public static int ProgressButton_progressBackColor = 5;
    public static int ProgressButton_progressColor = 6;
    public static int ProgressButton_progressMargin = 7;
    public static int[] SwitchView = null;
    public static int SwitchView_barColor = 0;
    public static int SwitchView_bgColor = 1;
    public static int SwitchView_hasShadow = 2;
    public static int SwitchView_isOpened = 3;
    public static int SwitchView_offColor = 4;
    public static int SwitchView_offColorDark = 5;
    public static int SwitchView_primaryColor = 6;
    public static int SwitchView_primaryColorDark = 7;
    public static int SwitchView_ratioAspect = 8;
    public static int SwitchView_shadowColor = 9;

    static {
        // Index fields point into this array, following the alphabetical order of their names. For
        // example, ProgressButton_progress is 4, and element 4 is 2130903799, the same as
        // R$attr.progress.
        int[] progressButtonAttrs = {2130903162, 2130903305, 2130903688, 2130903697, 2130903799, 2130903800, 2130903803, 2130903804};
        ProgressButton = progressButtonAttrs;
        // The ten entries follow the SwitchView_ index fields 0 to 9. For example,
        // SwitchView_isOpened is 3, and element 3 is 2130903502, matching R$attr.isOpened.
        SwitchView = new int[]{2130903119, 2130903135, 2130903456, 2130903502, 2130903748, 2130903749, 2130903797, 2130903798, 2130903816, 2130903845};
    }

    private R$styleable() {
    }
}
