package cn.mellator.integral.manager.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.quamedex.bases.device.Device;
import com.quamedex.bases.utils.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import account.AccountConfig;
import account.UserManager2;
import app.http.Callback2;
import app.http.Request2;
import app.http.RequestExecutor;
import app.http.RequestOptions;
import cn.mellator.integral.manager.NetworkRequestManager;
import cn.mellator.user.AccountManager;
import cn.mellator.user.AccountManager2;
import cn.mellator.user.account.AccountService;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.response.AccountCallback;
import cn.mellator.user.response.ProgressCallback;
import login.ServiceRule;
import standin.IntegralServer;

/**
 * A token error (CD001005) on the integral dispatcher is answered by TokenAuthenticator: it has
 * the account SDK (reached through UserManager) refresh the token and sends the request again.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenAuthenticatorTest {

    private IntegralServer server;
    private Application app;
    private AccountManager2 accountService;

    @Before
    public void setUp() throws Exception {
        server = IntegralServer.start(0, Paths.get(IntegralServer.DEFAULT_DATA));
        app = RuntimeEnvironment.getApplication();
        AppUtils.initApplication(app);
        RequestExecutor.getInstance().init(RequestOptions.defaultOptions(), new NetworkRequestManager(app), false);
        // the device id is the unique-id module's job; this device is the stand-in's device-a
        Field uniqueId = Device.class.getDeclaredField("internalUniqueId");
        uniqueId.setAccessible(true);
        uniqueId.set(Device.INSTANCE, "device-a");
        // the host's part: binding the app's own account service
        Intent intent = new ServiceRule().resolveIntent(app);
        IBinder binder = Robolectric.buildService(AccountService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
        accountService = AccountManager2.AccountManagerStub.asInterface(binder);
    }

    @After
    public void tearDown() {
        server.stop();
        AppUtils.application = null;
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("waiting for " + what, condition.getAsBoolean());
    }

    /** QR login: the code the server shows is scanned on the stand-in, then polled for the token. */
    private Token qrLogin() throws Exception {
        AtomicReference<String> qr = new AtomicReference<>();
        accountService.fetchToken(1, "test-app-key", app.getPackageName(), new ProgressCallback.ProgressCallbackProxy() {
            @Override
            public void onGetQrCode(String image, String code, int expire) {
                qr.set(code);
            }

            @Override
            public void onGetQrCodeFailure(String error) {
            }
        });
        waitFor("QR code", () -> qr.get() != null);
        new URL(server.getBaseUrl() + "/standin/account/scan?code=" + qr.get()).openStream().close();
        AtomicReference<Token> token = new AtomicReference<>();
        accountService.queryUser(qr.get(), new AccountCallback.ResultCallbackStub() {
            @Override
            public void onLogin(Token t) {
                token.set(t);
            }

            @Override
            public void onServerError(String message) {
            }

            @Override
            public void onGetUserInfo(UserBean userBean) {
            }

            @Override
            public void onGetUserJson(String json) {
            }

            @Override
            public void onLoginSecurityWarning(boolean isRisk) {
            }

            @Override
            public void onDeviceUnBindResult(boolean isSuccess, String message) {
            }
        });
        waitFor("login", () -> token.get() != null);
        return token.get();
    }

    @Test
    public void aTokenErrorIsAnsweredWithARefreshedTokenAndTheRequestIsSentAgain() throws Exception {
        // the account SDK started as the user service starts it, then a signed-in device
        AtomicReference<String> init = new AtomicReference<>();
        AccountManager.getInstance().init(app, "test-app-key",
                new AccountConfig.Builder().setType(0).setAppId(server.getBaseUrl() + "/integral/api").build(),
                new AccountManager.AccountCallback() {
                    @Override
                    public void success() {
                        init.set("success");
                    }

                    @Override
                    public void error(String code, String message) {
                        init.set(code);
                    }
                });
        waitFor("account init", () -> init.get() != null);
        assertEquals("success", init.get());
        Token old = qrLogin();

        // IntegralApp's dispatcher with its authenticator
        NetworkRequestManager requests = new NetworkRequestManager(app);
        requests.setListener(new TokenAuthenticator(UserManager2.getInstance(app, 0)));
        RequestOptions options = RequestOptions.defaultOptions();
        // a token the integral server answers with its token error (the stand-in's "expiredTokens")
        options.addHeader("Authorization", "expired-token");
        AtomicReference<Object> answer = new AtomicReference<>();
        Request2 request = new Request2.Builder()
                .setUrl(server.getBaseUrl() + "/integral/api/cruise/reward/todayIntegral")
                .setOptions(options)
                .setMethod("GET")
                .setCallback(new Callback2() {
                    @Override
                    public void onSuccess(Object result) {
                        answer.set(result);
                    }

                    @Override
                    public void onError(Exception error) {
                        answer.set(error);
                    }
                })
                .build();
        requests.execute(request);
        waitFor("answer", () -> answer.get() != null);

        String fresh = UserManager.Companion.get().getAccountManager().getToken().getToken();
        assertNotEquals(old.getToken(), fresh);
        assertEquals(fresh, request.getOptions().getHeaders().get("Authorization"));
        assertEquals("0", new JSONObject((String) answer.get()).getString("code"));
    }
}
