package com.quamedex.bases.security

import org.bouncycastle.jce.provider.BouncyCastleProvider
import java.security.Security

/**
 * An algorithm the ext hash helpers run over bytes: a message digest, or a MAC with its key.
 * A null or empty provider lets the JCA pick the first provider that has the algorithm.
 */
sealed class Algorithm(val name: String, val provider: String?) {

    open class Digest(name: String, provider: String?) : Algorithm(name, provider) {

        object MD5 : Digest("MD5", null)

        object SHA1 : Digest("SHA-1", null)

        /**
         * SM3 comes from BouncyCastle, added when no provider has SM3. Android's own "BC" is a
         * cut-down BouncyCastle without SM3, so the full one takes its name.
         */
        object SM3 : Digest("SM3", null) {
            /**
             * Runs once, on the first use of SM3.
             */
            init {
                // getProviders gives null, not an empty array, when no provider offers SM3.
                if (Security.getProviders("MessageDigest.SM3") == null) {
                    // Removed first because addProvider does nothing when a provider of the same
                    // name is already installed.
                    Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME)
                    Security.addProvider(BouncyCastleProvider())
                }
            }
        }
    }

    sealed class MAC(name: String, provider: String?) : Algorithm(name, provider) {

        /**
         * @param doDigest when set, the MAC is taken over this digest of the input, not the input.
         */
        class HMAC(
            name: String,
            provider: String?,
            val key: ByteArray,
            val doDigest: Digest? = null
        ) : MAC(name, provider)
    }
}
