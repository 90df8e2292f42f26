/*
 * Checks the home settings page: dependent switches, float and PiP excluding each other, the
 * overlay-permission round trip, screen crop gated on capture consent, display-language switching
 * and the teaching-videos link. openHome builds MainActivity and finds the home fragment. Each
 * test sets the overlay permission before opening it, since the page reads it when switches
 * change. State is compared both on the switches and in the BelreRiaConsts stored settings, which
 * must agree.
 */
package belreria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.DeviceConsts.BelreRiaConsts;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.free.talk.ui.activity.MainActivity;
import link.zhidou.free.talk.ui.activity.TeachingVideosActivity;
import link.zhidou.secret.ShadowSecretProvider;
import link.zhidou.zdlibrary.locale.SysLocale;

/** Home settings: switches, float window and PiP, screen crop, display language, teaching videos. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class HomeSettingsTest {

    private MainActivity main;
    private HomeBelreRiaFragment home;

    @Before
    public void setUp() throws Exception {
        ShadowSecretProvider.setSignatureValid(true);
        LaunchApp.startStandIns();
    }

    @After
    public void tearDown() {
        LaunchApp.stopStandIns();
    }

    private void openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeBelreRiaFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragBelreRia);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchesKeepTheirRulesAndFloatAndPipExcludeEachOther() {
        ShadowSettings.setCanDrawOverlays(true);
        openHome();
        home.binding.swShowTransOnly.setChecked(true);
        // Turning translation off also turns off and hides the translation-only switch and
        // disables the translate button, even though translation-only was just turned on.
        home.binding.swTrans.setChecked(false);
        assertFalse(BelreRiaConsts.isEnableTrans(main));
        assertFalse(BelreRiaConsts.isEnableShowTransOnly(main));
        assertFalse(home.binding.swShowTransOnly.isChecked());
        assertEquals(View.GONE, home.binding.swShowTransOnly.getVisibility());
        assertFalse(home.binding.ivEdtInnerTrans.isEnabled());

        // Speech off disables the horn button.
        home.binding.swTts.setChecked(false);
        assertFalse(BelreRiaConsts.isEnableTts(main));
        assertFalse(home.binding.ivEdtInnerHorn.isEnabled());

        home.binding.swShowFloat.setChecked(true);
        idle();
        assertTrue(BelreRiaConsts.isEnableShowFloat(main));
        home.binding.swShowPip.setChecked(true);
        idle();
        // Turning PiP on turns the float window off in storage; the float switch follows only
        // after the settings broadcast runs in idle.
        assertTrue(BelreRiaConsts.isEnableShowPip(main));
        assertFalse(BelreRiaConsts.isEnableShowFloat(main));
        // the settings broadcast resyncs the other switch
        assertFalse(home.binding.swShowFloat.isChecked());

        home.binding.tvTeachingVideos.performClick();
        assertEquals(TeachingVideosActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFloatWindowWaitsForTheOverlayPermissionRoundTrip() {
        ShadowSettings.setCanDrawOverlays(false);
        openHome();
        home.binding.swShowFloat.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(BelreRiaConsts.isEnableShowFloat(main));
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());

        // back from the settings screen without the permission: the switch goes off
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertFalse(home.binding.swShowFloat.isChecked());
        assertFalse(BelreRiaConsts.isEnableShowFloat(main));

        // Second round: the permission is granted before the result arrives, so even
        // RESULT_CANCELED enables the float window. The page goes by the permission itself, not
        // the result code.
        home.binding.swShowFloat.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        settings = shadowOf(main).getNextStartedActivityForResult();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(BelreRiaConsts.isEnableShowFloat(main));
    }

    @Test
    public void screenCropIsStoredOnlyWithTheCaptureConsent() {
        ShadowSettings.setCanDrawOverlays(true);
        openHome();
        // Turning crop on first asks for screen-capture consent. Only RESULT_OK keeps the switch
        // on and stores it; a cancel turns it back off.
        home.binding.swShowCrop.setChecked(true);
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(capture);
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertFalse(home.binding.swShowCrop.isChecked());
        assertFalse(BelreRiaConsts.isEnableShowCrop(main));

        home.binding.swShowCrop.setChecked(true);
        capture = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertTrue(home.binding.swShowCrop.isChecked());
        assertTrue(BelreRiaConsts.isEnableShowCrop(main));
    }

    @Test
    public void displayLanguageSwitchesTheResourcesAndTellsTheOtherPages() {
        openHome();
        // displayLocale is the current one and getSwitchDisplayLocale is the one the app-language
        // button switches to; they must differ for the test to show a change.
        SysLocale system = home.displayLocale;
        SysLocale other = BelreRiaConsts.getSwitchDisplayLocale(main);
        assertTrue(system != other);
        // The original texts are captured so the switch back can be checked against them.
        String connect = home.binding.tvConnect.getText().toString();
        String speak = home.binding.swTts.getText().toString();

        home.binding.tvAppLocal.performClick();
        // the pages' locale receivers apply it again after the tabs' titles were refreshed
        idle();
        assertEquals(other, SysLocale.getResourceLocale(main));
        // an English system switches to Simplified Chinese: the tabs and the pages show its texts
        assertEquals("语音", main.binding.tvTabVoiceTrans.getText().toString());
        assertEquals("我的", main.binding.tvTabMe.getText().toString());
        TextView talkConnect = main.getSupportFragmentManager().findFragmentById(R.id.fragFreeTrans)
                .requireView().findViewById(R.id.tvConnect);
        assertEquals("连接设备", talkConnect.getText().toString());
        assertTrue(home.binding.tvAppLocal.isSelected());
        assertFalse(home.binding.tvDefaultLocal.isSelected());
        // The last broadcast carries the new locale, so the other pages can apply it.
        List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(HomeBelreRiaFragment.ACTION_DISPLAY_LOCALE_CHANGED, last.getAction());
        assertEquals(other, last.getSerializableExtra("SysLocale"));

        // The default-language button restores the system locale and selects itself.
        home.binding.tvDefaultLocal.performClick();
        idle();
        assertEquals(system, SysLocale.getResourceLocale(main));
        assertTrue(home.binding.tvDefaultLocal.isSelected());
        // back in the first language, the connect row and the switches read as they started
        assertEquals(connect, home.binding.tvConnect.getText().toString());
        assertEquals(speak, home.binding.swTts.getText().toString());
    }
}
