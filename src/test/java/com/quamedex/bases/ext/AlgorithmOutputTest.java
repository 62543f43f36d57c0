/*
 * Checks how ByteArrayUtil.contentAs renders bytes in different hex styles. It also checks that an
 * HMAC given a digest is computed over the digest of the input, comparing against the JDK's
 * MessageDigest and Mac.
 */
package com.quamedex.bases.ext;

import static org.junit.Assert.assertEquals;

import com.quamedex.bases.security.Algorithm;
import com.quamedex.bases.security.AlgorithmOutputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kotlin.ranges.IntRange;

@RunWith(RobolectricTestRunner.class)
public class AlgorithmOutputTest {

    @Test
    public void hexStylesPadSeparateUppercaseAndCutToRange() {
        byte[] bytes = {(byte) 0xaa, (byte) 0x0b, (byte) 0xcc, (byte) 0xdd};
        // Byte 0x0b keeps its leading zero, so the four bytes make eight digits.
        assertEquals("aa0bccdd", ByteArrayUtil.contentAs(bytes, AlgorithmOutputType.Hex.Default.INSTANCE));
        assertEquals("AA:0B:CC:DD", ByteArrayUtil.contentAs(bytes, AlgorithmOutputType.Hex.Signature.INSTANCE));
        // With the range 1 to 2, only the bytes 0b and cc are kept, joined by ":". The "<" and ">"
        // arguments do not appear in the expected output, and false gives lowercase.
        AlgorithmOutputType ranged = new AlgorithmOutputType.Hex(
                new AlgorithmOutputType.Hex.Style(":", "<", ">", false, new IntRange(1, 2)));
        assertEquals("0b:cc", ByteArrayUtil.contentAs(bytes, ranged));
    }

    @Test
    public void hmacWithDigestIsTakenOverTheDigestOfTheInput() throws Exception {
        byte[] key = "k3y".getBytes(StandardCharsets.UTF_8);
        // HMAC-SHA256 keyed with the bytes of "k3y", with SHA1 as the digest applied to the input
        // first.
        Algorithm.MAC.HMAC hmac = new Algorithm.MAC.HMAC("HmacSHA256", null, key, Algorithm.Digest.SHA1.INSTANCE);

        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("message".getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        StringBuilder expected = new StringBuilder();
        // Builds the expected lowercase hex by hand, so the expected value does not rely on the
        // output type being tested.
        for (byte b : mac.doFinal(sha1)) expected.append(String.format("%02x", b));

        assertEquals(expected.toString(),
                StringKt.algorithm("message", hmac, AlgorithmOutputType.Hex.Default.INSTANCE));
    }
}
