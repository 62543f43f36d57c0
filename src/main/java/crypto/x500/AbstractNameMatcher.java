/*
 * Compares X.500 names by matching their components in any order, hashes them the same way, and
 * turns string attribute values into ASN.1 values. areEqual first requires both names to have the
 * same number of components. It then picks a scan direction, and for each component of the first
 * name, matchAny finds a matching component of the second name and uses it up. matchAny writes
 * null into the array it is given, so each component of the second name is matched at most once.
 * Subclasses can override createValue and matchComponent to change value encoding and component
 * comparison.
 */
package crypto.x500;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.bouncycastle.asn1.ASN1ParsingException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

public abstract class AbstractNameMatcher
        implements X500NameStyle {
    @Override
    public boolean areEqual(X500Name target1, X500Name target2) {
        RDN[] components1 = target1.getRDNs();
        RDN[] components2 = target2.getRDNs();

        if (components1.length != components2.length) {
            return false;
        }

        boolean reverse_set = false;
        // When the first components' types differ, the second name is probably listed in the
        // opposite order, so the search runs from its end. This only changes the search order: a
        // match at any position is still accepted.
        if (components1[0].getFirst() != null && components2[0].getFirst() != null) {
            reverse_set = !components1[0].getFirst().getType().equals(components2[0].getFirst().getType());
        }

        // Each component of the first name must use up a different component of the second name.
        // Since the counts are equal, this amounts to a one-to-one pairing.
        for (int i = 0; i != components1.length; i++) {
            RDN n0 = components1[i];

            if (!matchAny(reverse_set, n0, components2)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int calculateHashCode(X500Name name) {

        // XOR is order-independent, so names whose components differ only in order hash alike, in
        // step with areEqual.
        int res = 0;
        RDN[] components = name.getRDNs();
        for (int i = 0; i != components.length; i++) {
            // Every type/value pair of a multi-valued component is folded in on its own. A
            // single-valued component adds just its first pair.
            if (components[i].isMultiValued()) {
                AttributeTypeAndValue[] pairs = components[i].getTypesAndValues();
                for (int j = 0; j != pairs.length; j++) {
                    res ^= pairs[j].getType().hashCode() ^ hashValue(pairs[j].getValue());
                }
            } else {
                res ^= components[i].getFirst().getType().hashCode() ^
                        hashValue(components[i].getFirst().getValue());
            }
        }
        return res;
    }

    /**
     * Hashes the canonical string form, so values that IETFUtils treats as equal but that are
     * encoded differently give the same hash.
     */
    public final int hashValue(ASN1Encodable name) {
        return IETFUtils.canonicalString(name).hashCode();
    }

    @Override
    public ASN1Encodable stringToValue(ASN1ObjectIdentifier oid, String value) {
        // A leading '#' marks a hex-encoded value, which is parsed from index 1. A parse failure
        // is raised as ASN1ParsingException naming the oid.
        if (value.length() != 0 && value.charAt(0) == '#') {
            try {
                return IETFUtils.valueFromHexString(value, 1);
            } catch (IOException e) {
                throw new ASN1ParsingException("can't recode value for oid " + oid.getId());
            }

        } else if (value.length() != 0 && value.charAt(0) == '\\') {
            // A leading backslash is dropped and the rest is kept as literal text, so "\#ab"
            // becomes the string "#ab" rather than hex.
            value = value.substring(1);
        }

        return createValue(oid, value);
    }

    /**
     * By default every value becomes a UTF8String, whatever the oid.
     */
    public ASN1Encodable createValue(ASN1ObjectIdentifier oid, String value) {
        return new DERUTF8String(value);
    }

    /**
     * Returns on the first match and sets that slot to null so later calls skip it. For example,
     * with n1s = [A, B, A] and before set, the A at index 2 is taken first, and the next A found
     * is at index 0.
     */
    public final boolean matchAny(boolean before, RDN n0, RDN[] n1s) {
        if (before) {// match in reverse order
            for (int i = n1s.length - 1; i >= 0; i--) {
                if (n1s[i] == null)
                    continue;
                if (matchComponent(n0, n1s[i])) {
                    n1s[i] = null;
                    return true;
                }
            }
        } else {
            for (int i = 0; i != n1s.length; i++) {
                if (n1s[i] == null)
                    continue;
                if (matchComponent(n0, n1s[i])) {
                    n1s[i] = null;
                    return true;
                }
            }
        }

        return false;
    }

    public boolean matchComponent(RDN n0, RDN n1) {
        return IETFUtils.rDNAreEqual(n0, n1);
    }

    /**
     * Copies entries one by one into a new table; keys and values are the same objects, not
     * copies.
     */
    public static Hashtable copyHashtable(Hashtable paramsConstrained) {
        Hashtable copy = new Hashtable();

        Enumeration keys = paramsConstrained.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            copy.put(key, paramsConstrained.get(key));
        }

        return copy;
    }
}
