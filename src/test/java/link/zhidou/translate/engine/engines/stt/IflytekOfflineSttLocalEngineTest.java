/*
 * Checks that the Iflytek offline STT engine, run under Robolectric, reports its licence refusal
 * as the first value of its stream. That value is an ERR_ENGINE_OFFLINE_AUTH_ERROR with the extra
 * message "AUTH", not a stream error, which blockingFirst would throw.
 */
package link.zhidou.translate.engine.engines.stt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.TestCredentials;

@RunWith(RobolectricTestRunner.class)
public class IflytekOfflineSttLocalEngineTest {

    @Test
    public void theRefusedLicenceReachesTheCallerAsTheAuthError() throws Exception {
        IflytekOfflineSttLocalEngine engine = new IflytekOfflineSttLocalEngine(RuntimeEnvironment.getApplication(),
                new EngineConfig("AIF", "appid", "secret", "", "key", 1));
        // blockingFirst returns as soon as one result arrives. The 20 s timeout turns a silent
        // engine into a failure instead of a hang.
        SttResult result = engine.startStt(TestCredentials.token("t"), new Language[]{Language.zh_CN},
                File.createTempFile("stt", ".wav"), SttEngine.Mode.AUTO_STOP)
                .timeout(20, TimeUnit.SECONDS).blockingFirst();
        assertEquals(EngError.ERR_ENGINE_OFFLINE_AUTH_ERROR, result.error);
        assertEquals("AUTH", result.error.getExtraMsg());
    }
}
