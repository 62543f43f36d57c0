/*
 * Contract for pluggable ad actions: which interactive modes apply, how to run them, and
 * readiness.
 */
package ads.action;

import android.content.Context;

public interface AdHandler
{
    String[] getHandledTypes();

    boolean handle(Context context, AdManager adManager, Advert advert, Callback2 callback2, AdSettings adSettings);

    boolean isReady();
}
