/*
 * Runs NetworkAvailableTaskManager and StatisticsReporter against one IntegralServer that later
 * tests share. setUp binds AppUtils, AppStart and RequestExecutor to the current application and
 * server. tearDown clears the static state, because each test gets a new application. A
 * connectivity broadcast starts the queued tasks, and await polls the main looper until a
 * condition holds.
 */
package cn.mellator.integral.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.quamedex.api.common.BasicApplication;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.FeatureSwitchUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.function.BooleanSupplier;

import app.http.RequestExecutor;
import app.http.RequestOptions;
import cn.mellator.integral.task.ConfigFetchTask;
import cn.mellator.integral.utils.IntegralAccumulator;
import cn.mellator.integral.utils.StatisticsReporter;
import integral.events.AccumulateManager;
import integral.events.IntegralListener;
import standin.IntegralServer;
import start.AppStart;

/**
 * The jobs that talk to the integral server: the network task queue and the statistics upload.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAvailableTaskManagerTest {

    /** ApiUrls fixes its base URL once per class loader, so the server keeps one port. */
    private static IntegralServer server;
    /**
     * Zero until the first server starts; after that it holds that server's port, so a server
     * restarted after the retry test reuses it.
     */
    private static int port;

    private Application app;

    @Before
    public void setUp() throws Exception {
        // A server is started only when none is held: in the first test, or after the retry test
        // has stopped the server and set the field to null.
        if (server == null) {
            server = IntegralServer.start(port, Paths.get(IntegralServer.DEFAULT_DATA));
            port = server.getPort();
        }
        app = RuntimeEnvironment.getApplication();
        AppUtils.initApplication(app);
        // Cleared here and in tearDown, so no test sees the AccumulateManager an earlier test left
        // behind.
        AccumulateManager.instance = null;
        AppStart.testMode(server);
        // Re-initialized in every setUp with a NetworkRequestManager for this test's application,
        // since each test gets a different application.
        RequestExecutor.getInstance().init(RequestOptions.defaultOptions(), new NetworkRequestManager(app), false);
    }

    @After
    public void tearDown() {
        BasicApplication.Companion.setEnableTestMode(false);
        // The next test's application is another instance.
        AppUtils.application = null;
        AccumulateManager.instance = null;
    }

    private void connectivityComesUp() {
        // Delivers CONNECTIVITY_ACTION to the receivers registered on the application by draining
        // the main looper. This is the signal these tests use to make the manager run its tasks.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds 50 ms apart, about 10 seconds, each draining the main looper. The final
        // assertTrue fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void configFetchRunsWhenConnectivityComesUpAndStoresTheServerConfig() throws Exception {
        AtomicInteger configUpdates = new AtomicInteger();
        AccumulateManager.getInstance().addListener(new IntegralListener() {
            @Override
            public void onConfigUpdated() {
                configUpdates.incrementAndGet();
            }
        });
        NetworkAvailableTaskManager manager = new NetworkAvailableTaskManager(app).addTask(new ConfigFetchTask());
        manager.startListening();

        connectivityComesUp();
        // Finished means the listener saw exactly one config update and no task is still running.
        await(() -> configUpdates.get() == 1 && manager.runningTasks.isEmpty());

        // Stored so that the readers' getLong finds a long; IntegralAccumulator reads the server's
        // milliseconds instead of its defaults.
        assertEquals(100L, FeatureSwitchUtils.getLong(app, "added_integral_sync_integral_online", -1L));
        assertEquals(14400000L, FeatureSwitchUtils.getLong(app, IntegralAccumulator.KEY_MAX_TIME_BY_DAY_ACCUMULATION,
                IntegralAccumulator.DEFAULT_MAX_TIME_BY_DAY_ACCUMULATION));
        assertEquals(7200000L, FeatureSwitchUtils.getLong(app, IntegralAccumulator.KEY_MAX_TIME_BY_CONTINUOUS_ACCUMULATION,
                IntegralAccumulator.DEFAULT_MAX_TIME_BY_CONTINUOUS_ACCUMULATION));
        assertTrue(manager.pendingTasks.isEmpty());
    }

    @Test
    public void aTaskThatFailsIsRunAgainUntilItsRetriesAreUsedUp() throws Exception {
        // With the server stopped every fetch fails. Clearing the field makes the next setUp start
        // a new server on the saved port.
        server.stop();
        server = null;
        AtomicInteger runs = new AtomicInteger();
        // The subclass counts each run and then delegates to ConfigFetchTask.run.
        NetworkAvailableTaskManager manager = new NetworkAvailableTaskManager(app).addTask(new ConfigFetchTask() {
            @Override
            public void run() {
                runs.incrementAndGet();
                super.run();
            }
        });
        manager.startListening();

        connectivityComesUp();
        await(() -> manager.runningTasks.isEmpty() && manager.pendingTasks.isEmpty());

        // The first run and three retries; the fourth failure counts as done.
        assertEquals(4, runs.get());
    }

    private static int recordFiles(File dir) {
        // Counts only non-empty files ending in .df. If the folder cannot be listed, listFiles
        // gives null and the count is zero.
        File[] files = dir.listFiles(f -> f.getName().endsWith(".df") && f.length() > 0);
        return files == null ? 0 : files.length;
    }

    @Test
    public void statisticsRecordsAreWrittenToTheCacheFolderUploadedAndThenRemoved() throws Exception {
        StatisticsReporter reporter = StatisticsReporter.getInstance();
        reporter.addRecord(1012);
        await(() -> recordFiles(reporter.getStatDir()) == 1);
        // The writer's open file is kept for later; a finished one, as an earlier run leaves, goes.
        File finished = new File(reporter.getStatDir(), "1.df");
        // The finished file holds one serialized record of type 1011 followed by CRLF, one record
        // per line.
        Files.write(finished.toPath(), (new StatisticsReporter.StatisticsRequest(1011, null).toJson() + "\r\n").getBytes());

        AtomicReference<JSONArray> sent = new AtomicReference<>();
        AtomicReference<Boolean> uploaded = new AtomicReference<>();
        // reportPending must return true here. onUploadResult stores done && success in one
        // Boolean, which stays null until the callback runs.
        assertTrue(reporter.reportPending(new StatisticsReporter.ReportCallback() {
            @Override
            public void onFilesReported(String mac, JSONArray records) {
                sent.set(records);
            }

            @Override
            public void onUploadResult(boolean done, boolean success) {
                uploaded.set(done && success);
            }
        }));
        await(() -> uploaded.get() != null);

        assertTrue(uploaded.get());
        JSONObject record = sent.get().getJSONObject(0);
        assertEquals(1011, record.getInt("statisticsTypeCode"));
        assertNotNull(record.optString("timestamp", null));
        // Only the one record from 1.df is sent; the 1012 record stays in the writer's file.
        assertEquals(1, sent.get().length());
        assertFalse(finished.exists());
        assertEquals(1, recordFiles(reporter.getStatDir()));
    }
}
