package gateway;

import com.quamedex.bases.net.GatewaySignAuth;
import com.quamedex.bases.net.HttpEncryption;
import com.quamedex.bases.net.HttpEncryptionFetcher;
import com.quamedex.bases.security.Encryptor;

import java.nio.charset.Charset;

/**
 * The gateway step of app.http: signs requests (the D-A-F, D-S-F and D-TS-F headers that
 * RequestBuilder adds) and encrypts request bodies, with what the app registers through init.
 * Nothing registered means requests go unsigned and bodies unchanged.
 */
public final class GatewayUtils {

    private static HttpEncryptionFetcher encryptionFetcher;
    private static String appId;
    private static String appSecret;

    private GatewayUtils() {
    }

    /**
     * Synchronized with getSignAuth, so a signature never pairs a new id with an old secret.
     */
    public static synchronized void init(HttpEncryptionFetcher fetcher, String id, String secret) {
        encryptionFetcher = fetcher;
        appId = id;
        appSecret = secret;
    }

    /**
     * Encrypts the body with the request-params encryptor of the key's HttpEncryption; the
     * encrypted text is sent in the body's charset (UTF-8 when none is given).
     */
    public static byte[] encodeBody(String url, String key, byte[] body, Charset charset) {
        // Read once into a local, so one call uses a single fetcher throughout even if init runs
        // meanwhile.
        HttpEncryptionFetcher fetcher = encryptionFetcher;
        HttpEncryption encryption = fetcher == null ? null : fetcher.getHttpEncryption(key);
        Encryptor encryptor = encryption == null ? null : encryption.getRequestParamsEncryption();
        if (encryptor == null) {
            return body;
        }
        // The encryptor's text is encoded in the body's charset, and a null charset means UTF-8.
        return encryptor.encryptToString(body).getBytes(charset == null ? Charset.forName("UTF-8") : charset);
    }

    /**
     * A new signature per request, since GatewaySignAuth stamps the time it is made.
     */
    public static synchronized GatewaySignAuth getSignAuth(String key) {
        // If either part is missing the result is null and the request goes unsigned.
        if (appId == null || appSecret == null) {
            return null;
        }
        return new GatewaySignAuth(appId, appSecret);
    }
}
