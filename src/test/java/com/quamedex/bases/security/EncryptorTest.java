/*
 * Round-trips text through AES and checks that input which cannot be decrypted gives null. It then
 * shows that RSA encryption splits input longer than one block into several blocks and joins them
 * back when decrypting.
 */
package com.quamedex.bases.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class EncryptorTest {

    @Test
    public void aesRoundTripsThroughBase64AndFailsToNull() {
        Encryptor aes = new AESEncryption("test", "0123456789abcdef", "fedcba9876543210");
        String cipherText = aes.encrypt("你好, gateway");
        assertEquals("你好, gateway", aes.decryptToString(cipherText));
        // Input that is not a ciphertext for this key makes decrypt return null instead of
        // throwing.
        assertNull(aes.decrypt("AAAA"));
    }

    @Test
    public void rsaSplitsInputLongerThanOneBlock() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Encryptor encryptor = new RSAEncryption.Builder().cipherTransformation("RSA/ECB/PKCS1Padding")
                .cryptographicKey(pair.getPublic(), 1024).build();
        Encryptor decryptor = new RSAEncryption.Builder().cipherTransformation("RSA/ECB/PKCS1Padding")
                .cryptographicKey(pair.getPrivate(), 1024).build();

        byte[] data = new byte[300];
        new Random(1).nextBytes(data);
        byte[] encrypted = encryptor.encrypt(data);
        // With a 1024-bit key and PKCS#1 padding, one block holds at most 117 data bytes. So 300
        // bytes need three blocks (117, 117 and 66), and each encrypts to 128 bytes, giving 384.
        assertEquals(3 * 128, encrypted.length);
        assertArrayEquals(data, decryptor.decrypt(encrypted));
    }
}
