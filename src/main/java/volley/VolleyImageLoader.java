package volley;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's image loader over IntegralApp's request queue and its memory cache.
 */
public class VolleyImageLoader extends ImageLoader {

    public VolleyImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
