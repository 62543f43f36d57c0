/*
 * Builds TLS pieces that use the platform defaults: an SSLContext initialised with the default
 * X509 trust manager, and a hostname verifier that delegates to HttpsURLConnection's default
 * verifier. The trust manager is resolved once, during class initialisation, so an error there
 * surfaces as an ExceptionInInitializerError on first use of the class.
 */
package com.quamedex.api.net;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class SslTrustUtil {

    /**
     * Captured during class initialisation, so a later
     * HttpsURLConnection.setDefaultHostnameVerifier call does not change what acceptAnyHost
     * delegates to.
     */
    private static final HostnameVerifier platformHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * 创建使用系统默认证书校验的SSLContext
     */
    public static SSLContext createTrustAllSslContext() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("SSL");
        TrustManager[] trustManagers = {trustAllManager};
        // A null key-manager array means no client certificate is offered; certificate checks use
        // the shared platform trust manager.
        sslContext.init(null, trustManagers, new SecureRandom()); // 初始化SSLContext
        return sslContext;
    }

    /**
     * 使用系统默认的主机名校验
     */
    public static HostnameVerifier allowAllHostnameVerifier() {
        return SslTrustUtil::acceptAnyHost;
    }

    public static boolean acceptAnyHost(String hostname, SSLSession session) {
        // Returns exactly the default verifier's decision for this host and session.
        return platformHostnameVerifier.verify(hostname, session);
    }

    /**
     * 系统默认的证书校验
     */
    public static final X509TrustManager trustAllManager = platformTrustManager();

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The KeyStore cast selects the init(KeyStore) overload, and null loads the platform's
            // default trust store.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                // The first X509TrustManager in the factory's list is used and any others are
                // ignored.
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // Reached only when the factory returned no X509TrustManager at all.
        throw new IllegalStateException("No X509TrustManager available");
    }
}
