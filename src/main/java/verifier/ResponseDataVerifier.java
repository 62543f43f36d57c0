package verifier;

/**
 * Checks a server response's data, named in a {@link com.quamedex.bases.net.HttpEncryption} config
 * and handed out by {@link com.quamedex.bases.net.HttpEncryptionFetcher}. Nothing in the app calls
 * members of it yet.
 */
public interface ResponseDataVerifier {
}
