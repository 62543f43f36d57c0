package volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The in-memory bitmap cache of IntegralApp's image loader: an LRU cache of at most an eighth of
 * the heap, counted in bitmap bytes.
 */
public class ImageCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> cache;

    public ImageCache() {
        // An eighth of the heap limit: a 512 MB heap gives a 64 MB cache.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counted in bytes to match maxSize. A 1920×1080 ARGB_8888 bitmap counts
                // 8,294,400. An entry bigger than the whole cache is evicted at once.
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
