package app.ad.params;

import algebra.Matrix;

public class TruncatedParams extends AbstractParams
{

    public Matrix nonce;
    public int blockSize;
    public int rounds;

    public TruncatedParams(int i, int j, Matrix matrix, String s)
    {
        super(false, s);
        blockSize = i;
        rounds = j;
        // Copies the matrix, so later changes to the caller's matrix do not reach this object.
        nonce = new Matrix(matrix);
    }

    public Matrix getNonce()
    {
        return nonce;
    }

    public int getNonceSize()
    {
        return nonce.getSize();
    }

    public int getBlockSize()
    {
        return blockSize;
    }

    public int getRounds()
    {
        return rounds;
    }
}
