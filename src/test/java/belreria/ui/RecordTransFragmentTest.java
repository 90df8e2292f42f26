package belreria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.translate.engine.engines.TestCredentials;
import link.zhidou.free.talk.run.Microphone;
import link.zhidou.free.talk.ui.activity.MainActivity;
import link.zhidou.free.talk.utils.RecordTransUtils;
import link.zhidou.free.talk.ui.activity.RecordTransHistoryActivity;
import link.zhidou.translate.engine.Language;
import android.Manifest;
import android.widget.TextView;
import java.net.URL;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import link.zhidou.secret.ShadowSecretProvider;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import stubs.backend.BackendServer;

/**
 * Recording transcription. The record button needs a connected device, which the blank GATT values
 * never report, so a press is refused; the test then starts the engine chain the button starts,
 * with the fragment as its callback, the recorder fed by Robolectric's AudioRecord shadow and the
 * speech-cloud stand-in, saves the -stt/-trans files, lists them in the history and fetches the
 * Wi-Fi export page over loopback.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class RecordTransFragmentTest {

    private BackendServer backend;
    private MainActivity main;
    private RecordTransFragment fragment;

    @Before
    public void setUp() throws Exception {
        ShadowSecretProvider.setSignatureValid(true);
        backend = LaunchApp.startStandIns();
        main = LaunchApp.openHomeSignedIn();
        main.binding.llytTabConvertTrans.performClick();
        idle();
        // Looked up only after the tab click has been drained, because the fragment is not
        // resolved before that.
        fragment = (RecordTransFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragConvertTrans);
        // Granted after the activity opens, so recording later in the test is not blocked on the
        // permission.
        shadowOf(MApp.get()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // Stops any engine work still running before its audio source and backends go away.
        Translator.from(MApp.get()).stopAll();
        ShadowAudioRecord.clearSource();
        LaunchApp.stopStandIns();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 15 s by wall clock, pumping the main looper every 20 ms. It returns quietly
        // on timeout, leaving the failure to the next assertion.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }



    /**
     * Log of "error/step " pairs from the current recording, cleared at the start of each record
     * call.
     */
    private final StringBuilder steps = new StringBuilder();

    private static Language orig() {
        return PolicyManager.from(MApp.get()).getCustomLanguage(RecordTransFragment.ORIG_LANG_PREF_KEY);
    }

    /**
     * Reads the target language under its own key, with the source language passed as the second
     * argument.
     */
    private static Language trans() {
        return PolicyManager.from(MApp.get()).getCustomLanguage(RecordTransFragment.TRANS_LANG_PREF_KEY, orig());
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * Feeds audio for about 1.5 s, then stops listening and waits until "20020" shows up anywhere
     * in the log or a step of 10080 is reported. Matching "/10080" means the code has to come
     * right after the slash, so only a step matches, not an error.
     */
    private void record(boolean offline) throws InterruptedException {
        steps.setLength(0);
        Microphone.speak();
        Translator.from(MApp.get()).startRecordAndTrans(TestCredentials.token("t"), orig(), trans(), "A6", offline, null,
                (error, step, stt, trans, tts, ocr) -> {
                    steps.append(error).append('/').append(step).append(' ');
                    fragment.onTranslateStatus(error, step, stt, trans, tts, ocr);
                });
        Thread.sleep(1500);
        Translator.from(MApp.get()).stopListening();
        // Returns after 15 s even if neither code appears, so later assertions see whatever steps
        // were logged.
        await(() -> steps.indexOf("20020") >= 0 || steps.indexOf("/10080") >= 0);
    }

    private static String fetch(String url) throws Exception {
        // Plain blocking GET; the whole body is decoded as UTF-8 and the stream is closed by
        // try-with-resources.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void recordsTranscribesSavesListsAndExportsOverWifi() throws Exception {
        // The press is refused: no device is connected.
        view(R.id.ivRecord).performClick();
        // The click is refused without a device, so the fragment never becomes busy.
        assertFalse(fragment.isBusy());

        // The button's chain asks for the offline recogniser, whose licence is refused.
        record(true);
        // The log has to begin with that pair, so the offline run fails at its first reported
        // step.
        assertTrue(steps.toString(), steps.toString().startsWith("ERR_ENGINE_OFFLINE_AUTH_ERROR/10080"));
        assertEquals("", ((TextView) view(R.id.tvOrig)).getText().toString());

        // The same chain online: transcript and translation reach the page.
        record(false);
        // Returns at once if 20020 never appeared; otherwise it waits until the translation text
        // is non-empty.
        await(() -> ((TextView) view(R.id.tvTrans)).length() > 0 || steps.indexOf("20020") < 0);
        String orig = ((TextView) view(R.id.tvOrig)).getText().toString();
        // The step log and transcript form the failure message, so a miss shows which steps ran.
        assertTrue(steps + orig, orig.contains("heard "));
        assertFalse(fragment.isBusy());

        // Save under the default name: one -s.txt and one -t.txt file.
        view(R.id.tvSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(link.zhidou.zdwidget.R.id.tvConfirm).performClick();
        File root = RecordTransUtils.getRecordRoot(MApp.get());
        // Waits until the record folder holds at least two entries, one for the transcript and one
        // for the translation.
        await(() -> root.list().length >= 2);
        File stt = null;
        File tr = null;
        // Files are picked out by their suffix constants; if one is missing, its variable stays
        // null and the reads below throw.
        for (File f : root.listFiles()) {
            if (f.getName().endsWith(RecordTransUtils.RECORD_STT_TAIL)) stt = f;
            if (f.getName().endsWith(RecordTransUtils.RECORD_TRANS_TAIL)) tr = f;
        }
        assertTrue(new String(Files.readAllBytes(stt.toPath())).contains("heard "));
        assertTrue(new String(Files.readAllBytes(tr.toPath())).contains("heard "));
        // Element 3 of the parsed record info is the name the export page is expected to list.
        String name = RecordTransUtils.parseRecordInfo(stt)[3];

        // History: the saved record is listed; the export serves a page naming it on port 8088.
        view(R.id.ivHistory).performClick();
        Intent history = shadowOf(main).getNextStartedActivity();
        // Built from the fragment's own intent, so the activity receives whatever extras the
        // fragment put on it.
        RecordTransHistoryActivity list = Robolectric.buildActivity(RecordTransHistoryActivity.class, history)
                .setup().get();
        await(() -> list.records.size() > 0);
        assertEquals(1, list.records.size());
        list.binding.ivExport.performClick();
        await(() -> list.binding.clytExportQrCode.getVisibility() == View.VISIBLE);
        try {
            assertTrue(fetch("http://127.0.0.1:8088/").contains(name));
            // The translation file is requested by its filesystem path appended to the server
            // root.
            assertTrue(fetch("http://127.0.0.1:8088" + tr.getPath()).contains("heard "));
        } finally {
            list.onBackPressed();
        }
    }
}
