package crypto.x500;

public class StrictNameMatcher
        extends BaseNameMatcher {
    public static final naming.NameStyle INSTANCE = new StrictNameMatcher();

    /**
     * Components are compared position by position, so the same components in a different order do
     * not match.
     */
    @Override
    public boolean matches(naming.AsnEncodableHolder target1, naming.AsnEncodableHolder target2) {
        naming.NameComponent[] components1 = target1.getComponents();
        naming.NameComponent[] components2 = target2.getComponents();

        if (components1.length != components2.length) {
            return false;
        }
        for (int i = 0; i != components1.length; i++) {
            naming.NameComponent n0 = components1[i];
            if (!matchComponent(n0, components2[i])) {
                return false;
            }
        }
        return true;
    }
}
