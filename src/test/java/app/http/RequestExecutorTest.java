/*
 * Sends a Request2 through RequestExecutor to a local IntegralServer, new for each test, and
 * checks two paths: a good token gets the parsed config body, and an expired one gets an error
 * answer that NetworkRequestManager hands to its listener, which can return the request to be sent
 * again.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cn.mellator.integral.manager.NetworkRequestManager;
import standin.IntegralServer;

@RunWith(RobolectricTestRunner.class)
public class RequestExecutorTest {

    private IntegralServer server;
    private NetworkRequestManager manager;

    @Before
    public void setUp() throws Exception {
        server = IntegralServer.start(0, Paths.get(IntegralServer.DEFAULT_DATA));
        manager = new NetworkRequestManager(RuntimeEnvironment.getApplication());
        // init gets the same manager the test keeps, so setListener on it reaches the requests
        // fetchConfig sends.
        RequestExecutor.getInstance().init(RequestOptions.defaultOptions(), manager, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sends the config request with the given token and waits for its callback. */
    private Object fetchConfig(String token) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object> result = new AtomicReference<>();
        // The token goes in the Authorization header of the request options; the listener later
        // rewrites that same header through getOptions.
        RequestOptions options = new RequestOptions().putHeader("Authorization", token);
        new Request2.Builder<String>()
                .setUrl(server.getBaseUrl() + "/integral/api/car/integral/config")
                .setMethod("GET")
                .setOptions(options)
                .setCallbackOnMainThread(false)
                .setCallback(new Callback2<String>() {
                    @Override
                    public void onSuccess(String body) {
                        result.set(body);
                        done.countDown();
                    }

                    @Override
                    public void onError(Exception e) {
                        result.set(e);
                        done.countDown();
                    }
                })
                .build().execute();
        // A timeout fails the test here instead of returning a null result.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void requestReachesTheServerAndTheCallbackGetsTheParsedBody() throws Exception {
        JSONObject body = new JSONObject((String) fetchConfig("token-device-a"));
        assertEquals("0", body.getString("code"));
        // Both values come from the server's data at DEFAULT_DATA: code "0" and an
        // onlineSyncIntegralMinValue of 100.
        assertEquals(100, body.getJSONObject("data").getInt("onlineSyncIntegralMinValue"));
    }

    @Test
    public void tokenErrorGoesThroughTheAuthenticatorHook() throws Exception {
        AtomicReference<String> seenCode = new AtomicReference<>();
        // The lambda serves as the Authenticator: it records the code from the failed response
        // body, sets a good Authorization header and returns the same request, which is then sent
        // again.
        manager.setListener((Request2 request, NetworkResponse response) -> {
            try {
                seenCode.set(new JSONObject(new String(response.data, "UTF-8")).optString("code"));
            } catch (JSONException e) {
                // A body that is not JSON returns null, which fails the request instead of
                // retrying it.
                return null;
            }
            request.getOptions().addHeader("Authorization", "token-device-a");
            return request;
        });
        Object result = fetchConfig("expired-token");
        assertEquals("CD001005", seenCode.get());
        // The listener saw the server's token error code, and the retried request got code "0"
        // back through the normal callback.
        assertEquals("0", new JSONObject((String) result).getString("code"));
    }
}
