/*
 * Describes an algorithm by name, variant and family, and exposes its parameter set.
 */
package crypto.spec;

import params.ParameterSet;

public interface AlgorithmDescriptor
{
    String getAlgorithmName();

    String getVariant();

    String getFamily();

    ParameterSet getParameterSpec();
}
