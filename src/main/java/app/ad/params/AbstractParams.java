package app.ad.params;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public abstract class AbstractParams
    extends AsymmetricKeyParameter
{

    public String value;

    public AbstractParams(boolean flag, String s)
    {
        // The flag is passed straight to AsymmetricKeyParameter; subclasses pass true for the full parameter
        // sets and false for the nonce-only ones.
        super(flag);
        value = s;
    }

    public String getValue()
    {
        return value;
    }
}
