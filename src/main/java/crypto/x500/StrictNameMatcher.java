/*
 * Compares X.500 names strictly by position: component i of one name must equal component i of the
 * other under BCStyle's rdnAreEqual, so the same components in a different order are unequal.
 * INSTANCE is a single shared matcher.
 */
package crypto.x500;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameStyle;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class StrictNameMatcher
        extends BCStyle {
    public static final X500NameStyle INSTANCE = new StrictNameMatcher();

    @Override
    public boolean areEqual(X500Name target1, X500Name target2) {
        RDN[] components1 = target1.getRDNs();
        RDN[] components2 = target2.getRDNs();

        if (components1.length != components2.length) {
            return false;
        }
        // A name with the same components in another order fails at the first position that
        // differs.
        for (int i = 0; i != components1.length; i++) {
            RDN n0 = components1[i];
            if (!rdnAreEqual(n0, components2[i])) {
                return false;
            }
        }
        return true;
    }
}
