package app.net;

import android.graphics.Bitmap;

/**
 * Image loading over app.http; ImageRequest2 reports through ImageCallback.
 */
public class ImageLoader {

    private final ImageLoaderConfig config;

    public ImageLoader(ImageLoaderConfig config) {
        this.config = config;
    }

    /** Loads the image at url at its full size and hands it to callback. */
    public void loadImage(String url, ImageCallback callback) {
        // Each call makes a new request. ARGB_8888 takes 4 bytes a pixel, so a 1000×1000 image
        // needs about 4 MB.
        new ImageRequest2(url, 0, 0, null, Bitmap.Config.ARGB_8888).load(callback);
    }

    public interface ImageCallback {
        void onSuccess(Bitmap bitmap, boolean fromCache);

        void onError(Exception e);
    }
}
