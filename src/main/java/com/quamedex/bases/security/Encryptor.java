package com.quamedex.bases.security;

/**
 * Interface definition for encrypt.
 */
public interface Encryptor {
    /**
     * Encrypt bytes to string.
     *
     * @param content if will encrypt string values, use {@link String#getBytes()}.
     * @return encrypted result
     */
    String encryptToString(byte[] content);

    /**
     * Turns bytes into a string.
     */
    interface BytesDecoder {
        /**
         * The bytes-to-text mapping is up to each implementation.
         */
        String decode(byte[] bytes);
    }
}
