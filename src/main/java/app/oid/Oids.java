package app.oid;

import asn1.ObjectIdentifier;

public interface Oids {
    /**
     * Fixed object identifier held as a shared constant.
     */
    public static final ObjectIdentifier appOid = new ObjectIdentifier("1.2.250.1.223.101.256.1");
}
