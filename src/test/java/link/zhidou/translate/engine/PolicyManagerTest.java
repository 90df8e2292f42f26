/*
 * Exercises PolicyManager against a BackendServer stub. initConfig fetches and stores engine
 * policies, after which engine lookup depends on the language and a boolean flag. The test also
 * covers the custom-language preference, which falls back to the configured defaults and keeps the
 * chosen value until reset. It checks the static rule that gives some languages speech output only
 * with the flag set. setUp repeats the application's start-up, xUtils init and NetworkState
 * creation, before obtaining PolicyManager.
 */
package link.zhidou.translate.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import link.zhidou.translate.engine.engines.stt.DogSttEngine;
import link.zhidou.translate.engine.engines.stt.IflytekOfflineSttLocalEngine;
import link.zhidou.translate.engine.engines.tts.DogTtsEngine;
import link.zhidou.translate.engine.engines.tts.IflytekOfflineTtsLocalEngine;
import link.zhidou.zdlibrary.net.NetworkState;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PolicyManagerTest {

    private BackendServer backend;
    private Context context;
    private PolicyManager policies;

    @Before
    public void setUp() {
        // Started first so that initConfig has a backend to fetch policies from.
        backend = BackendServer.start();
        context = RuntimeEnvironment.getApplication();
        org.xutils.x.Ext.init(RuntimeEnvironment.getApplication());
        NetworkState.from(context);
        policies = PolicyManager.from(context);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void choosesOnlineOrOfflineEnginesFromTheStoredPolicies() {
        // Policies must be loaded before any engine lookup. In these assertions the boolean true
        // gives the Iflytek offline classes and false gives the Dog cloud classes, for example
        // zh_CN with true gives IflytekOfflineSttLocalEngine.
        assertEquals(EngError.ERR_NONE, policies.initConfig().blockingGet());
        assertTrue(policies.getSttEngine(Language.en_US, false) instanceof DogSttEngine);
        assertTrue(policies.getSttEngine(Language.zh_CN, true) instanceof IflytekOfflineSttLocalEngine);
        assertTrue(policies.getTtsEngine(Language.ja_JP, false) instanceof DogTtsEngine);
        assertTrue(policies.getTtsEngine(Language.zh_CN, true) instanceof IflytekOfflineTtsLocalEngine);
        // an explicit STT engine code that is not STT gives none
        assertEquals(null, policies.getSttEngine(Language.en_US, false, "BE"));
    }

    @Test
    public void aCustomLanguageDefaultsToTheFirstDefaultNotExcludedAndIsKept() {
        // Defaults are en_US then ja_JP. Excluding en_US leaves ja_JP as the first usable default,
        // and that choice is stored under the key "left".
        policies.setDefaultLanguages(Language.en_US, Language.ja_JP);
        assertEquals(Language.ja_JP, policies.getCustomLanguage("left", Language.en_US));
        // New defaults do not touch the stored choice: "left" stays ja_JP until
        // resetCustomLanguage clears it, and then ko_KR, the new first default, is returned.
        policies.setDefaultLanguages(Language.ko_KR);
        assertEquals(Language.ja_JP, policies.getCustomLanguage("left"));
        policies.resetCustomLanguage("left");
        assertEquals(Language.ko_KR, policies.getCustomLanguage("left"));
    }

    @Test
    public void speechOutputIsNotOfferedOnlineForLanguagesWithoutVoice() {
        // rw_RW is expected to have speech output only with the flag set to true.
        assertFalse(PolicyManager.isTtsSupported(Language.rw_RW, false));
        assertTrue(PolicyManager.isTtsSupported(Language.rw_RW, true));
    }
}
