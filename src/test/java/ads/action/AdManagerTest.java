/*
 * Drives AdManager end to end against a local IntegralServer: it fetches an ad space and answers
 * it from the cache, cancels queued requests by tag, loads advert images, uploads show and click
 * statistics, and runs the h5, app and image click actions of AdActionHandler. Before each test a
 * new server and a RequestExecutor over a NetworkRequestManager are set up, and AdManager's static
 * state is cleared and init run again. Every manager a test uses goes into managers, so tearDown
 * can stop its request and statistics threads. await runs the Robolectric main looper in real
 * time, since callbacks and the ad dialog may be posted to it.
 */
package ads.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Pair;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.quamedex.api.common.BasicApplication;
import com.quamedex.bases.ad.BaseActivity;
import com.quamedex.bases.ad.R;
import com.quamedex.core.user.AdManagerHolder;
import com.quamedex.core.user.GlideImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.http.Callback2;
import app.http.RequestExecutor;
import app.http.RequestOptions;
import cn.mellator.integral.manager.NetworkRequestManager;
import standin.IntegralServer;
import start.AppStart;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private Application app;
    private IntegralServer server;
    /**
     * Holds managers made by manager() and the one taken from AdManagerHolder; tearDown walks this
     * list.
     */
    private final List<AdManager> managers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take a free port; its data comes from DEFAULT_DATA, which holds
        // the J003 space the tests ask for.
        server = IntegralServer.start(0, Paths.get(IntegralServer.DEFAULT_DATA));
        RequestExecutor.getInstance().init(RequestOptions.defaultOptions(), new NetworkRequestManager(app), false);
        // init may run once per process; each test has an Application of its own.
        AdManager.application = null;
        AdManager.currentActivity = null;
        // With currentActivity null and no current target, no activity is in front, which the
        // image action test relies on to see the ad host Activity started.
        AdManager.resetCurrentTarget(null);
        AdManager.init(app);
    }

    @After
    public void tearDown() {
        for (AdManager m : managers) {
            // Setting quit and interrupting both threads stops each manager's worker threads, so
            // they do not keep running against the server stopped below.
            m.quit = true;
            m.requestThread.interrupt();
            m.statisticsThread.interrupt();
        }
        // Test mode is switched off after every test so it does not carry into the next one.
        BasicApplication.Companion.setEnableTestMode(false);
        server.stop();
        // Glide.tearDown drops the Glide singleton, so the next test's image loading starts with a
        // new one over its own Application.
        Glide.tearDown();
    }

    /** The ad SDK's config as AdManagerHolder makes it, pointed at the stand-in server. */
    private AdManager manager(final int maxLines) {
        AdManager m = new AdManager(new AdManager.AdConfig() {
            @Override
            public String getAdListUrl() {
                return server.getBaseUrl() + "/ad/getAdvertisementList";
            }

            @Override
            public Pair getAppSignature() {
                return new Pair<>("temp", "temp");
            }

            @Override
            public String getChannelType() {
                return "topway";
            }

            @Override
            public AdLoader getCacheStore() {
                // A new GlideImageLoader over the test Application is returned on each call;
                // advert icons are loaded through it.
                return new GlideImageLoader(app);
            }

            @Override
            public String getUploadUrl() {
                return server.getBaseUrl() + "/ad/uploadDateLogs";
            }

            @Override
            public int getMaxLines() {
                // The statistics test passes 2 here and then expects the server to receive exactly
                // its two entries, one show and one click.
                return maxLines;
            }

            @Override
            public LocationProvider2 getLocationProvider() {
                return null;
            }
        });
        managers.add(m);
        return m;
    }

    private static boolean await(Callable<Boolean> condition) throws Exception {
        return await(condition, 15000);
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds or the time is up. */
    private static boolean await(Callable<Boolean> condition, long millis) throws Exception {
        // The deadline is on the wall clock, and each round moves the main looper's clock on by 20
        // ms, so delayed work posted to it falls due about as it would in real time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            // The sleep gives the request and statistics threads time to work between rounds.
            Thread.sleep(20);
        }
        // False on timeout; callers assert true for what must happen and false for what must not,
        // as the cancel test does with a two-second limit.
        return false;
    }

    /** An ad request as MainActivity makes it; returns the space the callback got. */
    private AdSpace request(AdManager m, String asId, boolean useCache) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        new AdManager.AdRequest.AdRequestBuilder(asId).setCallback(new Callback2<AdSpace>() {
            @Override
            public void onSuccess(AdSpace space) {
                // A null space is stored as the string "null" so the wait, which ends on any
                // non-null result, still ends; the cast at the return then fails the test, as it
                // does when onError stored an exception.
                result.set(space == null ? "null" : space);
            }

            @Override
            public void onError(Exception e) {
                result.set(e);
            }
        }).setUseCache(useCache).setTag("MainActivity").enqueue(m);
        assertTrue(await(() -> result.get() != null));
        return (AdSpace) result.get();
    }

    private static List<String> adIds(AdSpace space) {
        List<String> ids = new ArrayList<>();
        // getAdverts yields plain objects, hence the cast to Advert before reading each id.
        for (Object a : space.getAdverts()) {
            ids.add(((Advert) a).getAdId());
        }
        return ids;
    }

    @Test
    public void adSpaceComesFromTheServerIsCachedAndIsAnsweredFromTheCache() throws Exception {
        AppStart.testMode(server);
        AdManager m = AdManagerHolder.getAdConfig();
        // The holder's manager is added to managers so tearDown stops its threads like those made
        // by manager().
        managers.add(m);

        // useCache false sends the request to the server; the first answer reports
        // network_success_update since nothing was cached for J003 before it.
        AdSpace first = request(m, "J003", false);
        assertEquals("network_success_update", first.getSourceType());
        // The expired advert is dropped; the rest come by weight, highest first.
        assertEquals(List.of("AD1002", "AD1001"), adIds(first));
        assertEquals("image", ((Advert) first.getAdverts().get(0)).getInteractiveMode());

        // The cached copy's time goes with the request; the server has nothing newer.
        AdSpace second = request(m, "J003", false);
        assertEquals("network_success_no_update", second.getSourceType());
        assertEquals(List.of("AD1002", "AD1001"), adIds(second));

        // With the server stopped the third request cannot reach the network, and the same two
        // adverts must still come back, from the copy cached by the first answer.
        server.stop();
        assertEquals(List.of("AD1002", "AD1001"), adIds(request(m, "J003", false)));
    }

    private static AdManager.AdRequest.AdRequestBuilder recording(String tag, final List<Object> results) {
        return new AdManager.AdRequest.AdRequestBuilder("J003").setCallback(new Callback2<AdSpace>() {
            @Override
            public void onSuccess(AdSpace space) {
                results.add(space);
            }

            @Override
            public void onError(Exception e) {
                results.add(e);
            }
        }).setUseCache(false).setTag(tag);
    }

    @Test
    public void aCancelledRequestNeverCallsBack() throws Exception {
        AdManager m = manager(20);
        final List<Object> other = new ArrayList<>();
        final List<Object> cancelled = new ArrayList<>();
        // The request thread is held at the cache with another request, so these wait in the queue.
        synchronized (m.requestThread.cache) {
            recording("MainActivity", other).enqueue(m);
            // BLOCKED means the request thread is waiting for the cache monitor this test holds,
            // so the first request has been taken and the next two stay in the queue.
            assertTrue(await(() -> m.requestThread.getState() == Thread.State.BLOCKED));
            recording("BaseLoginModel", cancelled).enqueue(m);
            recording("BaseLoginModel", cancelled).enqueue(m);
            // cancelAdRequest runs while the monitor is still held, so both BaseLoginModel
            // requests are cancelled before the thread can reach them; the MainActivity one is not
            // affected.
            m.cancelAdRequest("BaseLoginModel");
        }
        // Once the monitor is released the first request completes; then two seconds pass with no
        // callback for the cancelled pair.
        assertTrue(await(() -> !other.isEmpty()));
        assertFalse(await(() -> !cancelled.isEmpty(), 2000));
    }

    @Test
    public void advertImagesLoadThroughTheConfiguredLoader() throws Exception {
        // Only the count and the icons are checked: the space must hold two adverts, each with an
        // icon loaded through the config's image loader.
        AdSpace space = request(manager(20), "J003", true);
        assertEquals(2, space.getAdverts().size());
        for (Object a : space.getAdverts()) {
            assertNotNull(((Advert) a).icon);
        }
    }

    @Test
    public void showAndClickStatisticsAreQueuedAndUploaded() throws Exception {
        AdManager m = manager(2);
        Advert ad = new Advert();
        ad.adId = "AD1001";
        ad.asId = "J003";
        // reportShow and reportClick each queue one statistics entry; with maxLines 2 the pair is
        // uploaded, and the server keeps entries in order of arrival, show first.
        ad.reportShow(m, true);
        ad.reportClick(m);
        assertTrue(await(() -> server.getAdLogs().size() == 2));
        JsonObject show = server.getAdLogs().get(0);
        JsonObject click = server.getAdLogs().get(1);
        assertEquals("AD1001", show.get("adId").getAsString());
        // The show entry carries "00" under show and the click entry "02" under touch, with the
        // channel type taken from the config.
        assertEquals("00", show.get("show").getAsString());
        assertEquals("02", click.get("touch").getAsString());
        assertEquals("topway", click.get("channType").getAsString());
    }

    private static Advert advert(String mode, String url) {
        Advert ad = new Advert();
        ad.adId = "AD1001";
        ad.asId = "J003";
        ad.interactiveMode = mode;
        ad.interactiveUrl = url;
        return ad;
    }

    @Test
    public void clickActionsOpenTheUrlLaunchTheAppOrFallBack() throws Exception {
        AdManager m = manager(20);
        final List<String> outcomes = new ArrayList<>();
        // Each outcome is recorded as the flag and the action type, so the list at the end gives
        // the order of the three handled clicks.
        ads.action.Callback2 record = (flag, type) -> outcomes.add(flag + " " + type);

        // An h5 advert starts an ACTION_VIEW activity with its interactiveUrl as the data.
        assertTrue(new AdActionHandler().handle(app, m, advert("h5", "https://www.example.com/spring"), record, null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://www.example.com/spring"), opened.getData());

        // The app is not installed: the market link is next.
        String app1 = "{\"appHome\":\"com.example.nav\",\"marketAction\":\"market://details?id=com.example.nav\"}";
        // The app advert's interactiveUrl is JSON naming the package to launch and the market
        // action used when that package has no launcher activity.
        assertTrue(new AdActionHandler().handle(app, m, advert("app", app1), record, null));
        assertEquals(Uri.parse("market://details?id=com.example.nav"), shadowOf(app).getNextStartedActivity().getData());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.nav");
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.nav";
        home.activityInfo.name = "com.example.nav.Home";
        // Registering a launcher activity for the package makes it resolvable, so the same advert
        // now starts that activity instead of the market link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, home);
        assertTrue(new AdActionHandler().handle(app, m, advert("app", app1), record, null));
        assertEquals("com.example.nav.Home", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // All three handles report true, with the types h5, market and app in that order.
        assertEquals(List.of("true h5", "true market", "true app"), outcomes);
    }

    private static ImageView closeButton(FrameLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            // The close button is told apart from other image views by the drawable resource it
            // was created from, lib_adv_close.
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                    && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.lib_adv_close) {
                return (ImageView) v;
            }
        }
        return null;
    }

    @Test
    public void anImageActionShowsTheImageInTheAdHostActivityUntilClosed() throws Exception {
        AdManager m = manager(20);
        final List<String> outcomes = new ArrayList<>();
        ads.action.Callback2 record = (flag, type) -> outcomes.add(flag + " " + type);
        // The image is served by the local server started in setUp.
        String image = server.getBaseUrl() + "/ad/image/j003-spring.png";
        assertTrue(new AdActionHandler().handle(app, m, advert("image", image), record, null));
        assertEquals(List.of("true image"), outcomes);

        // No activity is in front, so the ad host Activity is started and the dialog opens in it.
        Intent host = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), host.getComponent().getClassName());
        // The started Intent is given to a BaseActivity run through its lifecycle, and the test
        // then waits for the dialog it shows.
        Activity activity = Robolectric.buildActivity(BaseActivity.class, host).setup().get();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        FrameLayout layout = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        // Only direct children of the dialog's content are searched, and the test waits since the
        // button may be added after the dialog shows.
        assertTrue(await(() -> closeButton(layout) != null));

        // Clicking close must dismiss the dialog within two seconds and finish the host activity.
        assertTrue(closeButton(layout).performClick());
        assertTrue(await(() -> !dialog.isShowing(), 2000));
        assertTrue(activity.isFinishing());
    }
}
