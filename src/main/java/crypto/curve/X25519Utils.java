/*
 * Multiplies 56-byte little-endian scalars by curve u-coordinates held as CurveField limb arrays.
 * scalarMult clamps the scalar, runs a ladder from bit 447 down to bit 2, applies two doublings
 * and then divides X by Z. Base-point products come from the Edwards code as x, y and are mapped
 * to u. Key generation and public key derivation build on these two paths.
 */
package crypto.curve;

import java.security.SecureRandom;

public abstract class X25519Utils
{

    /**
     * Returns false when all 56 output bytes are zero; the output is written either way.
     */
    public static boolean scalarMultChecked(byte[] scalar, int scalarOff, byte[] point, int pointOff, byte[] result, int resultOff)
    {
        scalarMult(scalar, scalarOff, point, pointOff, result, resultOff);
        return !org.bouncycastle.util.Arrays.areAllZeroes(result, resultOff, 56);
    }

    public static class SingletonHolder
    {

        public static final SingletonHolder instance = new SingletonHolder();

        public static SingletonHolder getInstance()
        {
            return instance;
        }
    }

    public static int readIntLE(byte[] bytes, int offset)
    {
        // Little-endian: bytes 01 02 03 04 give 0x04030201. The top byte needs no mask because the
        // shift by 24 drops its sign-extended bits.
        int low = bytes[offset] & 255;
        int pos = offset + 1;
        int value = low | ((bytes[pos] & 255) << 8);
        int next = pos + 1;
        return value | ((bytes[next] & 255) << 16) | (bytes[next + 1] << 24);
    }

    public static void decodeScalar(byte[] bytes, int offset, int[] words)
    {
        // 14 words cover 56 bytes, with word i holding scalar bits 32i to 32i+31.
        for (int i = 0; i < 14; ++i)
        {
            words[i] = readIntLE(bytes, offset + (i * 4));
        }
        // clamp: clear the two lowest bits and set the highest bit
        words[0] &= -4;
        words[13] |= -2147483648;
    }

    public static void generateScalar(SecureRandom secureRandom, byte[] scalar)
    {
        secureRandom.nextBytes(scalar);
        // The array must hold at least 56 bytes; this byte clamp matches the word clamp in
        // decodeScalar.
        bytesClamp(scalar);
    }

    private static void bytesClamp(byte[] scalar)
    {
        scalar[0] = (byte)(scalar[0] & 0xFC);
        scalar[55] = (byte)(scalar[55] | 0x80);
    }

    public static void computePublicKey(byte[] scalar, int scalarOff, byte[] publicKey, int publicKeyOff)
    {
        scalarMultBase(scalar, scalarOff, publicKey, publicKeyOff);
    }

    public static void ladderStep(int[] x, int[] z)
    {
        // Doubles (x, z) in place: with s = (x+z)^2 and d = (x-z)^2, x becomes s*d and z becomes
        // (s-d)(d + 39082(s-d)).
        int[] sum = CurveField.create();
        int[] diff = CurveField.create();
        CurveField.add(x, z, sum);
        CurveField.sub(x, z, diff);
        CurveField.sqr(sum, sum);
        CurveField.sqr(diff, diff);
        CurveField.mul(sum, diff, x);
        CurveField.sub(sum, diff, sum);
        CurveField.mulSmall(sum, 39082, z);
        CurveField.add(z, diff, z);
        CurveField.mul(z, sum, z);
    }

    public static void scalarMult(byte[] scalar, int scalarOff, byte[] point, int pointOff, byte[] result, int resultOff)
    {
        int[] scalarWords = new int[14];
        decodeScalar(scalar, scalarOff, scalarWords);
        int[] u = CurveField.create();
        CurveField.decode(point, pointOff, u);
        int[] x2 = CurveField.create();
        CurveField.copy(u, 0, x2, 0);
        int[] z2 = CurveField.create();
        z2[0] = 1;
        int[] x3 = CurveField.create();
        x3[0] = 1;
        int[] z3 = CurveField.create();
        int[] t1 = CurveField.create();
        int[] t2 = CurveField.create();
        int bitIndex = 447;
        // previousBit 1 stands for the clamped bit 447. The first pass doubles (u, 1) into x2 and
        // adds it to 1:0, the point at infinity, which leaves u in x3.
        int previousBit = 1;
        // Montgomery ladder over the scalar bits from the top down to bit 2
        while (true) {
            // Each pass doubles (x2, z2) and replaces (x3, z3) by the sum of both points, using u
            // as their known difference.
            CurveField.add(x3, z3, t1);
            CurveField.sub(x3, z3, x3);
            CurveField.add(x2, z2, z3);
            CurveField.sub(x2, z2, x2);
            CurveField.mul(t1, x2, t1);
            CurveField.mul(x3, z3, x3);
            CurveField.sqr(z3, z3);
            CurveField.sqr(x2, x2);
            CurveField.sub(z3, x2, t2);
            CurveField.mulSmall(t2, 39082, z2);
            CurveField.add(z2, x2, z2);
            CurveField.mul(z2, t2, z2);
            CurveField.mul(x2, z3, x2);
            CurveField.sub(t1, x3, z3);
            CurveField.add(t1, x3, x3);
            CurveField.sqr(x3, x3);
            CurveField.sqr(z3, z3);
            CurveField.mul(z3, u, z3);
            bitIndex--;
            // After the first decrement, bit 446 is read from word 13, bit 30.
            int currentBit = (scalarWords[bitIndex >>> 5] >>> (bitIndex & 31)) & 1;
            // Swaps only when this bit differs from the previous one: bits 1 then 0 give swap 1,
            // while equal bits give 0.
            int swap = previousBit ^ currentBit;
            CurveField.cswap(swap, x2, x3);
            CurveField.cswap(swap, z2, z3);
            // The last bit read is bit 1, which the clamp clears, so this final swap leaves the
            // result in (x2, z2) before the doublings.
            if (bitIndex < 2) {
                break;
            }
            previousBit = currentBit;
        }

        // the two lowest scalar bits are clear, so finish with doublings
        for (int step = 0; step < 2; ++step)
        {
            ladderStep(x2, z2);
        }
        CurveField.inv(z2, z2);
        CurveField.mul(x2, z2, x2);
        CurveField.normalize(x2);
        CurveField.encode(x2, result, resultOff);
    }

    public static void scalarMultBase(byte[] scalar, int scalarOff, byte[] result, int resultOff)
    {
        int[] x = CurveField.create();
        int[] y = CurveField.create();
        edwards.EdwardsCurve.scalarMultBaseXY(SingletonHolder.getInstance(), scalar, scalarOff, x, y);
        // Maps the Edwards result to u = (y/x)^2.
        CurveField.inv(x, x);
        CurveField.mul(x, y, x);
        CurveField.sqr(x, x);
        CurveField.normalize(x);
        CurveField.encode(x, result, resultOff);
    }
}
