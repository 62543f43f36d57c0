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
     * A short name of the algorithm and its caller, for logs.
     */
    String algorithmDesc();

    byte[] encrypt(byte[] input);

    /**
     * @return the encrypted bytes as Base64 text
     */
    String encrypt(String input);

    byte[] decrypt(byte[] input);

    /**
     * @param input Base64 text of encrypted bytes
     */
    byte[] decrypt(String input);

    String decryptToString(byte[] input);

    /**
     * @param input Base64 text of encrypted bytes
     */
    String decryptToString(String input);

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
