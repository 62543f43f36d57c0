package crypto.spec;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Interface that allows the caller to set or fetch additional attributes associated with the object that
 * implements this interface.
 */
public interface AttributeBagHolder
{
    /**
     * add an attribute to the object.
     *
     * @param attrType the type identifier for the attribute.
     * @param attrBean the attribute to be associated with attrType.
     */
    public void setBagAttribute(final ASN1ObjectIdentifier attrType, final ASN1Encodable attrBean);

    /**
     * Return the attribute associated with the passed oid.
     *
     * @param oid the attribute type
     * @return the attribute for the given type.
     */
    public ASN1Encodable getBagAttribute(final ASN1ObjectIdentifier oid);

    /**
     * Return an enumeration of the attributes held in the bag.
     *
     * @return an enumeration of the attributes set in the bag.
     */
    public Enumeration getBagAttributeKeys();
}
