package crypto.spec;

import org.bouncycastle.jce.spec.ElGamalParameterSpec;

import javax.crypto.interfaces.DHKey;

/**
 * A Diffie-Hellman key that also returns its parameters as an ElGamalParameterSpec.
 */
public interface DHKeyWithParameters
    extends DHKey
{
    /**
     * @return the parameters associated with this key.
     */
    ElGamalParameterSpec getParameters();
}
