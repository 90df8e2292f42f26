/*
 * Checks DogTransEngine's two ways of translating through the SpeechCloudServer stub. translate
 * emits a stream whose first result has step 20010 and whose second has step 20020 and carries the
 * text. translateSync returns the same text directly. The stub answers by putting the target
 * language tag in front.
 */
package link.zhidou.translate.engine.engines.trans;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.TestCredentials;
import stubs.speech.SpeechCloudServer;

@RunWith(RobolectricTestRunner.class)
public class DogTransEngineTest {

    private SpeechCloudServer server;
    private DogTransEngine engine;

    @Before
    public void setUp() throws Exception {
        server = SpeechCloudServer.start();
        // The address comes from the speech.cloud.address system property, read after the stub has
        // started.
        engine = new DogTransEngine(RuntimeEnvironment.getApplication(), new EngineConfig("BE", "app", "secret",
                System.getProperty("speech.cloud.address"), "key", 1));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void translatesTextThroughTheCloud() {
        List<TransResult> results = engine.translate(TestCredentials.token("t"), Language.zh_CN, Language.en_US, "你好")
                .toList().blockingGet();
        assertEquals(20010, results.get(0).step);
        assertEquals(20020, results.get(1).step);
        assertEquals("[en-US] 你好", results.get(1).result);
        // The same request through the blocking call must give exactly the streamed result.
        assertEquals("[en-US] 你好", engine.translateSync(TestCredentials.token("t"), Language.zh_CN, Language.en_US, "你好"));
    }
}
