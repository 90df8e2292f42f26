/*
 * Checks that refusing picture-in-picture leaves the float window alone. Overlays are allowed, so
 * the float switch turns on without a dialog. The PiP app-op is set to errored, so turning PiP on
 * first shows a permission dialog. The test cancels that dialog, then checks that PiP is off in
 * both the switch and the stored setting, while the float window stays on in both places.
 */
package belreria.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.DeviceConsts.BelreRiaConsts;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.free.talk.ui.activity.MainActivity;
import link.zhidou.secret.ShadowSecretProvider;

/** Home settings of the Bluetooth-translate tab, behind the signature check. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class HomeBelreRiaFragmentTest {

    @Before
    public void setUp() throws Exception {
        ShadowSecretProvider.setSignatureValid(true);
        LaunchApp.startStandIns();
    }

    @After
    public void tearDown() {
        LaunchApp.stopStandIns();
    }

    @Test
    public void cancellingThePipPermissionKeepsTheFloatWindow() {
        // With overlay drawing allowed, the float switch takes effect at once.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The PiP op is marked errored for this app, so turning PiP on needs the user's permission
        // first and shows the dialog read below.
        shadowOf(main.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ERRORED);
        HomeBelreRiaFragment home = (HomeBelreRiaFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.fragBelreRia);
        home.binding.swShowFloat.setChecked(true);
        assertTrue(BelreRiaConsts.isEnableShowFloat(main));

        home.binding.swShowPip.setChecked(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the posted work from the cancel before the switches and stored settings are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(home.binding.swShowPip.isChecked());
        assertFalse(BelreRiaConsts.isEnableShowPip(main));
        assertTrue(home.binding.swShowFloat.isChecked());
        assertTrue(BelreRiaConsts.isEnableShowFloat(main));
    }
}
