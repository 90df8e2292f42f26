/*
 * Checks DownloadFileTask end to end against a local MockWebServer: a plain download verified by
 * MD5, a resume of a half-written cache file through a HEAD probe and a ranged GET, and a failed
 * MD5 check. Each test queues the server's responses in the order the task will ask for them. It
 * then builds a task for a destination in a temporary folder and hands it to run, which blocks
 * until the task reports a finished or failed state. The server is started before each test and
 * shut down after it, so queued responses never carry over between tests.
 */
package link.zhidou.zdlibrary.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import link.zhidou.zdlibrary.encryption.MD5;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileTaskTest {

    /**
     * One fixed payload serves every test: its bytes feed the server, the expected digest and the
     * final file comparison, and its length sets the resume split.
     */
    private static final byte[] CONTENT = "offline pack content, twenty-six bytes and more".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Starts the task and waits until it finishes or fails; answers the last error. */
    private static DownloadFileTask.Error run(DownloadFileTask task) throws Exception {
        // The listener may be called off the test thread, so the one-count latch and the one-slot
        // array carry the outcome back; only the latest non-null error is kept.
        CountDownLatch done = new CountDownLatch(1);
        DownloadFileTask.Error[] last = new DownloadFileTask.Error[1];
        DownloadFileTask.OnStateChangedListener listener = new DownloadFileTask.OnStateChangedListener() {
            @Override
            public void onStateChanged(DownloadFileTask t, DownloadFileTask.State state, long contentLength, long downloadSize, DownloadFileTask.Error error) {
                if (error != null) last[0] = error;
                if (state == DownloadFileTask.State.STATE_FINISHED || state == DownloadFileTask.State.STATE_FAILED) {
                    done.countDown();
                }
            }

            @Override
            public boolean onDownloadRenameFileCollision(DownloadFileTask t, File srcFile, File dstFile) {
                // All four hooks answer false; these tests neither unzip nor expect a name
                // collision.
                return false;
            }

            @Override
            public boolean onUnzipToCacheFinished(DownloadFileTask t, File cacheDir, File unzipCheckFile) {
                return false;
            }

            @Override
            public boolean onUnzipRenameFileCollision(DownloadFileTask t, File srcFile, File dstFile) {
                return false;
            }

            @Override
            public boolean onUnzipFinishDeleteZipFile(DownloadFileTask t, File zipFile) {
                return false;
            }
        };
        task.startDownload(0, listener);
        // The 20 s bound turns a hung download into a test failure instead of a stuck run.
        assertTrue("download did not end", done.await(20, TimeUnit.SECONDS));
        return last[0];
    }

    @Test
    public void downloadsFromServerAndChecksMd5() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(CONTENT)));
        File dst = new File(tmp.getRoot(), "pack.bin");

        // The expected digest is passed upper-cased here, while the failure test passes MD5.md5
        // output unchanged, so the task's comparison has to accept this form.
        DownloadFileTask task = new DownloadFileTask(server.url("/pack.bin").toString(), MD5.md5(new String(CONTENT, StandardCharsets.UTF_8)).toUpperCase(), dst);
        run(task);

        assertEquals(DownloadFileTask.State.STATE_FINISHED, task.getState());
        assertArrayEquals(CONTENT, Files.readAllBytes(dst.toPath()));
        // After a verified download the data sits in dst and no cache file is left behind.
        assertFalse(task.getDownloadCacheFile().exists());
    }

    @Test
    public void resumesFromThePartialCacheWithARange() throws Exception {
        File dst = new File(tmp.getRoot(), "pack.bin");
        // With n bytes of content, the first n / 2 go into the cache; for an odd n the served
        // remainder holds the extra byte.
        int half = CONTENT.length / 2;
        // The cache is named cache_ plus the destination's name, in the same folder; that is the
        // file the task must find in order to resume.
        Files.write(new File(tmp.getRoot(), "cache_pack.bin").toPath(), java.util.Arrays.copyOf(CONTENT, half));
        // the probe (HEAD) says ranges are served, then the rest comes as 206
        server.enqueue(new MockResponse().setHeader("Accept-Ranges", "bytes").setHeader("Content-Length", CONTENT.length));
        server.enqueue(new MockResponse().setResponseCode(206)
                .setBody(new Buffer().write(java.util.Arrays.copyOfRange(CONTENT, half, CONTENT.length))));

        // A null digest skips the MD5 check, and because the cache already exists the new task
        // starts in STATE_PAUSED rather than fresh.
        DownloadFileTask task = new DownloadFileTask(server.url("/pack.bin").toString(), null, dst);
        assertEquals(DownloadFileTask.State.STATE_PAUSED, task.getState());
        run(task);

        assertEquals("HEAD", server.takeRequest().getMethod());
        RecordedRequest get = server.takeRequest();
        // As asserted, the range starts at the cached length and ends at the full length that the
        // probe reported.
        assertEquals("bytes=" + half + "-" + CONTENT.length, get.getHeader("Range"));
        assertEquals(DownloadFileTask.State.STATE_FINISHED, task.getState());
        assertArrayEquals(CONTENT, Files.readAllBytes(dst.toPath()));
    }

    @Test
    public void wrongMd5FailsAndDropsTheDownload() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(CONTENT)));
        File dst = new File(tmp.getRoot(), "pack.bin");

        // The digest of a different string makes the check fail after the whole body has arrived.
        DownloadFileTask task = new DownloadFileTask(server.url("/pack.bin").toString(), MD5.md5("something else"), dst);
        DownloadFileTask.Error error = run(task);

        assertEquals(DownloadFileTask.State.STATE_FAILED, task.getState());
        assertEquals(DownloadFileTask.Error.ERROR_CHECK_MD5_NOT_MATCH, error.code);
        // A failed check removes both the destination and the partial cache, so a retry starts
        // from nothing.
        assertFalse(dst.exists());
        assertFalse(task.getDownloadCacheFile().exists());
    }
}
