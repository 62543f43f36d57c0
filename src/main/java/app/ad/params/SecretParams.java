package app.ad.params;

import algebra.Field;
import algebra.Matrix;
import algebra.MatrixFactory;
import algebra.Permutation;
import algebra.Polynomial;
import algebra.PolynomialRing;

public class SecretParams extends AbstractParams
{

    public int blockSize;
    public int rounds;
    public Field key;
    public Polynomial iv;
    public Matrix nonce;
    public Permutation mac;
    public Polynomial subKeys[];

    public SecretParams(int i, int j, Field field, Polynomial polynomial, Matrix matrix, Permutation permutation, String s)
    {
        super(true, s);
        blockSize = i;
        rounds = j;
        key = field;
        iv = polynomial;
        nonce = matrix;
        mac = permutation;
        // Sub-keys are computed once here from field and polynomial, so later reassigning key or
        // iv leaves subKeys stale.
        subKeys = (new PolynomialRing(field, polynomial)).getElements();
    }

    public SecretParams(int i, int j, Field field, Polynomial polynomial, Permutation permutation, String s)
    {
        // Builds the nonce matrix from the same field and polynomial when none is given.
        this(i, j, field, polynomial, MatrixFactory.create(field, polynomial), permutation, s);
    }

    public Field getKey()
    {
        return key;
    }

    public Polynomial getIv()
    {
        return iv;
    }

    public Matrix getNonce()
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

    public Polynomial[] getSubKeys()
    {
        return subKeys;
    }
}
