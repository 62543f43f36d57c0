package app.ad.params;

import keys.KeyParameter;

public abstract class AbstractSpec
    extends KeyParameter
{

    /**
     * The base key argument is accepted but never stored or used.
     */
    public AbstractSpec(boolean flag, BaseKey basekey)
    {
        super(flag);
    }
}
