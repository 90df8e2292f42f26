/*
 * Each test starts the app's background servers, binds DeviceCtrlService, sets the PiP preference
 * and builds MainActivity. It then reboots the Translator against this test's servers.
 * translated() feeds a result through the service binder's translation callback and drains the
 * main looper, so the PiP texts are updated before any assertion.
 */
package link.zhidou.free.talk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.ble.DeviceConsts.BelreRiaConsts;
import link.zhidou.free.talk.ble.DeviceCtrlService;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.free.talk.ui.activity.MainActivity;
import link.zhidou.secret.ShadowSecretProvider;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.trans.TransResult;

/**
 * Picture-in-picture of the home: the last translation the device service reports, and its
 * replay. No device is connected (its blank GATT UUIDs stop the path that hands a connected
 * device's result on), so the translations come from the service's translation callback.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class BasePipActivityTest {


    private ActivityController<MainActivity> controller;
    private DeviceCtrlService.DeviceCtrlServiceBinder binder;

    @Before
    public void setUp() throws Exception {
        // Marks the signature valid before the app starts; MAppTest shows that start-up is refused
        // otherwise.
        ShadowSecretProvider.setSignatureValid(true);
        LaunchApp.startStandIns();
    }

    @After
    public void tearDown() {
        LaunchApp.stopStandIns();
    }

    private MainActivity open(boolean pip) {
        Application app = RuntimeEnvironment.getApplication();
        // The binder is kept for translated(), which calls its translation callback.
        binder = (DeviceCtrlService.DeviceCtrlServiceBinder) LaunchApp.startDeviceService().onBind(new Intent());
        // This preference decides whether userLeaving enters PiP, as the second test checks with
        // false.
        BelreRiaConsts.setEnableShowPip(app, pip);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Two seconds of main-looper time let delayed start-up work run before the Translator
        // reboot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // as the start does; the Translator outlives a test's stand-ins, so it boots against this test's
        Translator.from(app).reset();
        Translator.from(app).boot().blockingGet();
        return controller.get();
    }

    private void translated(String orig, String result) {
        // Idling afterwards applies the UI work the callback posts to the main thread.
        binder.onTranslateStatus(EngError.ERR_NONE, 20020, null,
                TransResult.obtain(20020, orig, result, Language.en_US, Language.fr_FR, "test"), null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leavingShowsTheLastDeviceTranslationInPipAndPlayReplaysIt() throws Exception {
        MainActivity main = open(true);
        // the PiP overlay's texts stay off the page until PiP opens
        assertFalse(main.findViewById(R.id.llytPipDisconnected).isShown());
        controller.userLeaving();
        assertTrue(main.isInPictureInPictureMode());
        // The mode-change callback is called directly; after it, the PiP container and the
        // disconnected hint are visible.
        main.onPictureInPictureModeChanged(true, main.getResources().getConfiguration());
        assertEquals(View.VISIBLE, main.findViewById(R.id.clytPip).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llytPipDisconnected).getVisibility());

        translated("Hello", "Bonjour");
        TextView text = main.findViewById(R.id.tvPipTransResult);
        assertEquals("Bonjour", text.getText().toString());

        // play speaks it after 2 s; without a connected device's credential the TTS engine refuses,
        // and the result stays for the next play
        main.sendBroadcast(new Intent("ACTION_PIP_PLAY"));
        // Two seconds of looper time pass the delay before speaking. The real second lets work off
        // the main thread finish, and the last idle runs what it posted back. The result text must
        // survive all of it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bonjour", text.getText().toString());

        // a key press on the device starts a new one: the old result goes, the mic shows
        main.sendBroadcast(new Intent(DeviceCtrlService.DEBUG_RECEIVER_KEY_DOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivPipMic).getVisibility());
        assertEquals(main.getString(R.string.common_none), text.getText().toString());
        main.sendBroadcast(new Intent(DeviceCtrlService.DEBUG_RECEIVER_KEY_UP));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.ivPipMic).getVisibility());
    }

    @Test
    public void anEmptyTranslationLeavesNothingAndLeavingWithoutThePipSettingStaysOut() {
        MainActivity main = open(false);
        translated("Hello", "Bonjour");
        // The empty result replaces "Bonjour", so the text falls back to common_none instead of
        // keeping the earlier result.
        translated("Hello", "");
        assertEquals(main.getString(R.string.common_none),
                ((TextView) main.findViewById(R.id.tvPipTransResult)).getText().toString());
        // With the PiP preference off, leaving the activity does not enter PiP.
        controller.userLeaving();
        assertFalse(main.isInPictureInPictureMode());
    }
}
