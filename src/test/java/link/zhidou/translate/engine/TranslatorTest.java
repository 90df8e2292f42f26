/*
 * Runs the Translator facade against two stubs: a BackendServer for policies and a
 * SpeechCloudServer for speech, text and image services. Every test first calls boot(), which must
 * return ERR_NONE before engines are chosen. The start methods report through a callback that
 * receives the error, a step and the per-kind results. Each test pumps the main looper in a
 * bounded loop until the step it wants arrives. The tests cover text translation, ending a live
 * recording with stopAll, and image recognition with per-line translations.
 */
package link.zhidou.translate.engine;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.translate.engine.engines.TestCredentials;
import link.zhidou.translate.engine.engines.trans.DogTransEngine;
import link.zhidou.translate.engine.record.VoiceRecorder;
import link.zhidou.zdlibrary.net.NetworkState;
import stubs.backend.BackendServer;
import stubs.speech.SpeechCloudServer;

@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {

    private BackendServer backend;
    private SpeechCloudServer cloud;
    private Context context;

    @Before
    public void setUp() throws Exception {
        cloud = SpeechCloudServer.start();
        backend = BackendServer.start();
        context = RuntimeEnvironment.getApplication();
        // as the application does at start: xUtils for the engine's database, NetworkState on main
        org.xutils.x.Ext.init(RuntimeEnvironment.getApplication());
        NetworkState.from(context);
    }

    @After
    public void tearDown() {
        backend.stop();
        cloud.stop();
    }

    @Test
    public void bootStoresThePoliciesAndTranslatesThroughThem() throws Exception {
        // blockingGet waits for the boot single, so isReady and getTransEngine then see the stored
        // policies.
        assertEquals(EngError.ERR_NONE, Translator.from(context).boot().blockingGet());
        assertTrue(Translator.from(context).isReady());
        assertTrue(PolicyManager.from(context).getTransEngine(Language.en_US, false) instanceof DogTransEngine);

        List<String> translations = new ArrayList<>();
        // Translates zh_CN to en_US with both flags false. The stub answers by prefixing the
        // target tag, which gives "[en-US] 早上好".
        Translator.from(context).startTrans(TestCredentials.token("t"), Language.zh_CN, Language.en_US, false, false,
                "早上好", (error, step, stt, trans, tts, ocr) -> {
                    // Only this step's trans.result is collected and every other step is ignored,
                    // so the list is expected to hold a single entry.
                    if (step == 20020) {
                        translations.add(trans.result);
                    }
                });
        // Callbacks come through the main looper, so it is idled each round. The 10 s bound makes
        // a lost callback fail the assertion instead of hanging the test.
        long end = System.currentTimeMillis() + 10000;
        while (translations.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(List.of("[en-US] 早上好"), translations);
    }

    @Test
    public void stopAllEndsTheListeningAndTellsTheCaller() throws Exception {
        assertEquals(EngError.ERR_NONE, Translator.from(context).boot().blockingGet());
        List<EngError> errors = new ArrayList<>();
        // Every callback's error is kept, so the one delivered last can be checked after stopAll.
        Translator.from(context).startStt(TestCredentials.token("t"), Language.en_US, false,
                java.io.File.createTempFile("stt", ".wav"), (error, step, stt, trans, tts, ocr) -> errors.add(error));
        long end = System.currentTimeMillis() + 10000;
        // Waits until the recorder is actually running, so stopAll acts on a live recording and
        // not on one still starting.
        while (!VoiceRecorder.isRecording() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(VoiceRecorder.isRecording());
        Translator.from(context).stopAll();
        // The error is read right after stopAll without idling the looper, so stopAll must deliver
        // ERR_STOP_ALL synchronously.
        assertEquals(EngError.ERR_STOP_ALL, errors.get(errors.size() - 1));
        end = System.currentTimeMillis() + 10000;
        // Only sleeps, with no looper idling, until isRecording turns false, for at most 10 s.
        while (VoiceRecorder.isRecording() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(!VoiceRecorder.isRecording());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recognizesAnImageAndHandsOnItsTranslatedLines() throws Exception {
        assertEquals(EngError.ERR_NONE, Translator.from(context).boot().blockingGet());
        java.io.File image = java.io.File.createTempFile("ocr", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(300, 100, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> lines = new ArrayList<>();
        Translator.from(context).startOcrAndTrans(TestCredentials.token("t"), Language.en_US, Language.de_DE, image,
                (error, step, stt, trans, tts, ocr) -> {
                    if (step == 40030) {
                        lines.addAll(ocr.lineTransResults);
                    }
                });
        long end = System.currentTimeMillis() + 10000;
        while (lines.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, lines.size());
        assertTrue(lines.get(1), lines.get(1).startsWith("[de-DE] image 300x100 part 2"));
    }
}
