/*
 * Starts a local integral server, points the app's test mode at it and sets up the HTTP executor.
 * It then checks that NetConstant's topic host follows test mode and that a real POST to that host
 * returns the server's data. Once test mode is switched off, the same getter returns the fixed
 * production host.
 */
package com.quamedex.api.common.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quamedex.api.common.BasicApplication;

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

import app.http.Callback2;
import app.http.JsonRequestBody;
import app.http.Request2;
import app.http.RequestExecutor;
import app.http.RequestOptions;
import cn.mellator.integral.manager.NetworkRequestManager;
import standin.IntegralServer;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class NetConstantTest {

    private IntegralServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so the base URL is known only after the server
        // has started.
        server = IntegralServer.start(0, Paths.get(IntegralServer.DEFAULT_DATA));
        AppStart.testMode(server);
        RequestExecutor.getInstance().init(RequestOptions.defaultOptions(),
                new NetworkRequestManager(RuntimeEnvironment.getApplication()), false);
    }

    @After
    public void tearDown() {
        // Test mode is a global switch on the application companion, so it is switched off here.
        // This keeps it from leaking into later tests when a test fails early.
        BasicApplication.Companion.setEnableTestMode(false);
        server.stop();
    }

    @Test
    public void inTestModeTheTopicHostIsTheTestServerAndTheProductHostStays() throws Exception {
        String topicBase = NetConstant.INSTANCE.getTOPIC_BASE_URL();
        assertEquals(server.getBaseUrl(), topicBase);

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> body = new AtomicReference<>();
        // The callback is asked not to come on the main thread, because this thread blocks on the
        // latch below and would never run a posted callback.
        new Request2.Builder<String>()
                .setUrl(topicBase + "/developers-server/rest/posts/list")
                .setMethod("POST")
                .setRequestBody(new JsonRequestBody(new JSONObject("{\"pageNo\":1,\"pageSize\":10,\"filter\":{\"top\":true}}")))
                .setCallbackOnMainThread(false)
                .setCallback(new Callback2<String>() {
                    @Override
                    public void onSuccess(String s) {
                        body.set(s);
                        done.countDown();
                    }

                    @Override
                    public void onError(Exception e) {
                        // An error also releases the latch, so a failed request fails at the JSON
                        // parse below instead of waiting the full ten seconds.
                        done.countDown();
                    }
                })
                .build().execute();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(2, new JSONObject(body.get()).getJSONObject("data").getInt("total"));

        // Switching test mode off partway through makes the same getter give the production host,
        // so the host is worked out on each call.
        BasicApplication.Companion.setEnableTestMode(false);
        assertEquals("https://bbs.forum.example", NetConstant.INSTANCE.getTOPIC_BASE_URL());
    }
}
