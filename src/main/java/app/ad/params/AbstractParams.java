package app.ad.params;

import keys.KeyParameter;

public abstract class AbstractParams
    extends KeyParameter
{

    public String value;

    public AbstractParams(boolean flag, String s)
    {
        // The flag is passed straight to KeyParameter; subclasses pass true for the full parameter
        // sets and false for the nonce-only ones.
        super(flag);
        value = s;
    }

    public String getValue()
    {
        return value;
    }
}
