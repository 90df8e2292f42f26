/*
 * Runs GoogleOfflineOcrEngine with the real ML Kit under Robolectric. It checks that when
 * recognition never completes, the engine still completes its stream: first with a result at step
 * 40010, then with a last one carrying ERR_OCR_UNKNOWN and the extra message "time out 10s". The
 * ML Kit init provider is created before the engine is built, and the main looper is pumped while
 * the test subscriber waits.
 */
package link.zhidou.translate.engine.engines.ocr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.subscribers.TestSubscriber;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.TestCredentials;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoogleOfflineOcrEngineTest {

    /**
     * The real ML Kit (latin) takes the image, but its recognizer is a native library for Android
     * that cannot load on a JVM: its task never finishes, so the engine's own 10 s timeout ends the job.
     */
    @Test
    public void aLatinImageEndsWithTheEnginesTimeoutError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // On a device the manifest's MlKitInitProvider starts with the process; Robolectric creates
        // providers only when asked for their authority.
        try (ContentProviderClient ignored = context.getContentResolver()
                .acquireContentProviderClient("link.zhidou.free.talk.mlkitinitprovider")) {
        }
        File file = File.createTempFile("ocr", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // test() subscribes at once and records every emitted result for the checks below.
        TestSubscriber<OcrResult> subscriber = new GoogleOfflineOcrEngine(context,
                new EngineConfig("D8", "app", "secret", "", "key", 1))
                .startOcr(TestCredentials.token("t"), Language.en_US, Language.de_DE, file, false).test();
        // ML Kit answers its listeners on the main looper
        for (int i = 0; i < 400 && !subscriber.await(50, TimeUnit.MILLISECONDS); i++) {
            // Up to 400 waits of 50 ms, about 20 s, which is twice the engine's 10 s timeout. The
            // main looper is idled between waits so work posted there can run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Completion, not an error signal: the timeout reaches the subscriber as a result value.
        subscriber.assertComplete();
        List<OcrResult> results = subscriber.values();
        assertEquals(40010, results.get(0).step);
        OcrResult last = results.get(results.size() - 1);
        assertEquals(EngError.ERR_OCR_UNKNOWN, last.error);
        assertEquals("time out 10s", last.error.getExtraMsg());
    }
}
