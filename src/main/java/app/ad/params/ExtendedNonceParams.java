/*
 * Non-private parameter holder for two integers and a GF2Matrix taken through its copy
 * constructor; getNonceSize reports that matrix's row count. The first constructor argument
 * becomes rounds, the second blockSize.
 */
package app.ad.params;

import org.bouncycastle.pqc.math.linearalgebra.GF2Matrix;

public class ExtendedNonceParams extends AbstractSpec
{

    public int rounds;
    public int blockSize;
    public GF2Matrix nonce;

    public ExtendedNonceParams(int i, int j, GF2Matrix matrix)
    {
        super(false, null);
        rounds = i;
        blockSize = j;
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

    public int getRounds()
    {
        return rounds;
    }

    public int getBlockSize()
    {
        return blockSize;
    }
}
