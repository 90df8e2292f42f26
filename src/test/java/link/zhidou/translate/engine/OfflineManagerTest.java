/*
 * Drives OfflineManager's download of a language pack end to end against a local MockWebServer.
 * The manager fetches a zip from the server's URL, checks it against an expected MD5 hex string
 * and reports state changes to a listener. The listener records only events for the language under
 * test. download() pumps the main looper until a finished or failed state arrives or 20 seconds
 * pass. Each test then asserts on the recorded state and error and on the manager's isDownloaded
 * view.
 */
package link.zhidou.translate.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import link.zhidou.zdlibrary.downloader.DownloadFileTask;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class OfflineManagerTest {

    private final MockWebServer server = new MockWebServer();
    private OfflineManager manager;
    /**
     * The only language whose events the listener keeps; download() sets it first, so events for
     * other languages are ignored.
     */
    private Language watched;
    /**
     * The listener writes these and the polling loop reads them, so they sit in atomic holders.
     */
    private final AtomicReference<DownloadFileTask.State> last = new AtomicReference<>();
    private final AtomicReference<DownloadFileTask.Error> lastError = new AtomicReference<>();
    private final OfflineManager.OnOfflineStatusChangedListener listener = (language, state, total, progress, error) -> {
        if (language == watched) {
            last.set(state);
            lastError.set(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Binds to loopback on port 0, so the OS picks a free port and server.url later yields the
        // real address handed to startDownload.
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        manager = OfflineManager.from(RuntimeEnvironment.getApplication());
        manager.addOnStateChangedListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        // Detaches the listener so it gets no events once this test's server is shut down.
        manager.removeOnStateChangedListener(listener);
        server.shutdown();
    }

    /** An offline pack as the cloud packs it: one top folder with iasr, itrans, itts and config.json. */
    private static byte[] pack() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"en/iasr/asr.bin", "en/itrans/trans.bin", "en/itts/tts.bin", "en/config.json"}) {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry's content is its own name, so the archive is small but no entry is
                // empty.
                zip.write(name.getBytes());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private void download(Language language, String md5, byte[] zip) throws Exception {
        watched = language;
        // MockWebServer serves queued responses in order whatever the path, so the manager's
        // request gets these zip bytes.
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        manager.startDownload(language, md5, server.url("/offline/en_US.zip").toString());
        // Bounded wait of 20 s. Idling the main looper lets callbacks posted there reach the
        // listener, and the sleep gives background work time to progress.
        long end = System.currentTimeMillis() + 20000;
        while (last.get() != DownloadFileTask.State.STATE_FINISHED && last.get() != DownloadFileTask.State.STATE_FAILED
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadsChecksUnzipsAndDeletesAPack() throws Exception {
        byte[] zip = pack();
        // Formats the digest as 32 lowercase hex digits with leading zeros kept. Signum 1 makes
        // BigInteger treat the bytes as unsigned, so a digest starting 0x0f still prints as "0f…".
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        download(Language.en_US, md5, zip);
        // The message prints the last error, so a failing run shows why the download did not
        // finish.
        assertEquals(String.valueOf(lastError.get()), DownloadFileTask.State.STATE_FINISHED, last.get());
        assertTrue(manager.isDownloaded(Language.en_US));
        // delete returns a single; the test waits for it and expects true before checking that the
        // pack is gone.
        assertTrue(manager.delete(Language.en_US).blockingGet());
        assertFalse(manager.isDownloaded(Language.en_US));
    }

    @Test
    public void aPackWithTheWrongMd5Fails() throws Exception {
        // The expected digest differs from the pack's real MD5, so the check must reject the
        // download.
        download(Language.ja_JP, "00000000000000000000000000000000", pack());
        assertEquals(DownloadFileTask.State.STATE_FAILED, last.get());
        // The listener's error object carries a code field, which is compared with the enum
        // constant.
        assertEquals(DownloadFileTask.Error.ERROR_CHECK_MD5_NOT_MATCH, lastError.get().code);
        assertFalse(manager.isDownloaded(Language.ja_JP));
    }
}
