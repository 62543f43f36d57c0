package oid;

import asn1.Oid;

/**
 * Interface fields are implicitly public, static and final, so these are shared constants.
 */
public interface OidConstants {

    static Oid rootOid = new Oid("1.3.101");
    
    // sub node of '101'
    static Oid oid110 = rootOid.branch("110").intern();
    static Oid oid111 = rootOid.branch("111").intern();
    static Oid oid112 = rootOid.branch("112").intern();
    static Oid oid113 = rootOid.branch("113").intern();
}
