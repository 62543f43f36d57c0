/*
 * Exercises the upgrade flow end to end under Robolectric against a local HTTP server. setUp
 * starts the server on a free port and hands it to AppStart.testMode. It then initializes the
 * request executor and resets process-wide singletons, so each test gets a fresh UpgradeManager.
 * Tests set the installed version through the shadow package manager and trigger a check through
 * UpgradeUtil, then pump the main looper with idleUntil while network work finishes on other
 * threads. Download tests click the dialog's update button or call the download worker directly,
 * then wait for the install intent that Robolectric records as the next started activity.
 */
package com.quamedex.api.common.help;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quamedex.api.common.BasicApplication;
import com.quamedex.bases.upgrade.BaseBean;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.impl.universal.CommonChecker;
import com.quamedex.bases.upgrade.impl.universal.DefaultDownloadWorkerGetter;
import com.quamedex.bases.upgrade.impl.universal.R;
import com.quamedex.bases.utils.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.http.RequestExecutor;
import app.http.RequestOptions;
import cn.mellator.integral.manager.NetworkRequestManager;
import standin.IntegralServer;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class UpgradeUtilTest {

    private IntegralServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server bind any free port; tearDown switches test mode off through
        // BasicApplication before stopping the server.
        server = IntegralServer.start(0, Paths.get(IntegralServer.DEFAULT_DATA));
        AppStart.testMode(server);
        app = RuntimeEnvironment.getApplication();
        AppUtils.initApplication(app);
        RequestExecutor.getInstance().init(RequestOptions.defaultOptions(), new NetworkRequestManager(app), false);
        // The manager is a process-wide singleton that initializes once, as IntegralApp does.
        Field instance = UpgradeManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Clearing the static INSTANCE field through reflection drops the manager left by an
        // earlier test, so the init call below applies to this test's application.
        instance.set(null, null);
        // FileProvider keeps its roots per authority for the process; each test has its own dirs.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        UpgradeManager.get().init(app);
        // Creates, starts and resumes a plain Activity before any test shows a dialog.
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        BasicApplication.Companion.setEnableTestMode(false);
        server.stop();
    }

    private void installedVersion(int code, String name) {
        // The returned PackageInfo is the live record, so changing its fields changes the version
        // the app reads as installed.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = code;
        info.versionName = name;
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock; idleFor advances the looper clock by 200 ms per round to run
        // due tasks, while the 20 ms sleep gives background threads real time.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // One more idle after the condition holds lets work posted alongside the result run before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    private Dialog checkAndShowDialog() throws Exception {
        // Installed version 1 / "1.0.0" is older than the 2.0.0 package the server offers, so the
        // check must report an upgrade.
        installedVersion(1, "1.0.0");
        AtomicReference<BaseBean> heard = new AtomicReference<>();
        UpgradeUtil.checkUpgradeWithListener(true, heard::set);
        idleUntil(() -> heard.get() != null);
        assertTrue(heard.get().isUpgrade());
        // getLatestDialog returns the most recently shown dialog, which must be the upgrade dialog
        // opened by this check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private File packageFile() {
        // Expected download target: external cache dir plus package name and "_2.0.0.apk", the
        // file whose URI the install intent must carry.
        return new File(app.getExternalCacheDir(), app.getPackageName() + "_2.0.0.apk");
    }

    private byte[] servedPackage() throws Exception {
        // Resolved relative to the test run's working directory; the downloaded target must match
        // these bytes exactly.
        return Files.readAllBytes(Paths.get("stubs/server/upgrade-package.bin"));
    }

    @Test
    public void newerVersionOnTheServerShowsTheDialogWithTitleVersionAndNotes() throws Exception {
        Dialog dialog = checkAndShowDialog();
        // The title shows the app label and the version line shows the installed name set in
        // checkAndShowDialog.
        assertEquals(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(),
                ((TextView) dialog.findViewById(R.id.textView_title)).getText().toString());
        assertEquals("Current version: 1.0.0", ((TextView) dialog.findViewById(R.id.textView_version)).getText().toString());
        assertEquals("Points now also count on short trips.",
                ((TextView) dialog.findViewById(R.id.textView_content)).getText().toString());
    }

    @Test
    public void withoutANewerVersionTheListenerHearsNoUpgradeAndNoDialogShows() throws Exception {
        installedVersion(2, "2.0.0");
        AtomicReference<BaseBean> heard = new AtomicReference<>();
        UpgradeUtil.checkUpgradeWithListener(false, heard::set);
        idleUntil(() -> heard.get() != null);
        assertTrue(heard.get().isSuccess());
        assertFalse(heard.get().isUpgrade());
        // With installed version 2 the check succeeds without an upgrade, and no dialog was shown
        // during this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDeviceWithoutTheTwPlatformAsksForCrossSchemePackages() {
        // Only builds the request for strategy "Integral-TW" and reads its URL; nothing is sent.
        String url = new CommonChecker.Builder().strategyId("Integral-TW").build().getRequest().build().getUrl();
        assertTrue(url, url.contains("crossScheme=true"));
    }

    @Test
    public void tappingUpdateResumesTheDownloadShowsProgressAndHandsTheFileToTheInstaller() throws Exception {
        Dialog dialog = checkAndShowDialog();
        byte[] served = servedPackage();
        // A download broken off earlier left its first bytes in the temp file beside the target.
        File target = packageFile();
        // Writes the first 10,000 served bytes to the target path plus "_bak"; after the click the
        // target must still match the whole served file.
        try (FileOutputStream out = new FileOutputStream(target.getAbsolutePath() + "_bak")) {
            out.write(served, 0, 10_000);
        }
        dialog.findViewById(R.id.button_update).performClick();

        AtomicReference<Intent> started = new AtomicReference<>();
        idleUntil(() -> {
            // compareAndSet keeps the first intent seen, because getNextStartedActivity removes it
            // from the queue and later polls return null.
            started.compareAndSet(null, shadowOf(app).getNextStartedActivity());
            return started.get() != null;
        });
        assertArrayEquals(served, Files.readAllBytes(target.toPath()));
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progress)).getProgress());
        Intent install = started.get();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The URI combines the FileProvider authority, the "upgrade" root and the file name; the
        // MIME type marks the data as an APK for the installer.
        assertEquals("content://cn.mellator.integral.FileProvider/upgrade/" + target.getName(), install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aCompletedDownloadIsReportedToUpresult() throws Exception {
        Dialog dialog = checkAndShowDialog();
        dialog.findViewById(R.id.button_update).performClick();
        // Waits until the server has recorded a report; the first one is parsed as JSON and must
        // carry the app and strategy ids.
        idleUntil(() -> !server.getUpgradeReports().isEmpty());
        JSONObject report = new JSONObject(server.getUpgradeReports().get(0));
        assertEquals("integral-app", report.getString("appId"));
        assertEquals("Integral-TW", report.getString("strategyId"));
    }

    @Test
    public void aDownloadThatEndsAfterTheDialogClosedStillGoesToTheInstaller() throws Exception {
        checkAndShowDialog().dismiss();
        // Idling after dismiss lets the dismissal finish, so the download below runs with no
        // dialog open and must still start the installer.
        shadowOf(Looper.getMainLooper()).idle();
        DefaultDownloadWorkerGetter.get().download(server.getBaseUrl() + "/standin/upgrade/package", packageFile());

        AtomicReference<Intent> started = new AtomicReference<>();
        idleUntil(() -> {
            started.compareAndSet(null, shadowOf(app).getNextStartedActivity());
            return started.get() != null;
        });
        assertEquals("content://cn.mellator.integral.FileProvider/upgrade/" + packageFile().getName(),
                started.get().getData().toString());
    }
}
