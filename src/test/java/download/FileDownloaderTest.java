/*
 * Checks how FileDownloader treats its temp file, which is the target path with _bak appended. A
 * local HTTP server offers a 30 000-byte file two ways: /app.apk ignores Range and answers 200
 * with the whole file, and /partial.apk answers 206 from the requested offset with a
 * Content-Range. download() runs one download, blocks until complete, pause or error, and returns
 * the last total reported. Each test seeds a 1 000-byte temp file and expects the full file as the
 * result. The first seeds zeros that must be dropped; the second seeds the real start, which must
 * be kept.
 */
package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final byte[] file = new byte[30_000];
    private HttpServer server;

    /** A server that ignores Range: it answers 200 with the whole file and no Content-Range. */
    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < file.length; i++) {
            // Each byte holds its index cast to byte, so zeroed or misplaced bytes show up in the
            // array comparison.
            file[i] = (byte) i;
        }
        // Port 0 lets the system choose a free port, read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress(0), 0);
        server.createContext("/app.apk", ex -> {
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file);
            }
        });
        // Answers a range with partial content, as it should, but names no Accept-Ranges.
        server.createContext("/partial.apk", ex -> {
            // Keeps only the digits of the Range header, so "bytes=1000-" gives 1000. This handles
            // only an open-ended range, and it throws when no Range header is sent.
            int from = Integer.parseInt(ex.getRequestHeaders().getFirst("Range").replaceAll("\\D", ""));
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
            // The length is the remainder: 30 000 − 1 000 = 29 000 for the seeded temp file.
            ex.sendResponseHeaders(206, file.length - from);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file, from, file.length - from);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Downloads through FileDownloader and waits for its end; returns the total it reported. */
    private long download(String path, File target) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicLong total = new AtomicLong();
        FileDownloader downloader = new FileDownloader();
        downloader.setListener(new Downloader2.DownloadListener() {
            public void onStart() {
            }

            public void onProgress(long current, long all) {
                // Only the last total is kept, so the return value is what the final progress call
                // reported.
                total.set(all);
            }

            public void onComplete(File f) {
                done.countDown();
            }

            // A pause also releases the latch, so only the file comparison tells a pause apart
            // from completion.
            public void onPause() {
                done.countDown();
            }

            public void onError(Throwable t) {
                error.set(t);
                done.countDown();
            }
        });
        downloader.download("http://127.0.0.1:" + server.getAddress().getPort() + path, target);
        // Waits at most ten seconds, failing here instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(error.get());
        return total.get();
    }

    @Test
    public void aServerWithoutRangesSendsTheWholeFileAndTheStaleTempFileIsDropped() throws Exception {
        File target = new File(folder.getRoot(), "app.apk");
        // The stale temp file holds 1 000 zero bytes.
        try (FileOutputStream out = new FileOutputStream(target.getAbsolutePath() + "_bak")) {
            out.write(new byte[1_000]);
        }
        // The total must be the whole 30 000 bytes, with the 1 000 stale bytes not counted.
        assertEquals(file.length, download("/app.apk", target));
        assertArrayEquals(file, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void partialContentResumesTheTempFile() throws Exception {
        File target = new File(folder.getRoot(), "app.apk");
        try (FileOutputStream out = new FileOutputStream(target.getAbsolutePath() + "_bak")) {
            // The temp file holds the real first 1 000 bytes, so the download can continue from
            // there and still match the whole file.
            out.write(file, 0, 1_000);
        }
        assertEquals(file.length, download("/partial.apk", target));
        assertArrayEquals(file, Files.readAllBytes(target.toPath()));
    }
}
