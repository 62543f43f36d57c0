package crypto.spec;

import java.util.Enumeration;

import asn1.Asn1Element;
import asn1.Oid;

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
    public void setBagAttribute(final Oid attrType, final Asn1Element attrBean);

    /**
     * Return the attribute associated with the passed oid.
     *
     * @param oid the attribute type
     * @return the attribute for the given type.
     */
    public Asn1Element getBagAttribute(final Oid oid);

    /**
     * Return an enumeration of the attributes held in the bag.
     *
     * @return an enumeration of the attributes set in the bag.
     */
    public Enumeration getBagAttributeKeys();
}
