/*
 * Checks Downloader against an in-process JDK HttpServer serving a 30,000-byte pattern at four
 * paths that differ in Range support and content length. serve builds each handler, start attaches
 * a listener that turns the outcome into a string, and await runs the main looper until that
 * string is set. The /video handler holds every ranged request on the release latch and counts it
 * on the requests semaphore, which lets the thread-count test pause a download mid-flight;
 * download opens the latch first so the other tests run straight through.
 */
package cn.mellator.integral.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The integral video's downloader against a local server. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    /**
     * Matches "bytes=from-" and "bytes=from-to"; a missing header becomes the text "null" through
     * String.valueOf and does not match.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled in setUp with i*7 cut to a byte, for example index 40 holds 280, which becomes 24, so
     * a block written at the wrong place breaks the comparison.
     */
    private final byte[] video = new byte[30_000];
    private HttpServer server;
    /**
     * Released once for each ranged /video request, so a test can wait until a given number of
     * requests have reached the server.
     */
    private final Semaphore requests = new Semaphore(0);
    /**
     * Held requests wait on this for up to 10 s; one countDown frees them and lets every later one
     * through.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 7);
        }
        server = HttpServer.create(new InetSocketAddress(0), 0);
        serve("/video", video, true, false);
        serve("/tiny", new byte[]{1, 2, 3}, true, false);
        serve("/whole", video, false, false);
        serve("/chunked", video, true, true);
        // a thread per request, so the held requests do not hold up the others
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void tearDown() {
        // Frees any handler still blocked on the latch before the server stops.
        release.countDown();
        server.stop(0);
    }

    /** Answers a valid Range with 206 and that part, else 200 with the whole body. */
    private void serve(String path, byte[] data, boolean ranges, boolean chunked) {
        server.createContext(path, ex -> {
            Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
            boolean partial = ranges && range.matches();
            int from = partial ? Integer.parseInt(range.group(1)) : 0;
            // An open-ended range runs to the last byte and an end past the data is cut back, so
            // bytes=29000-40000 on the 30,000-byte video gives 29000 through 29999.
            int to = partial && !range.group(2).isEmpty() ? Math.min(Integer.parseInt(range.group(2)), data.length - 1) : data.length - 1;
            // Only ranged /video requests are counted and held; the other paths answer at once.
            if (partial && path.equals("/video")) {
                requests.release();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            // A start past the end, such as bytes=5- on the 3-byte /tiny where to is 2, gets 416
            // with no body.
            if (from > to) {
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            // A length of 0 makes the JDK server send the body chunked with no Content-Length;
            // otherwise it is the exact size of the part.
            ex.sendResponseHeaders(partial ? 206 : 200, chunked ? 0 : to - from + 1);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data, from, to - from + 1);
            }
        });
    }

    /** Starts the download; the returned reference gets "completed" or the failure. */
    private AtomicReference<String> start(Downloader downloader, String path, File target) {
        AtomicReference<String> outcome = new AtomicReference<>();
        // The URL uses the port the server actually bound, since it was created on port 0.
        downloader.addDownload("http://127.0.0.1:" + server.getAddress().getPort() + path, target)
                .setOnDownLoadListener(new Downloader.OnDownloadListener() {
                    public void onPrepare(File file) {
                    }

                    public void onCompleted(File file) {
                        outcome.set("completed");
                    }

                    public void onFailed(String err, File file) {
                        outcome.set("failed: " + err);
                    }

                    public void onProgress(int size, int total, File file) {
                    }
                });
        downloader.start();
        return outcome;
    }

    /**
     * Same 10 s polling as the account tests; idle runs whatever the downloader posted to the main
     * looper.
     */
    private static String await(AtomicReference<String> outcome) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (outcome.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome.get();
    }

    private byte[] download(String path, int threads, boolean overwrite, byte[] existing) throws Exception {
        // newFile creates an empty file; writing existing then sets its old contents, for example
        // 40,000 zero bytes, longer than the video.
        File target = folder.newFile();
        Files.write(target.toPath(), existing);
        Downloader downloader = new Downloader().setThreadCount(threads).setOverwrite(overwrite);
        // Opens the latch so held /video requests go straight through.
        release.countDown();
        assertEquals("completed", await(start(downloader, path, target)));
        return Files.readAllBytes(target.toPath());
    }

    @Test
    public void theVideoIsSavedWhole() throws Exception {
        assertArrayEquals(video, download("/video", 1, false, new byte[0]));
    }

    @Test
    public void theSavedFileEqualsTheServedOneWhateverTheServerAndTheOldFile() throws Exception {
        // a server that ignores ranges sends every sub-thread the whole video
        assertArrayEquals(video, download("/whole", 3, false, new byte[0]));
        // no content length (chunked)
        assertArrayEquals(video, download("/chunked", 2, false, new byte[0]));
        // fewer bytes than threads
        assertArrayEquals(new byte[]{1, 2, 3}, download("/tiny", 4, false, new byte[0]));
        // a longer old file, overwritten or not
        assertArrayEquals(video, download("/video", 2, true, new byte[40_000]));
        assertArrayEquals(video, download("/video", 1, false, new byte[40_000]));
        // a file that an interrupted two-thread run left full length, with a hole in its first block
        byte[] holed = video.clone();
        // Zeroes indices 100 to 9999 while the length stays 30,000, so the result only matches if
        // that range is written again.
        Arrays.fill(holed, 100, 10_000, (byte) 0);
        assertArrayEquals(video, download("/video", 2, false, holed));
    }

    /**
     * A two-thread download is started and tryAcquire waits until both ranged requests have
     * reached the server; the thread count then changes to 4 before the requests are released, and
     * the running download must still complete.
     */
    @Test
    public void aThreadCountSetForTheNextDownloadLeavesTheRunningOneToFinish() throws Exception {
        Downloader shared = new Downloader().setThreadCount(2);
        AtomicReference<String> first = start(shared, "/video", folder.newFile());
        assertTrue(requests.tryAcquire(2, 10, TimeUnit.SECONDS));
        shared.setThreadCount(4);
        release.countDown();
        assertEquals("completed", await(first));
    }
}
