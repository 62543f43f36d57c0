/*
 * Exposes the key parameters an implementing object holds through one getter.
 */
package crypto.spec;

import params.KeyParameters;

public interface ParametersProvider
{
    KeyParameters getParameters();
}
