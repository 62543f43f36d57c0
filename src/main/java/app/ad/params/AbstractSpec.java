/*
 * Key parameter base; passes flag as the private-key flag and ignores basekey.
 */
package app.ad.params;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public abstract class AbstractSpec
    extends AsymmetricKeyParameter
{

    public AbstractSpec(boolean flag, BaseKey basekey)
    {
        super(flag);
    }
}
