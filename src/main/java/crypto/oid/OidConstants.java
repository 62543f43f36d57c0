/*
 * Defines object identifiers under a single root arc, each derived from ROOT with branch, which
 * appends the given dot-separated arcs. For example, ITEM_13_0 is 1.2.643.2.2.13.0 and ITEM_96 is
 * 1.2.643.2.2.96. Interface fields are implicitly public, static and final, so implementing
 * classes can use these names unqualified.
 */
package crypto.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface OidConstants {
    /**
     * ROOT must stay declared first: the fields initialize in textual order, and every later
     * constant calls branch on it.
     */
    public static final ASN1ObjectIdentifier ROOT        =   new ASN1ObjectIdentifier("1.2.643.2.2");
    public static final ASN1ObjectIdentifier ITEM_9      =   ROOT.branch("9");
    public static final ASN1ObjectIdentifier ITEM_10     =   ROOT.branch("10");
    /**
     * A branch string holding a dot, such as "13.0", appends two arcs at once rather than one.
     */
    public static final ASN1ObjectIdentifier ITEM_13_0   =   ROOT.branch("13.0");
    public static final ASN1ObjectIdentifier ITEM_13_1   =   ROOT.branch("13.1");
    public static final ASN1ObjectIdentifier ITEM_21     =   ROOT.branch("21");

    public static final ASN1ObjectIdentifier ITEM_31_0   =   ROOT.branch("31.0");
    public static final ASN1ObjectIdentifier ITEM_31_1   =   ROOT.branch("31.1");
    public static final ASN1ObjectIdentifier ITEM_31_2   =   ROOT.branch("31.2");
    public static final ASN1ObjectIdentifier ITEM_31_3   =   ROOT.branch("31.3");
    public static final ASN1ObjectIdentifier ITEM_31_4   =   ROOT.branch("31.4");
    public static final ASN1ObjectIdentifier ITEM_20     =   ROOT.branch("20");
    public static final ASN1ObjectIdentifier ITEM_19     =   ROOT.branch("19");
    public static final ASN1ObjectIdentifier ITEM_4      =   ROOT.branch("4");
    public static final ASN1ObjectIdentifier ITEM_3      =   ROOT.branch("3");

    public static final ASN1ObjectIdentifier ITEM_30_1   =   ROOT.branch("30.1");
    public static final ASN1ObjectIdentifier ITEM_32_2   =   ROOT.branch("32.2");
    public static final ASN1ObjectIdentifier ITEM_32_3   =   ROOT.branch("32.3");
    public static final ASN1ObjectIdentifier ITEM_32_4   =   ROOT.branch("32.4");
    public static final ASN1ObjectIdentifier ITEM_32_5   =   ROOT.branch("32.5");

    public static final ASN1ObjectIdentifier ITEM_33_1   =   ROOT.branch("33.1");
    public static final ASN1ObjectIdentifier ITEM_33_2   =   ROOT.branch("33.2");
    public static final ASN1ObjectIdentifier ITEM_33_3   =   ROOT.branch("33.3");

    public static final ASN1ObjectIdentifier ITEM_35_1   =   ROOT.branch("35.1");
    public static final ASN1ObjectIdentifier ITEM_35_2   =   ROOT.branch("35.2");
    public static final ASN1ObjectIdentifier ITEM_35_3   =   ROOT.branch("35.3");

    public static final ASN1ObjectIdentifier ITEM_36_0   =   ROOT.branch("36.0");
    public static final ASN1ObjectIdentifier ITEM_36_1   =   ROOT.branch("36.1");

    /**
     * Built from the same arcs as ITEM_36_0, and ITEM_36_1_ALT from those of ITEM_36_1;
     * ASN1ObjectIdentifier compares by value, so each pair is equal under equals.
     */
    public static final ASN1ObjectIdentifier ITEM_36_0_ALT =   ROOT.branch("36.0");
    public static final ASN1ObjectIdentifier ITEM_36_1_ALT =   ROOT.branch("36.1");

    /**
     * Any new constant should be built with ROOT.branch so it stays under the same root arc.
     */
    public static final ASN1ObjectIdentifier ITEM_96   = ROOT.branch("96");
    public static final ASN1ObjectIdentifier ITEM_98   = ROOT.branch("98");
}
