/*
 * Models an ASN.1 SEQUENCE holding an OCTET STRING followed by an OBJECT IDENTIFIER. It is built
 * from a parsed sequence or from raw bytes plus an oid, and is encoded back as a DER sequence in
 * the same order.
 */
package crypto.oid;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.util.Arrays;

public class OidValuePair extends ASN1Object{

    public ASN1ObjectIdentifier oid;
    public ASN1OctetString value;

    public OidValuePair(ASN1Sequence sequence){
        Enumeration e = sequence.getObjects();

        // The value must come before the oid, matching toASN1Primitive; elements of other types
        // raise ClassCastException, and extra elements are ignored.
        value = (ASN1OctetString) e.nextElement();
        oid = (ASN1ObjectIdentifier) e.nextElement();
    }

    public OidValuePair(byte[] value, ASN1ObjectIdentifier oid){
        this.value  = new DEROctetString(value);
        this.oid    = oid;
    }

    /**
     * An existing instance is returned as is, null gives null, and anything else is read as a
     * sequence first.
     */
    public static OidValuePair getInstance(Object obj)
    {
        if (obj instanceof OidValuePair)
        {
            return (OidValuePair) obj;
        }
        else if (obj != null)
        {
            return new OidValuePair(ASN1Sequence.getInstance( obj));
        }

        return null;
    }


    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector(2);
        vector.add(this.value);
        vector.add(this.oid);
        return new DERSequence(vector);
    }

    public ASN1ObjectIdentifier getOid(){
        return this.oid;
    }

    public byte[] getValueBytes(){
        // The octets are cloned, so callers cannot change the stored value.
        return Arrays.clone(this.value.getOctets());
    }
}
