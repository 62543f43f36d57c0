package app.ad.params;

import org.bouncycastle.crypto.i_2;

/**
 * Marker base type that only ties key classes to the i_2 interface.
 */
public abstract class BaseKey
    implements i_2
{
}
