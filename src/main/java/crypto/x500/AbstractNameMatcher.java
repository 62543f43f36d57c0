package crypto.x500;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.bouncycastle.asn1.ASN1ParsingException;

import asn1.IntegralRecord;
import asn1.Oid;
import asn1.StringValue;

public abstract class AbstractNameMatcher
        implements naming.NameStyle {
    @Override
    public boolean matches(naming.AsnEncodableHolder target1, naming.AsnEncodableHolder target2) {
        // Component counts must agree, then each component of target1 must match a different,
        // unused component of target2, in any order.
        naming.NameComponent[] components1 = target1.getComponents();
        naming.NameComponent[] components2 = target2.getComponents();

        if (components1.length != components2.length) {
            return false;
        }

        // Differing types in the first components suggest opposite orders, so target2 is searched
        // from its end.
        boolean reverse_set = false;
        if (components1[0].getFirst() != null && components2[0].getFirst() != null) {
            reverse_set = !components1[0].getFirst().getType().sameAs(components2[0].getFirst().getType());
        }

        for (int i = 0; i != components1.length; i++) {
            naming.NameComponent n0 = components1[i];

            if (!matchAny(reverse_set, n0, components2)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashName(naming.AsnEncodableHolder name) {

        // XOR is order-independent, so names whose components differ only in order hash alike, in
        // step with matches.
        int res = 0;
        naming.NameComponent[] components = name.getComponents();
        for (int i = 0; i != components.length; i++) {
            if (components[i].isMultiValued()) {
                naming.TypeValuePair[] pairs = components[i].getTypeValuePairs();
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

    public final int hashValue(IntegralRecord name) {
        // Hashes the canonical form, so values equal after canonicalize hash equal.
        return NameUtils.canonicalize(name).hashCode();
    }

    @Override
    public IntegralRecord decodeValue(Oid oid, String value) {
        // A leading '#' marks a hex encoding, decoded from index 1; a leading backslash is dropped
        // and the rest kept as text.
        if (value.length() != 0 && value.charAt(0) == '#') {
            try {
                return NameUtils.decodeHex(value, 1);
            } catch (IOException e) {
                throw new ASN1ParsingException("can't recode value for oid " + oid.getId());
            }

        } else if (value.length() != 0 && value.charAt(0) == '\\') {
            value = value.substring(1);
        }

        return createValue(oid, value);
    }

    public IntegralRecord createValue(Oid oid, String value) {
        return new StringValue(value);
    }

    /**
     * A matched entry of n1s is set to null, so each component of the second name is used only
     * once.
     */
    public final boolean matchAny(boolean before, naming.NameComponent n0, naming.NameComponent[] n1s) {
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

    public boolean matchComponent(naming.NameComponent n0, naming.NameComponent n1) {
        return NameUtils.componentsEqual(n0, n1);
    }

    public static Hashtable copyHashtable(Hashtable paramsConstrained) {
        // Shallow copy: keys and values are shared with the source table.
        Hashtable copy = new Hashtable();

        Enumeration keys = paramsConstrained.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            copy.put(key, paramsConstrained.get(key));
        }

        return copy;
    }
}
