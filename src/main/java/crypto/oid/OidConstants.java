package crypto.oid;

import v2.u_2;

public interface OidConstants {
    /**
     * ROOT must stay first. Interface fields initialise in textual order, and every constant below
     * is built from ROOT with its quoted suffix.
     */
    public static final u_2 ROOT        =   new u_2("1.2.643.2.2");
    public static final u_2 ITEM_9      =   ROOT.s("9");
    public static final u_2 ITEM_10     =   ROOT.s("10");
    public static final u_2 ITEM_13_0   =   ROOT.s("13.0");
    public static final u_2 ITEM_13_1   =   ROOT.s("13.1");
    public static final u_2 ITEM_21     =   ROOT.s("21");

    public static final u_2 ITEM_31_0   =   ROOT.s("31.0");
    public static final u_2 ITEM_31_1   =   ROOT.s("31.1");
    public static final u_2 ITEM_31_2   =   ROOT.s("31.2");
    public static final u_2 ITEM_31_3   =   ROOT.s("31.3");
    public static final u_2 ITEM_31_4   =   ROOT.s("31.4");
    /**
     * Declaration order is not numeric. Placement affects only initialisation order, not the
     * values.
     */
    public static final u_2 ITEM_20     =   ROOT.s("20");
    public static final u_2 ITEM_19     =   ROOT.s("19");
    public static final u_2 ITEM_4      =   ROOT.s("4");
    public static final u_2 ITEM_3      =   ROOT.s("3");

    public static final u_2 ITEM_30_1   =   ROOT.s("30.1");
    public static final u_2 ITEM_32_2   =   ROOT.s("32.2");
    public static final u_2 ITEM_32_3   =   ROOT.s("32.3");
    public static final u_2 ITEM_32_4   =   ROOT.s("32.4");
    public static final u_2 ITEM_32_5   =   ROOT.s("32.5");

    public static final u_2 ITEM_33_1   =   ROOT.s("33.1");
    public static final u_2 ITEM_33_2   =   ROOT.s("33.2");
    public static final u_2 ITEM_33_3   =   ROOT.s("33.3");

    public static final u_2 ITEM_35_1   =   ROOT.s("35.1");
    public static final u_2 ITEM_35_2   =   ROOT.s("35.2");
    public static final u_2 ITEM_35_3   =   ROOT.s("35.3");

    public static final u_2 ITEM_36_0   =   ROOT.s("36.0");
    public static final u_2 ITEM_36_1   =   ROOT.s("36.1");

    /**
     * These take the same suffixes as ITEM_36_0 and ITEM_36_1, so they are built from identical
     * input.
     */
    public static final u_2 ITEM_36_0_ALT =   ROOT.s("36.0");
    public static final u_2 ITEM_36_1_ALT =   ROOT.s("36.1");

    public static final u_2 ITEM_96   = ROOT.s("96");
    public static final u_2 ITEM_98   = ROOT.s("98");
}
