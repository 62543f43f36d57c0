/*
 * Checks that the Volley queue IntegralApp builds keeps CacheableRequest responses on disk. A URL
 * fetched while the server is up is answered with the same string after the server stops, and a
 * URL never fetched gets no string. fetch turns the request's two callbacks into a queue that the
 * test polls.
 */
package cn.mellator.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.IntegralServer;
import start.AppStart;
import volley.CacheableRequest;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = IntegralApp.class)
public class RequestQueueTest {

    @Test
    public void theVolleyQueueAnswersACacheableRequestFromItsDiskCacheWhenTheServerIsDown() throws Exception {
        IntegralServer server = AppStart.host(0);
        IntegralApp app = (IntegralApp) RuntimeEnvironment.getApplication();
        RequestQueue queue = app.createRequestQueue();
        String url = server.getBaseUrl() + "/ad/image/login-banner.png";

        String first = fetch(queue, url);
        assertNotNull(first);
        server.stop();
        assertEquals(first, fetch(queue, url));
        // This image was never requested while the server ran, so nothing can come from the cache
        // and fetch yields null.
        assertNull(fetch(queue, server.getBaseUrl() + "/ad/image/j003-spring.png"));
    }

    private static String fetch(RequestQueue queue, String url) throws InterruptedException {
        BlockingQueue<Object> answer = new LinkedBlockingQueue<>();
        queue.add(new CacheableRequest(Request.Method.GET, url, answer::add, answer::add));
        // Both listeners add to the same queue. The loop drains the main looper and sleeps 100 ms,
        // up to 100 times. A result that is not a String, such as an error, or no result at all,
        // becomes null.
        for (int i = 0; i < 100 && answer.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Object got = answer.poll();
        return got instanceof String ? (String) got : null;
    }
}
