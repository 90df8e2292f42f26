/*
 * Tests DogOcrEngine against the SpeechCloudServer stub, using blank PNG images written to temp
 * files. The engine emits a stream of OcrResult steps, collected with toList. The last result
 * holds the recognised lines, their translations and their corner positions. The stub derives its
 * text from the image size, so the assertions can predict the content.
 */
package link.zhidou.translate.engine.engines.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.TestCredentials;
import stubs.speech.SpeechCloudServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DogOcrEngineTest {

    private SpeechCloudServer server;
    private DogOcrEngine engine;

    @Before
    public void setUp() throws Exception {
        server = SpeechCloudServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The address is read from the speech.cloud.address system property after the stub has
        // started.
        engine = new DogOcrEngine(context, new EngineConfig("D6", "app", "secret",
                System.getProperty("speech.cloud.address"), "key", 1));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes a blank w-by-h ARGB PNG. Native graphics mode makes the encoded file keep these
     * dimensions.
     */
    private File image(int w, int h) throws Exception {
        File file = File.createTempFile("ocr", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void recognizesAndTranslatesTheLinesOfAnImage() throws Exception {
        List<OcrResult> results = engine.startOcr(TestCredentials.token("t"), Language.en_US, Language.de_DE,
                image(200, 120), true).toList().blockingGet();
        assertEquals(40010, results.get(0).step);
        OcrResult last = results.get(results.size() - 1);
        assertEquals(40030, last.step);
        // For a 200x120 image, two lines are expected, the first beginning "image 200x120 part 1".
        assertEquals(2, last.lines.size());
        assertTrue(last.lines.get(0).startsWith("image 200x120 part 1"));
        // Each translated line is the source line with the target tag "[de-DE] " in front.
        assertEquals("[de-DE] " + last.lines.get(1), last.lineTransResults.get(1));
        // Positions are point lists, one per line. Point 2 of the second line has y 120, which
        // equals the image height.
        assertEquals(120, last.linePositions.get(1).get(2).y);
    }

    @Test
    public void aCallWithoutTokenIsRefusedAsUnauthenticated() throws Exception {
        List<OcrResult> results = engine.startOcr(TestCredentials.token(""), Language.en_US, Language.de_DE,
                image(10, 10), false).toList().blockingGet();
        // toList returned, so the stream ended normally rather than with onError; the refusal
        // arrives as the error of the last result.
        assertEquals(EngError.ERR_UNAUTHENTICATED, results.get(results.size() - 1).error);
    }
}
