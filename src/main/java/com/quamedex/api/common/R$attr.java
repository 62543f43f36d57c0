/*
 * Gives each custom view attribute name a static int identifier. Every value here also appears
 * once, in ascending order, in one of the two arrays built by R$styleable.
 */
package com.quamedex.api.common;

public final class R$attr {
    public static int barColor = 2130903119;
    public static int bgColor = 2130903135;
    public static int buttonColor = 2130903162;
    public static int cornerRadius = 2130903305;
    public static int hasShadow = 2130903456;
    public static int isOpened = 2130903502;
    public static int maxProgress = 2130903688;
    public static int minProgress = 2130903697;
    public static int offColor = 2130903748;
    public static int offColorDark = 2130903749;
    public static int primaryColor = 2130903797;
    public static int primaryColorDark = 2130903798;
    public static int progress = 2130903799;
    public static int progressBackColor = 2130903800;
    public static int progressColor = 2130903803;
    public static int progressMargin = 2130903804;
    public static int ratioAspect = 2130903816;
    public static int shadowColor = 2130903845;

    /**
     * The private constructor stops other classes from creating instances, so the class is used
     * only through its static fields.
     */
    private R$attr() {
    }
}
