package link.zhidou.translate.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import link.zhidou.zdlibrary.downloader.DownloadFileTask;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Offline packs downloaded from a loopback server: verified by MD5, unpacked into the iFlytek resource dir, deleted. */
@RunWith(RobolectricTestRunner.class)
public class OfflineManagerTest {

    private final MockWebServer server = new MockWebServer();
    private final List<DownloadFileTask.State> states = new CopyOnWriteArrayList<>();
    private final OfflineManager.OnOfflineStatusChangedListener listener =
            (language, state, total, progress, error) -> states.add(state);
    private Context context;
    private OfflineManager offline;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field instance = OfflineManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        offline = OfflineManager.from(context);
        offline.addOnStateChangedListener(listener);
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** A pack as the server ships it: one top dir with config.json, iasr, itrans and itts. */
    private static byte[] pack() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"ja/config.json", "ja/iasr/asr.bin", "ja/itrans/trans.bin", "ja/itts/tts.bin"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private void download(byte[] served, String md5) throws Exception {
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(served)));
        }
        offline.startDownload(Language.ja_JP, md5, server.url("/offline/ja_JP.zip").toString());
        await(() -> states.contains(DownloadFileTask.State.STATE_FINISHED) || states.contains(DownloadFileTask.State.STATE_FAILED));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void downloadedPackIsVerifiedUnpackedAndDeleted() throws Exception {
        byte[] pack = pack();
        download(pack, md5(pack));
        assertTrue(states.toString(), states.contains(DownloadFileTask.State.STATE_FINISHED));
        assertTrue(offline.isDownloaded(Language.ja_JP));
        File resource = offline.getIflytekOfflineResourceDir();
        for (String name : new String[]{"asr.bin", "trans.bin", "tts.bin"}) {
            assertTrue(name, new File(resource, name).isFile());
        }
        assertFalse(new File(resource, "config.json").exists());
        // a new start finds it on disk
        java.lang.reflect.Field instance = OfflineManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertTrue(OfflineManager.from(context).isDownloaded(Language.ja_JP));

        assertTrue(OfflineManager.from(context).delete(Language.ja_JP).blockingGet());
        assertFalse(OfflineManager.from(context).isDownloaded(Language.ja_JP));
    }

    @Test
    public void packWithAnotherMd5IsRefused() throws Exception {
        byte[] pack = pack();
        download(pack, md5(new byte[]{1}));
        assertTrue(states.toString(), states.contains(DownloadFileTask.State.STATE_FAILED));
        assertFalse(offline.isDownloaded(Language.ja_JP));
    }

    @Test
    public void packWithoutRecognitionFilesIsRefused() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("ja/itrans/trans.bin"));
            zip.write(1);
            zip.closeEntry();
        }
        download(bytes.toByteArray(), md5(bytes.toByteArray()));
        assertTrue(states.toString(), states.contains(DownloadFileTask.State.STATE_FAILED));
        assertFalse(offline.isDownloaded(Language.ja_JP));
    }
}
