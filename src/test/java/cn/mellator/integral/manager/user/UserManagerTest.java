/*
 * Drives UserManager together with UserTestSupport. A listener records init, login and logout.
 * init stores success or an error code, and UserServiceImpl is created on the application. A QR
 * login must then yield the init event followed by a login event carrying that token. Finally a
 * NetworkRequestManager with a TokenAuthenticator sends a request that the server rejects for its
 * token. The test checks the stored token, the request's header and the answer's code, and
 * tearDown stops the support.
 */
package cn.mellator.integral.manager.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.quamedex.core.user.UserServiceImpl;
import com.quamedex.core.user.UserTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import account.UserManager2;
import app.http.Callback2;
import app.http.Request2;
import app.http.RequestOptions;
import cn.mellator.integral.manager.NetworkRequestManager;
import cn.mellator.user.AccountManager;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

/**
 * Account events fan out through UserManager to its listeners; a token error (CD001005) on the
 * integral dispatcher is answered by TokenAuthenticator with a token refreshed through the account
 * SDK, and the request is sent again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UserManagerTestApp.class)
public class UserManagerTest {

    /**
     * Both fields are built per test instance, so each test gets the application Robolectric made
     * for it and its own UserTestSupport.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final UserTestSupport support = new UserTestSupport(app);

    @After
    public void tearDown() {
        support.stop();
    }

    private static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        // Adapts a java.util.function.BooleanSupplier to the Kotlin function type that the
        // companion's waitFor takes.
        UserTestSupport.Companion.waitFor(what, condition::getAsBoolean);
    }

    @Test
    public void accountEventsReachTheListenersAndATokenErrorIsRetriedWithARefreshedToken() throws Exception {
        // As IntegralApp starts: UserManager joins the user service, which then starts the account SDK.
        List<String> events = new CopyOnWriteArrayList<>();
        UserManager.Companion.get().addUserListener(new IUserListener() {
            @Override
            public void initSuccess() {
                events.add("init");
            }

            @Override
            public void onLogin(Token token) {
                events.add("login " + token.getToken());
            }

            @Override
            public void onLoginOut() {
                events.add("logout");
            }

            // Token refreshes and user data are not recorded; only init, login and logout go into
            // events.
            @Override
            public void onTokenRefresh(Token token) {
            }

            @Override
            public void onGetUser(UserBean user) {
            }

            @Override
            public void onGetUid(String uid) {
            }
        });
        AtomicReference<String> init = new AtomicReference<>();
        // success stores "success" and error stores the code, so the wait below ends on either
        // outcome and the assertion tells them apart.
        UserManager.Companion.get().init(new AccountManager.AccountCallback() {
            @Override
            public void success() {
                init.set("success");
            }

            @Override
            public void error(String code, String message) {
                init.set(code);
            }
        });
        UserServiceImpl.INSTANCE.onCreate(app);
        waitFor("account init", () -> init.get() != null);
        assertEquals("success", init.get());

        Token login = support.qrLogin();
        waitFor("login event", () -> events.contains("login " + login.getToken()));
        // Index 0 must be init, so initialization reached the listener before the login did.
        assertEquals("init", events.get(0));

        // IntegralApp's dispatcher with its authenticator; the request carries a token the integral
        // server answers with its token error (the stand-in's "expiredTokens").
        NetworkRequestManager requests = new NetworkRequestManager(app);
        // The TokenAuthenticator is set as the dispatcher's listener and given the UserManager2
        // instance for this application.
        requests.setListener(new TokenAuthenticator(UserManager2.getInstance(app, 0)));
        RequestOptions options = RequestOptions.defaultOptions();
        options.addHeader("Authorization", "expired-token");
        AtomicReference<Object> answer = new AtomicReference<>();
        Request2 request = new Request2.Builder()
                .setUrl(support.getServer().getBaseUrl() + "/integral/api/cruise/reward/todayIntegral")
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

        // After the retry, the account manager's token differs from the login token. The request's
        // own options now carry that token, so the header was rewritten on the same request before
        // it was sent again. The answer arrives as a JSON string whose code is "0".
        String fresh = UserManager.Companion.get().getAccountManager().getToken().getToken();
        assertNotEquals(login.getToken(), fresh);
        assertEquals(fresh, request.getOptions().getHeaders().get("Authorization"));
        assertEquals("0", new JSONObject((String) answer.get()).optString("code"));
    }
}
