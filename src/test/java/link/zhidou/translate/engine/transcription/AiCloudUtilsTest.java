/*
 * Checks that AiCloudUtils streams a markdown summary of a transcript from the SpeechCloudServer
 * stub through its callback. Pieces arrive in onNext and are joined, onComplete marks the end, and
 * onError fails the test. The main looper is pumped until completion or 10 s. The joined text is
 * then compared with the stub's summary, which names the language and word count and repeats the
 * words.
 */
package link.zhidou.translate.engine.transcription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.reactivestreams.Subscription;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.engines.TestCredentials;
import stubs.speech.SpeechCloudServer;

@RunWith(RobolectricTestRunner.class)
public class AiCloudUtilsTest {

    private SpeechCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = SpeechCloudServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void streamsTheMarkdownSummaryOfATranscript() throws Exception {
        StringBuilder markdown = new StringBuilder();
        AtomicBoolean done = new AtomicBoolean();
        new AiCloudUtils().startRequestMarkdownContent(TestCredentials.token("t"), 7L,
                "one two three four five six", Language.en_US, new AiCloudUtils.AiResponseCallback() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                    }

                    @Override
                    public void onNext(String body, long mills) {
                        // mills is ignored; only the body pieces matter, appended in arrival
                        // order.
                        markdown.append(body);
                    }

                    @Override
                    public void onComplete() {
                        done.set(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If this error is not thrown on the test thread, done stays false and
                        // assertTrue fails after the wait, so the test fails either way.
                        throw new AssertionError(e);
                    }
                });
        long end = System.currentTimeMillis() + 10000;
        while (!done.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.get());
        // Six input words give "6 words"; every word is followed by a space, including the last.
        assertEquals("# Summary (en-US, 6 words)\none two three four five six ", markdown.toString());
    }
}
