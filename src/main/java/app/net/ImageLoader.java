package app.net;

import android.graphics.Bitmap;

/**
 * Image loading over app.http; ImageRequest2 reports through ImageCallback.
 */
public class ImageLoader {

    public interface ImageCallback {
        void onSuccess(Bitmap bitmap, boolean fromCache);

        void onError(Exception e);
    }
}
