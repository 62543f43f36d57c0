package app.net;

import android.content.Context;

/**
 * Settings of an {@link ImageLoader}: the context it loads for.
 */
public class ImageLoaderConfig {

    final Context context;

    public ImageLoaderConfig(Context context) {
        // Only the application context is kept, so a config never holds an activity alive.
        this.context = context.getApplicationContext();
    }
}
