/*
 * Exercises the account SDK through AccountManager, its login, logout and agreement screens, and
 * the shared RequestExecutor, against a local IntegralServer. setUp points the SDK's domain
 * properties at the server and nulls the static instances, so each test builds a new manager. init
 * plays the system's part by registering the region's service binder for bindService before
 * AccountManager.init, then waits for its success callback. signIn finishes a QR login through the
 * manager's core, and the later tests build on it to check logout, token refresh and the resending
 * of a request with a refreshed token.
 */
package cn.mellator.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;

import com.quamedex.user.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import account.AccountConfig;
import account.UserManager2;
import app.account.RegionUtils;
import app.http.Callback2;
import app.http.Request2;
import app.http.RequestExecutor;
import app.http.RequestOptions;
import cn.mellator.integral.manager.NetworkRequestManager;
import cn.mellator.user.account.AccountService;
import cn.mellator.user.account.OsAccountService;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.response.AccountCallback;
import cn.mellator.user.response.ProgressCallback;
import cn.mellator.user.response.TokenRefreshResponse;
import cn.mellator.user.view.AgreementActivity;
import cn.mellator.user.view.LoginActivity;
import cn.mellator.user.view.LogoutActivity;
import cn.mellator.user.view.MainlandLoginView;
import cn.mellator.user.view.OverseasLoginView;
import com.quamedex.bases.device.Device;
import com.quamedex.bases.utils.AppUtils;
import login.ServiceInitBroadcast;
import login.SessionRefresher;
import standin.IntegralServer;
import start.AppStart;

/**
 * The account SDK as the app uses it, through AccountManager, against the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private IntegralServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new server for each test; its base URL is written into the SDK properties below.
        server = IntegralServer.start(0, Paths.get(IntegralServer.DEFAULT_DATA));
        RequestExecutor.getInstance().init(RequestOptions.defaultOptions(), new NetworkRequestManager(app), false);
        Field uniqueId = Device.class.getDeclaredField("internalUniqueId");
        uniqueId.setAccessible(true);
        // Fixes the device id the same way AccountServiceTest does; tearDown clears it.
        uniqueId.set(Device.INSTANCE, "device-test");
        // the SDK's domain setting points at the stand-in
        String base = server.getBaseUrl() + "/integral/api";
        // Mainland and overseas properties share one base, so either region's requests reach the
        // local server.
        AppStart.userProperties("DOMAIN_NAME=" + base + "\nOS_DOMAIN_NAME=" + base + "\n");
        // each test's application gets its own SDK
        AccountManager.instance = null;
        ServiceInitBroadcast.instance = null;
        SessionRefresher.instance = null;
        // Resets the static region so each test's init sets it from scratch.
        RegionUtils.region = -1;
    }

    @After
    public void tearDown() {
        server.stop();
        Device.INSTANCE.clearCurrentUniqueIdInMemory();
        AppUtils.application = null;
    }

    /** Init as the app does; the system's part, handing a bind the service's binder, is played here. */
    private AccountManager init(boolean overseas) throws Exception {
        RegionUtils.setOverseas(overseas);
        Class<? extends Service> type = overseas ? OsAccountService.class : AccountService.class;
        // The service is created directly instead of bound, so its onBind result can be registered
        // with Robolectric; a later bindService for that component then connects to this binder.
        Service service = Robolectric.buildService(type).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(new Intent()));

        AtomicReference<String> result = new AtomicReference<>();
        // Type 1 for overseas and 0 for mainland, the same indices the tests use for the cache.
        AccountConfig config = new AccountConfig.Builder().setType(overseas ? 1 : 0).setAppId("unset").build();
        AccountManager.getInstance().init(app, "test-app-key", config, new AccountManager.AccountCallback() {
            @Override
            public void success() {
                result.set("ok");
            }

            @Override
            public void error(String code, String message) {
                result.set(code + " " + message);
            }
        });
        // Returns only after success; an error callback stores "code message", so a failure shows
        // it in the assert.
        assertEquals("ok", await(result::get));
        return AccountManager.getInstance();
    }

    /** Runs the main looper (HTTP and binder replies land there) until the value is there. */
    private static <T> T await(Callable<T> value) throws Exception {
        // A 15 s cap; past it the current value, possibly null, is returned and the caller's
        // assert fails.
        long end = System.currentTimeMillis() + 15000;
        T v;
        while ((v = value.call()) == null && System.currentTimeMillis() < end) {
            // idleFor moves the looper clock forward 100 ms on each pass, so delayed tasks run
            // too, not only those already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return v;
    }

    /**
     * Unchecked cast: the first child of the login container becomes whatever view type the caller
     * assigns it to, so a wrong type fails with ClassCastException at the call site.
     */
    private static <T extends View> T child(LoginActivity activity) {
        return (T) ((ViewGroup) activity.findViewById(R.id.login_view_container)).getChildAt(0);
    }

    /** A QR login through the client core, the user's phone played through the stand-in. */
    private Token signIn(AccountManager manager) throws Exception {
        AtomicReference<String> code = new AtomicReference<>();
        // Only the poll code is kept; the QR image is not checked here.
        manager.getCore().getLoginQrCode(1, new ProgressCallback.ProgressCallbackProxy() {
            @Override
            public void onGetQrCode(String image, String pollCode, int expire) {
                code.set(pollCode);
            }

            @Override
            public void onGetQrCodeFailure(String error) {
            }
        });
        // The inner await waits for the code before the server marks it scanned by Mia, so the
        // poll that follows finds a signed-in code.
        AppStart.standin(server, "account/scan?code=" + await(code::get) + "&user=Mia");
        AtomicReference<Token> token = new AtomicReference<>();
        manager.getCore().requestDeviceCode(code.get(), new AccountCallback.ResultCallbackStub() {
            @Override
            public void onLogin(Token t) {
                token.set(t);
            }

            @Override
            public void onGetUserInfo(UserBean userBean) {
            }

            @Override
            public void onServerError(String message) {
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
        // Stays null, and so fails the caller's use, if onLogin never fires within the await cap.
        return await(token::get);
    }

    @Test
    public void initBindsTheAccountServiceAndAnswersFromTheTokenCache() throws Exception {
        // The cached token is stamped with the current time and 7200 as its expire time; init must
        // then answer isLoggedIn, getToken and getUser from these cached values with no sign-in.
        UserManager2.getInstance(app, 0).saveToken(new Token().setToken("cached-token").setRefreshToken("r")
                .setExpireTime(7200).setTokenTime(System.currentTimeMillis()));
        UserManager2.getInstance(app, 0).saveUser(new UserBean().setUserName("Mia"));

        AccountManager manager = init(false);

        assertTrue(manager.isLoggedIn());
        assertEquals("cached-token", manager.getToken().getToken());
        assertEquals("Mia", manager.getUser().getUserName());
    }

    @Test
    public void mainlandLoginShowsTheServersQrCodeAndPollingSavesTheToken() throws Exception {
        AccountManager manager = init(false);
        // Cleared after init, so no token left in the cache can count as a sign-in.
        UserManager2.getInstance(app, 0).clear();
        manager.login();
        // login only records the started intent; buildActivity with that intent runs the screen.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        MainlandLoginView view = child(activity);

        // Waits until the view model holds the code, then checks the QR image is shown.
        String code = await(() -> view.getModel().qrCodeToken);
        assertEquals(View.VISIBLE, view.qrCodeView.getVisibility());
        assertNotNull(view.qrCodeView.getDrawable());

        // The agreement is accepted before the scan; polling must then save the token.
        view.agreementCheck.performClick();
        AppStart.standin(server, "account/scan?code=" + code + "&user=Mia");
        // The lambda returns null while logged out, so await keeps running the looper.
        assertEquals(Boolean.TRUE, await(() -> manager.isLoggedIn() ? true : null));
    }

    @Test
    public void overseasEmailLoginWithTheMailedCodeAfterRefusingAMalformedEmail() throws Exception {
        AccountManager manager = init(true);
        UserManager2.getInstance(app, 1).clear();
        manager.openAccountPage();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        OverseasLoginView view = child(activity);
        // Switches to the email form and accepts the agreement before any code is sent.
        view.changeLoginTypeView.performClick();
        view.agreementCheck.performClick();

        // An empty field and then an address with no dot after the @ must each be refused with its
        // own toast.
        view.sendCodeButton.performClick();
        assertEquals(app.getString(R.string.account_please_input_email), ShadowToast.getTextOfLatestToast());
        view.emailInput.setText("ana@example");
        view.sendCodeButton.performClick();
        assertEquals(app.getString(R.string.account_please_input_correct_email), ShadowToast.getTextOfLatestToast());

        view.emailInput.setText("ana@example.com");
        view.sendCodeButton.performClick();
        String sent = app.getString(R.string.account_get_verification_code_success);
        // The success toast is awaited rather than read at once, since it follows the server's
        // reply.
        assertEquals(Boolean.TRUE, await(() -> sent.equals(ShadowToast.getTextOfLatestToast()) ? true : null));
        // The mailed code is read from the local server's JSON reply and typed in before the login
        // button is pressed.
        view.verificationCodeInput.setText(new JSONObject(AppStart.standin(server, "account/code?email=ana@example.com")).getString("data"));
        activity.findViewById(R.id.email_login).performClick();
        assertEquals(Boolean.TRUE, await(() -> manager.isLoggedIn() ? true : null));
    }

    @Test
    public void logoutScreenClearsTheToken() throws Exception {
        AccountManager manager = init(false);
        signIn(manager);
        manager.openAccountPage();
        LogoutActivity activity = Robolectric.buildActivity(LogoutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.account_logout_btn).performClick();
        // Returns null while still logged in, so await waits for the logout to finish.
        assertEquals(Boolean.FALSE, await(() -> manager.isLoggedIn() ? null : false));
    }

    @Test
    public void leavingTheLogoutScreenBeforeTheAnswerShowsNoDialog() throws Exception {
        AccountManager manager = init(false);
        signIn(manager);
        manager.openAccountPage();
        ActivityController<LogoutActivity> screen = Robolectric.buildActivity(LogoutActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        screen.get().findViewById(R.id.account_logout_btn).performClick();
        // The screen is paused, stopped and destroyed while the logout is under way; the logout
        // must still finish.
        screen.pause().stop().destroy();
        assertEquals(Boolean.FALSE, await(() -> manager.isLoggedIn() ? null : false));
        // One more idle runs whatever was posted after the logout before the dialog check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreementLinkOfTheLoginViewOpensTheAgreementPage() throws Exception {
        init(false);
        LoginActivity.startMainlandLogin(app);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        MainlandLoginView view = child(activity);
        // The agreement text is a Spanned with clickable parts; clicking the first must start
        // AgreementActivity with the view's proxy URL as its url extra.
        Spanned agreement = (Spanned) ((android.widget.TextView) view.findViewById(R.id.account_agreement_agree)).getText();

        agreement.getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(view);

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(view.getUserAgreementProxyUrl(), page.getStringExtra("url"));
    }

    @Test
    public void submitRequestRefreshesAnExpiredToken() throws Exception {
        AccountManager manager = init(false);
        Token old = signIn(manager);
        // The server expires the signed-in token; submitRequest must then deliver a new token that
        // the manager also returns.
        AppStart.standin(server, "account/expire?token=" + old.getToken());

        AtomicReference<Object> refreshed = new AtomicReference<>();
        manager.submitRequest(new TokenRefreshResponse.TokenRefreshResponseStub() {
            @Override
            public void onGetToken(Token token) {
                refreshed.set(token);
            }

            @Override
            public void onGetTokenFailure(String error) {
                refreshed.set(error);
            }
        });
        // The cast fails if onGetTokenFailure delivered an error string.
        Token fresh = (Token) await(refreshed::get);

        assertNotEquals(old.getToken(), fresh.getToken());
        assertEquals(fresh.getToken(), manager.getToken().getToken());
    }

    @Test
    public void aRequestWithAnExpiredTokenIsSentAgainWithTheTokenTheAccountServerRefreshed() throws Exception {
        Token old = signIn(init(false));
        AppStart.standin(server, "account/expire?token=" + old.getToken());

        // Through the executor, whose authenticator AccountManager.init set.
        AtomicReference<Object> answer = new AtomicReference<>();
        // The request carries the expired token in its Authorization header and goes straight to
        // the executor, not through the account calls.
        Request2 request = new Request2.Builder<String>()
                .setUrl(server.getBaseUrl() + "/integral/api/cruise/reward/todayIntegral")
                .setMethod("GET")
                .setOptions(new RequestOptions().putHeader("Authorization", old.getToken()))
                .setCallback(new Callback2<String>() {
                    @Override
                    public void onSuccess(String body) {
                        answer.set(body);
                    }

                    @Override
                    public void onError(Exception e) {
                        answer.set(e);
                    }
                })
                .build();
        RequestExecutor.getInstance().execute(request);
        Object body = await(answer::get);

        String fresh = UserManager2.getInstance(app, 0).getToken().getToken();
        assertNotEquals(old.getToken(), fresh);
        // The request's own header map must now hold the fresh token, so the resend used the
        // refreshed value.
        assertEquals(fresh, request.getOptions().getHeaders().get("Authorization"));
        // onSuccess must have fired, since an Exception in answer fails the cast, and the JSON
        // body's code field must be 0.
        assertEquals("0", new JSONObject((String) body).optString("code"));
    }
}
