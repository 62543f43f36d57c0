/*
 * Supplies a UTF-8 implementation of Encryptor.BytesDecoder and a helper that decodes bytes with a
 * given decoder. When the decoder passed in is null, the helper substitutes the shared UTF-8
 * instance instead of failing.
 */
package com.quamedex.bases.security;

import kotlin.text.Charsets;

public abstract class SecurityUtils {

    public static class Utf8BytesDecoder implements Encryptor.BytesDecoder {
        @Override
        public String decode(byte[] bytes) {
            return new String(bytes, Charsets.UTF_8);
        }
    }

    public static final Encryptor.BytesDecoder defaultDecoder = new Utf8BytesDecoder();

    public static String decodeWith(byte[] bytes, Encryptor.BytesDecoder decoder) {
        if (decoder == null) decoder = defaultDecoder;
        return decoder.decode(bytes);
    }
}
