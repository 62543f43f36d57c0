/*
 * Private-flagged parameter set holding a GF(2^m) field, a polynomial over it, two permutations, a
 * matrix kept as passed rather than copied, and two integers, the first stored as rounds and the
 * second as blockSize. Getters hand back the stored references.
 */
package app.ad.params;

import org.bouncycastle.pqc.math.linearalgebra.GF2mField;
import org.bouncycastle.pqc.math.linearalgebra.GF2Matrix;
import org.bouncycastle.pqc.math.linearalgebra.GoppaCode;
import org.bouncycastle.pqc.math.linearalgebra.Permutation;
import org.bouncycastle.pqc.math.linearalgebra.PolynomialGF2mSmallM;
import org.bouncycastle.pqc.math.linearalgebra.PolynomialRingGF2m;

public class ExtendedParams extends AbstractSpec
{

    public GF2Matrix nonce;
    public int blockSize;
    public int rounds;
    public GF2mField key;
    public PolynomialGF2mSmallM iv;
    public GF2Matrix derivedNonce;
    public Permutation mac;
    public Permutation tag;
    public PolynomialGF2mSmallM subKeys[];

    public ExtendedParams(int i, int j, GF2mField field, PolynomialGF2mSmallM polynomial, Permutation permutation, Permutation tagPermutation, GF2Matrix matrix)
    {
        super(true, null);
        blockSize = j;
        rounds = i;
        key = field;
        iv = polynomial;
        nonce = matrix;
        mac = permutation;
        tag = tagPermutation;
        // Both derived values are computed once here from field and polynomial: derivedNonce as
        // the canonical Goppa check matrix and subKeys as the square-root matrix of the polynomial
        // ring they define.
        derivedNonce = GoppaCode.createCanonicalCheckMatrix(field, polynomial);
        subKeys = (new PolynomialRingGF2m(field, polynomial)).getSquareRootMatrix();

    }

    public GF2mField getKey()
    {
        return key;
    }

    public PolynomialGF2mSmallM getIv()
    {
        return iv;
    }

    public GF2Matrix getDerivedNonce()
    {
        return derivedNonce;
    }

    public int getBlockSize()
    {
        return blockSize;
    }

    public int getRounds()
    {
        return rounds;
    }

    public Permutation getMac()
    {
        return mac;
    }

    public Permutation getTag()
    {
        return tag;
    }

    public PolynomialGF2mSmallM[] getSubKeys()
    {
        return subKeys;
    }

    public GF2Matrix getNonce()
    {
        return nonce;
    }
}
