package app.ad.params;

import algebra.Matrix;

public class ExtendedNonceParams extends AbstractSpec
{

    public int rounds;
    public int blockSize;
    public Matrix nonce;

    public ExtendedNonceParams(int i, int j, Matrix matrix)
    {
        super(false, null);
        rounds = i;
        blockSize = j;
        // Defensive copy of the caller's matrix; the first int is rounds and the second is
        // blockSize.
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

    public int getRounds()
    {
        return rounds;
    }

    public int getBlockSize()
    {
        return blockSize;
    }
}
