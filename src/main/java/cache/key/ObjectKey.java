package cache.key;

import java.security.MessageDigest;

import l1.i_2;

/**
 * A {@link p0.b} implementation that wraps an object that is used as an id.
 */
public final class ObjectKey implements p0.b {

    public final Object object;

    public ObjectKey(Object object) {
        this.object = i_2.d(object);
    }

    @Override
    public void b(MessageDigest messageDigest) {
        // The digest uses toString, while equals uses object.equals. Unequal objects with the same
        // text produce the same digest.
        messageDigest.update(object.toString().getBytes(p0.b.a));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals, which also delegates to the wrapped object.
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{"
                + "object=" + object
                + '}';
    }
}
