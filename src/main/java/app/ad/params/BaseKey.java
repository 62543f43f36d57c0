package app.ad.params;

import org.bouncycastle.crypto.CipherParameters;

/**
 * Marker base type that only ties key classes to the CipherParameters interface.
 */
public abstract class BaseKey
    implements CipherParameters
{
}
