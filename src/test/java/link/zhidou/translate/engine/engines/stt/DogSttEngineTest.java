/*
 * Feeds DogSttEngine a synthetic microphone through Robolectric's ShadowAudioRecord and checks the
 * recognition text the SpeechCloudServer stub sends back. The source delivers one second of loud
 * 16-bit audio, then silence, paced to real time. The engine streams the audio in AUTO_STOP mode.
 * The test stops the engine after 1.5 s and waits for the stream to finish. The stub's reply names
 * the peak level, which shows the samples arrived intact.
 */
package link.zhidou.translate.engine.engines.stt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.subscribers.TestSubscriber;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.TestCredentials;
import stubs.speech.SpeechCloudServer;

@RunWith(RobolectricTestRunner.class)
public class DogSttEngineTest {

    private SpeechCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = SpeechCloudServer.start();
    }

    @After
    public void tearDown() {
        // Clears the shadow source so later tests' AudioRecord reads are not served by this one.
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    /** The microphone: one second of a loud square wave at 16 kHz, then silence, in real time. */
    private static void microphone() {
        // 16000 samples of 2 bytes each, which is one second of 16 kHz mono 16-bit audio.
        byte[] speech = new byte[16000 * 2];
        for (int i = 0; i < speech.length / 2; i++) {
            // Square wave that flips between +9000 and -9000 every 20 samples. That is a period of
            // 40 samples, or 400 Hz at 16 kHz.
            short v = (short) ((i / 20) % 2 == 0 ? 9000 : -9000);
            // Little-endian, low byte first: 9000 = 0x2328 is stored as 0x28 then 0x23.
            speech[2 * i] = (byte) v;
            speech[2 * i + 1] = (byte) (v >> 8);
        }
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Byte offset into the whole stream, kept across reads so the wave continues where it
            // left off and silence follows it.
            int pos;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps as long as the bytes would take to record; for example 3200 bytes
                    // gives 100 ms.
                    Thread.sleep(size * 1000L / (16000 * 2));
                } catch (InterruptedException ignored) {
                }
                for (int i = 0; i < size; i++, pos++) {
                    // Past the end of the wave every byte is zero, which is the silence after the
                    // speech.
                    data[offset + i] = pos < speech.length ? speech[pos] : 0;
                }
                // Always reports the whole request as filled, never a short read or an error code.
                return size;
            }
        });
    }

    @Test
    public void recognizesWhatTheMicrophoneHeard() throws Exception {
        microphone();
        DogSttEngine engine = new DogSttEngine(RuntimeEnvironment.getApplication(), new EngineConfig("A9", "app",
                "secret", System.getProperty("speech.cloud.address"), "key", 1));
        TestSubscriber<SttResult> sub = engine.startStt(TestCredentials.token("t"),
                new Language[]{Language.en_US}, File.createTempFile("stt", ".wav"), SttEngine.Mode.AUTO_STOP).test();
        // 1.5 s covers the second of speech plus some silence before stop is called.
        Thread.sleep(1500);
        engine.stop();
        sub.await(20, TimeUnit.SECONDS);
        List<SttResult> results = sub.values();
        SttResult last = results.get(results.size() - 1);
        assertEquals(10070, last.step);
        assertTrue(last.result, last.result.startsWith("heard "));
        // A peak of 9000 matches the wave's amplitude, showing the PCM reached the stub unchanged.
        assertTrue(last.result, last.result.endsWith("peak 9000"));
    }
}
