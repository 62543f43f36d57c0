/*
 * Non-private parameter holder with the string value kept by AbstractParams, two integers (first
 * blockSize, second rounds) and a GF2Matrix taken through its copy constructor; getNonceSize gives
 * its row count.
 */
package app.ad.params;

import org.bouncycastle.pqc.math.linearalgebra.GF2Matrix;

public class TruncatedParams extends AbstractParams
{

    public GF2Matrix nonce;
    public int blockSize;
    public int rounds;

    public TruncatedParams(int i, int j, GF2Matrix matrix, String s)
    {
        super(false, s);
        blockSize = i;
        rounds = j;
        nonce = new GF2Matrix(matrix);
    }

    public GF2Matrix getNonce()
    {
        return nonce;
    }

    public int getNonceSize()
    {
        return nonce.getNumRows();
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
