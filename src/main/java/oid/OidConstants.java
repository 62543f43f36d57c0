/*
 * Object identifiers under the 1.3.101 arc, declared as implicitly public static final interface
 * constants; each branch is interned so uses share one instance.
 */
package oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface OidConstants {

    static ASN1ObjectIdentifier rootOid = new ASN1ObjectIdentifier("1.3.101");
    
    // sub node of '101'
    static ASN1ObjectIdentifier oid110 = rootOid.branch("110").intern();
    static ASN1ObjectIdentifier oid111 = rootOid.branch("111").intern();
    static ASN1ObjectIdentifier oid112 = rootOid.branch("112").intern();
    static ASN1ObjectIdentifier oid113 = rootOid.branch("113").intern();
}
