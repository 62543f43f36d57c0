package crypto.spec;

import params.DiffieHellmanParameters;

import javax.crypto.interfaces.DHKey;

/**
 * A Diffie-Hellman key that also returns its parameters as DiffieHellmanParameters.
 */
public interface DHKeyWithParameters
    extends DHKey
{
    /**
     * @return the parameters associated with this key.
     */
    DiffieHellmanParameters getParameters();
}
