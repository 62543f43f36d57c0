package volley;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * A string request that IntegralApp's queue answers from its disk cache, even a stale entry, when
 * the network call fails.
 */
public class CacheableRequest extends StringRequest {

    public CacheableRequest(int method, String url, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // The stale-entry fallback needs the response in the disk cache. This keeps caching on.
        setShouldCache(true);
    }
}
