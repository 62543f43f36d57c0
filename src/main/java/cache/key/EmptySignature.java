package cache.key;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * An empty {@link Key} implementation which does not implement {@link Object#equals(Object)} or
 * {@link Object#hashCode()}.
 */
public final class EmptySignature implements Key {

    /**
     * Shared instance. equals is not overridden, so equality is identity.
     */
    public static final EmptySignature EMPTY = new EmptySignature();

    /**
     * Returns an instance of the empty signature.
     */
    public static EmptySignature getInstance() {
        return EMPTY;
    }

    /**
     * Adds nothing to the digest, so a combined key digests as if this part were absent.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
