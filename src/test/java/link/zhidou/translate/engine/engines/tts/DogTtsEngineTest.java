/*
 * Checks that DogTtsEngine synthesises text through the SpeechCloudServer stub and caches the
 * audio as a WAV file. The file's size and sample rate must match what the stub produced.
 * AudioControl is initialised before the engine is built.
 */
package link.zhidou.translate.engine.engines.tts;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.TestCredentials;
import link.zhidou.translate.engine.record.WavHeader;
import link.zhidou.zdlibrary.sco.AudioControl;
import stubs.speech.SpeechCloudServer;

@RunWith(RobolectricTestRunner.class)
public class DogTtsEngineTest {

    private SpeechCloudServer server;
    private DogTtsEngine engine;

    @Before
    public void setUp() throws Exception {
        server = SpeechCloudServer.start();
        AudioControl.init(RuntimeEnvironment.getApplication()); // as MApp does at start
        engine = new DogTtsEngine(RuntimeEnvironment.getApplication(), new EngineConfig("CH", "app", "secret",
                System.getProperty("speech.cloud.address"), "key", 1));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void streamsSpeechToThePlayerAndCachesItAsWav() throws Exception {
        // The 20 s timeout makes a stalled engine fail the test instead of blocking forever.
        List<TtsResult> results = engine.speakDog(TestCredentials.token("t"), "hello", Language.en_US,
                TtsEngine.Gender.FEMALE, TtsEngine.Mode.DEFAULT, 1f, 1f)
                .timeout(20, TimeUnit.SECONDS).toList().blockingGet();
        TtsResult last = results.get(results.size() - 1);
        // If the final step is not 30030, the message shows the error and its extra text.
        assertEquals(last.error + " " + last.error.getExtraMsg(), 30030, last.step);
        File wav = new File(last.cachedPath);
        // "hello" has 5 characters. The stub makes TTS_MS_PER_CHAR ms of audio per character at
        // TTS_RATE samples per second, 2 bytes each. The expression is evaluated left to right: 5
        // × ms × rate, divided by 1000, then doubled.
        int pcmBytes = 5 * SpeechCloudServer.TTS_MS_PER_CHAR * SpeechCloudServer.TTS_RATE / 1000 * 2;
        // 44 is the size of a plain PCM WAV header, so the file must hold only the header and the
        // PCM.
        assertEquals(44 + pcmBytes, wav.length());
        byte[] head = java.nio.file.Files.readAllBytes(wav.toPath());
        // Reading the rate back from the header confirms the cached file records the stub's rate.
        assertEquals(SpeechCloudServer.TTS_RATE, WavHeader.sampleRate(head));
    }
}
