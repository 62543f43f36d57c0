/*
 * Private-flagged parameter set that also carries the string value kept by AbstractParams. It
 * keeps field, polynomial, matrix and permutation as passed, stores the first integer as blockSize
 * and the second as rounds, the reverse order from ExtendedParams, and derives subKeys once as the
 * square-root matrix of the polynomial ring over field and polynomial.
 */
package app.ad.params;

import org.bouncycastle.pqc.math.linearalgebra.GF2mField;
import org.bouncycastle.pqc.math.linearalgebra.GF2Matrix;
import org.bouncycastle.pqc.math.linearalgebra.GoppaCode;
import org.bouncycastle.pqc.math.linearalgebra.Permutation;
import org.bouncycastle.pqc.math.linearalgebra.PolynomialGF2mSmallM;
import org.bouncycastle.pqc.math.linearalgebra.PolynomialRingGF2m;

public class SecretParams extends AbstractParams
{

    public int blockSize;
    public int rounds;
    public GF2mField key;
    public PolynomialGF2mSmallM iv;
    public GF2Matrix nonce;
    public Permutation mac;
    public PolynomialGF2mSmallM subKeys[];

    public SecretParams(int i, int j, GF2mField field, PolynomialGF2mSmallM polynomial, GF2Matrix matrix, Permutation permutation, String s)
    {
        super(true, s);
        blockSize = i;
        rounds = j;
        key = field;
        iv = polynomial;
        nonce = matrix;
        mac = permutation;
        subKeys = (new PolynomialRingGF2m(field, polynomial)).getSquareRootMatrix();
    }

    /**
     * Fills the matrix with the canonical Goppa check matrix of field and polynomial, then
     * delegates to the full constructor.
     */
    public SecretParams(int i, int j, GF2mField field, PolynomialGF2mSmallM polynomial, Permutation permutation, String s)
    {
        this(i, j, field, polynomial, GoppaCode.createCanonicalCheckMatrix(field, polynomial), permutation, s);
    }

    public GF2mField getKey()
    {
        return key;
    }

    public PolynomialGF2mSmallM getIv()
    {
        return iv;
    }

    public GF2Matrix getNonce()
    {
        return nonce;
    }

    public int getRounds()
    {
        return rounds;
    }

    public int getBlockSize()
    {
        return blockSize;
    }

    public Permutation getMac()
    {
        return mac;
    }

    public PolynomialGF2mSmallM[] getSubKeys()
    {
        return subKeys;
    }
}
