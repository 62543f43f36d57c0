/*
 * Drives the account service's binder interface end to end against a local IntegralServer. setUp
 * starts the server, initialises the shared RequestExecutor, fixes the device id and binds the
 * mainland service; the overseas test binds again through bind(true). Every reply arrives in a
 * callback that fills an AtomicReference, and await runs the Robolectric main looper until that
 * reference is set, so each asynchronous check goes through await. qrLogin is the sign-in path
 * that the token, refresh and logout tests build on, and tearDown stops the server and resets the
 * static device id and AppUtils.application.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.account.RegionUtils;
import app.http.RequestExecutor;
import app.http.RequestOptions;
import com.quamedex.bases.device.Device;
import com.quamedex.bases.utils.AppUtils;
import cn.mellator.integral.manager.NetworkRequestManager;
import cn.mellator.user.AccountManager2;
import cn.mellator.user.account.AccountService;
import cn.mellator.user.account.OsAccountService;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.response.AccountCallback;
import cn.mellator.user.response.ErrorCallback;
import cn.mellator.user.response.ProgressCallback;
import cn.mellator.user.response.TokenRefreshResponse;
import cn.mellator.user.response.VerificationCodeResponse;
import domain.DomainConfig;
import domain.MainlandDomain;
import domain.OsDomain;
import login.ServiceRule;
import standin.IntegralServer;
import start.AppStart;

/**
 * The app's own account service, bound through its action, against the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    /**
     * Started again for each test from the default data directory; bind builds the domain base
     * from its getBaseUrl(), so no test depends on a fixed port.
     */
    private IntegralServer server;
    private Application app;
    /**
     * Binder proxy the tests call; setUp binds it to the mainland service and the overseas test
     * replaces it.
     */
    private AccountManager2 account;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = IntegralServer.start(0, Paths.get(IntegralServer.DEFAULT_DATA));
        // The executor is a shared singleton, so it is initialised before any account call sends
        // HTTP.
        RequestExecutor.getInstance().init(RequestOptions.defaultOptions(), new NetworkRequestManager(app), false);
        // Resets the static region left over from an earlier test before bind sets it again.
        RegionUtils.region = -1;
        // the device id is the unique-id module's job; this test's device has a fixed one
        Field uniqueId = Device.class.getDeclaredField("internalUniqueId");
        // setAccessible must come before set, or the reflective write can fail on a field not
        // accessible from this package.
        uniqueId.setAccessible(true);
        uniqueId.set(Device.INSTANCE, "device-test");
        // Each test starts bound to the mainland service.
        account = bind(false);
    }

    /** Binds the region's account service the way a client finds it: by its action. */
    private AccountManager2 bind(boolean overseas) {
        // Both domain classes get the same base, so either region's requests reach the local
        // server under /integral/api.
        String base = server.getBaseUrl() + "/integral/api";
        DomainConfig.setDomain(overseas ? new OsDomain(base) : new MainlandDomain(base));
        RegionUtils.setOverseas(overseas);
        // Cache index 1 goes with overseas and 0 with mainland, the indices the tests later read;
        // clearing it keeps a token from an earlier test from counting as a sign-in.
        UserManager2.getInstance(app, overseas ? 1 : 0).clear();
        Class<? extends Service> type = overseas ? OsAccountService.class : AccountService.class;
        // The intent is resolved through the package manager, and the assert pins that it names
        // the class for the current region.
        Intent intent = new ServiceRule().resolveIntent(app);
        assertEquals(new ComponentName(app, type), intent.getComponent());
        // Robolectric creates the service and runs onCreate but does not bind it, so onBind is
        // called directly and asInterface wraps the returned IBinder as the AccountManager2 proxy.
        Service service = Robolectric.buildService(type, intent).create().get();
        return AccountManager2.AccountManagerStub.asInterface(service.onBind(intent));
    }

    @After
    public void tearDown() {
        server.stop();
        // Drops the fixed id written in setUp so it does not carry into the next test.
        Device.INSTANCE.clearCurrentUniqueIdInMemory();
        // the account calls look the application up through AppUtils; later tests get their own
        AppUtils.application = null;
    }

    /** Runs the main looper until the reply has come (HTTP callbacks land on the main thread). */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // A 10 s cap means a reply that never comes yields null instead of hanging, and the
        // caller's assert then fails.
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            // idle runs the tasks queued on the main looper; the sleep gives the network threads
            // time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    private static class LoginResult extends AccountCallback.ResultCallbackStub {
        /**
         * Holds a Token on success or the error message String on failure, so a test can assert on
         * either; the other callbacks leave it untouched.
         */
        final AtomicReference<Object> result = new AtomicReference<>();

        @Override
        public void onLogin(Token token) {
            result.set(token);
        }

        @Override
        public void onServerError(String message) {
            result.set(message);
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
    }

    /** QR login: code from the server, polled until the stand-in reports the scan. */
    private Token qrLogin() throws Exception {
        // Holds image and code as a pair; on failure the message goes into slot 0, so the
        // startsWith assert below prints it.
        AtomicReference<String[]> qr = new AtomicReference<>();
        account.fetchToken(1, "test-app-key", app.getPackageName(), new ProgressCallback.ProgressCallbackProxy() {
            @Override
            public void onGetQrCode(String image, String code, int expire) {
                qr.set(new String[]{image, code});
            }

            @Override
            public void onGetQrCodeFailure(String error) {
                qr.set(new String[]{"failure " + error, null});
            }
        });
        String[] shown = await(qr);
        // The image string is also the assert message, so a failure shows the text that came back.
        assertTrue(shown[0], shown[0].startsWith("standin-login:"));

        LoginResult beforeScan = new LoginResult();
        account.queryUser(shown[1], beforeScan);
        // Before the scan, polling with the code must answer with the error string CD008035 rather
        // than a token.
        assertEquals("CD008035", await(beforeScan.result));

        // The server marks the code as scanned by Mia; the next poll should then deliver a Token,
        // and the cast throws ClassCastException if an error string came back instead.
        AppStart.standin(server, "account/scan?code=" + shown[1] + "&user=Mia");
        LoginResult afterScan = new LoginResult();
        account.queryUser(shown[1], afterScan);
        return (Token) await(afterScan.result);
    }

    /**
     * A foreign package offers the same service action and carries version meta-data; with the
     * app's own package excluded, resolveIntent must return null, so matching the action alone
     * does not get a service chosen.
     */
    @Test
    public void aServiceWithoutATrustedSignatureOrNameIsNotBound() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.accounts";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.metaData = new Bundle();
        other.applicationInfo.metaData.putString("cn.mellator.account.android.version", "9.9.9");
        shadowOf(app.getPackageManager()).installPackage(other);
        ComponentName service = new ComponentName(other.packageName, other.packageName + ".AccountService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("cn.mellator.account.service"));

        assertNull(new ServiceRule().setExcludedPackages(Collections.singletonList(app.getPackageName())).resolveIntent(app));
    }

    @Test
    public void tokenAndLogoutSentWhileTheCoreServiceBindsBothReachIt() throws Exception {
        // Registers a core service whose binder is a Messenger handled on the main looper, so
        // every message delivered to it is recorded by its what value.
        ComponentName core = new ComponentName("com.tw.core", "com.tw.core.model.MessageService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(core);
        shadowOf(app.getPackageManager()).addIntentFilterForService(core, new IntentFilter("com.tw.core.model.MessageService"));
        List<Integer> heard = new ArrayList<>();
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), msg -> heard.add(msg.what)));
        shadowOf(app).setComponentNameAndServiceForBindService(core, messenger.getBinder());
        // The 1002 given here is the what value the final assert expects on both messages.
        LoginMessenger sender = new LoginMessenger(1002);
        sender.setContext(app);

        // Both messages are sent before the looper has run, that is before the bind has connected,
        // and both must still arrive.
        sender.sendToken(new Token());
        sender.sendEmptyMessage();
        // unbind only happens after idle has delivered the queued messages to the handler.
        shadowOf(Looper.getMainLooper()).idle();
        sender.unbind();
        assertEquals(Arrays.asList(1002, 1002), heard);
    }

    @Test
    public void qrLoginSavesTheTokenAndTheUserInfoCallReachesTheServer() throws Exception {
        Token token = qrLogin();

        // The service's current token and the mainland cache at index 0 must both hold what the
        // poll returned.
        assertEquals(token.getToken(), account.getCurrentToken().getToken());
        assertEquals(token.getRefreshToken(), UserManager2.getInstance(app, 0).getToken().getRefreshToken());

        AtomicReference<UserBean> user = new AtomicReference<>();
        // Mia is the user named at the scan, so the user info from login must carry that name.
        account.login("test-app-key", app.getPackageName(), new LoginResult() {
            @Override
            public void onGetUserInfo(UserBean userBean) {
                user.set(userBean);
            }
        });
        assertEquals("Mia", await(user).getUserName());
    }

    @Test
    public void expiredTokenIsRefreshedWithItsRefreshToken() throws Exception {
        Token old = qrLogin();
        // The server expires the signed-in token; registering a listener must then deliver a
        // different token and store it in the cache.
        AppStart.standin(server, "account/expire?token=" + old.getToken());

        AtomicReference<Object> refreshed = new AtomicReference<>();
        account.registerListener(new TokenRefreshResponse.TokenRefreshResponseStub() {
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
        Token fresh = (Token) await(refreshed);

        assertNotEquals(old.getToken(), fresh.getToken());
        assertEquals(fresh.getToken(), UserManager2.getInstance(app, 0).getToken().getToken());
    }

    @Test
    public void logoutClearsTheToken() throws Exception {
        qrLogin();

        AtomicReference<String> result = new AtomicReference<>();
        // No separate logout call is made: the result comes after addResponseCallback alone.
        account.addResponseCallback(new ErrorCallback.ErrorCallbackStub() {
            @Override
            public void onLogoutSuccess() {
                result.set("ok");
            }

            @Override
            public void onLogoutFailure(String message) {
                result.set(message);
            }
        });

        assertEquals("ok", await(result));
        // the cache keeps an empty token stamped with the logout time
        assertEquals("", UserManager2.getInstance(app, 0).getToken().getToken());
    }

    /**
     * Returns "sent" on success or the server's failure message, so callers compare against
     * either.
     */
    private String mailCode(String email) throws Exception {
        AtomicReference<String> sent = new AtomicReference<>();
        account.authorize(email, new VerificationCodeResponse.VerificationCodeResponseStub() {
            @Override
            public void onVerificationSucceeded() {
                sent.set("sent");
            }

            @Override
            public void onVerificationFailed(String msg) {
                sent.set(msg);
            }
        });
        return await(sent);
    }

    @Test
    public void overseasEmailLoginWithTheMailedCode() throws Exception {
        // Binds the overseas service; the mainland binder from setUp is no longer used.
        account = bind(true);
        // A malformed address must be refused with the failure string CD001004.
        assertEquals("CD001004", mailCode("not-an-email"));
        assertEquals("sent", mailCode("ana@example.com"));
        // The local server returns the mailed code in the data field of a JSON reply.
        String code = new JSONObject(AppStart.standin(server, "account/code?email=ana@example.com")).getString("data");

        LoginResult wrong = new LoginResult();
        // Appending a digit makes the code wrong, so the reply must be CD001014 instead of a
        // token.
        account.register("ana@example.com", code + "0", "test-app-key", app.getPackageName(), wrong);
        assertEquals("CD001014", await(wrong.result));

        LoginResult right = new LoginResult();
        account.register("ana@example.com", code, "test-app-key", app.getPackageName(), right);
        Token token = (Token) await(right.result);
        // An overseas sign-in must be stored at cache index 1.
        assertEquals(token.getToken(), UserManager2.getInstance(app, 1).getToken().getToken());
    }
}
