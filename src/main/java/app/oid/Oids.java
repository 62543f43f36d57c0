/*
 * Holds the application's ASN.1 object identifier as a shared BouncyCastle constant.
 */
package app.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface Oids {
    public static final ASN1ObjectIdentifier appOid = new ASN1ObjectIdentifier("1.2.250.1.223.101.256.1");
}
