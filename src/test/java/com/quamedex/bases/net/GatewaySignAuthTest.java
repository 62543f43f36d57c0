/*
 * Checks the three gateway headers that GatewaySignAuth builds from an app id and a secret. Each
 * header is Base64 of a string that pairs random characters with a timestamp, an SM3 signature or
 * the app id. The test decodes the headers and rebuilds the signature with Bouncy Castle's SM3 to
 * compare.
 */
package com.quamedex.bases.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GatewaySignAuthTest {

    private static String decode(String header) {
        return new String(Base64.decode(header, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * Computes SM3 over the UTF-8 bytes of the text and returns it as lowercase hex, to compare
     * with the middle part of D-S-F.
     */
    private static String sm3Hex(String text) {
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(in, 0, in.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    @Test
    public void headersCarrySaltedAppIdTimestampAndSm3Sign() {
        GatewaySignAuth auth = new GatewaySignAuth("app-7", "s3cret");

        // D-T-F: six random digits, then the timestamp the signature is made over.
        String dtsf = decode(auth.getDtsf());
        // Thirteen digits fit a timestamp in milliseconds, and those are the digits the signature
        // below is built over.
        assertTrue(dtsf, dtsf.matches("[0-9]{6}[0-9]{13}"));
        String timestamp = dtsf.substring(6);

        // D-S-F: 4 random characters, SM3 of appId + appSecret + timestamp in lowercase hex, 3 more.
        String dsf = decode(auth.getDsf());
        // SM3 gives 32 bytes, which is 64 hex characters, so the total is 4 + 64 + 3 = 71.
        assertEquals(4 + 64 + 3, dsf.length());
        assertEquals(sm3Hex("app-7" + "s3cret" + timestamp), dsf.substring(4, 68));
        // The four leading and three trailing characters are joined and must be exactly seven
        // letters or digits.
        assertTrue(dsf, dsf.substring(0, 4).concat(dsf.substring(68)).matches("[a-zA-Z0-9]{7}"));

        // D-A-F: 4 random characters, then the appId.
        String daf = decode(auth.getDaf());
        assertTrue(daf, daf.matches("[a-zA-Z0-9]{4}app-7"));
    }
}
