package app.ad.params;

import algebra.Field;
import algebra.Matrix;
import algebra.MatrixFactory;
import algebra.Permutation;
import algebra.Polynomial;
import algebra.PolynomialRing;

public class ExtendedParams extends AbstractSpec
{

    public Matrix nonce;
    public int blockSize;
    public int rounds;
    public Field key;
    public Polynomial iv;
    public Matrix derivedNonce;
    public Permutation mac;
    public Permutation tag;
    public Polynomial subKeys[];

    public ExtendedParams(int i, int j, Field field, Polynomial polynomial, Permutation permutation, Permutation tagPermutation, Matrix matrix)
    {
        super(true, null);
        // Argument order differs from SecretParams: the first int is rounds and the second is
        // blockSize.
        blockSize = j;
        rounds = i;
        key = field;
        iv = polynomial;
        nonce = matrix;
        mac = permutation;
        tag = tagPermutation;
        // The derived nonce is always built from field and polynomial, independently of the nonce
        // passed in.
        derivedNonce = MatrixFactory.create(field, polynomial);
        subKeys = (new PolynomialRing(field, polynomial)).getElements();

    }

    public Field getKey()
    {
        return key;
    }

    public Polynomial getIv()
    {
        return iv;
    }

    public Matrix getDerivedNonce()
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

    public Polynomial[] getSubKeys()
    {
        return subKeys;
    }

    public Matrix getNonce()
    {
        return nonce;
    }
}
