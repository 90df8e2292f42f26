/*
 * openHome grants the Bluetooth and notification permissions, bonds one device named "Smart voice"
 * or "Headset", starts DeviceCtrlService, and builds MainActivity to reach its
 * HomeBelreRiaFragment. When asked to connect, it waits for the GATT, feeds a key-down
 * characteristic change and waits until the device has logged in. Each test allows overlay
 * drawing, switches the float window on from the home, and finds DeviceTransFloatWindow among the
 * views the service added to its WindowManager.
 */
package link.zhidou.free.talk.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static link.zhidou.free.talk.run.Talkie.await;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import belreria.ui.HomeBelreRiaFragment;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.DeviceConsts.BelreRiaConsts;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.free.talk.ui.activity.MainActivity;
import link.zhidou.secret.ShadowSecretProvider;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.engines.trans.TransResult;

/**
 * Float windows of the device service, switched on from the home, with a device played by
 * Robolectric's Bluetooth shadows (blank GATT UUIDs: it reports itself through its key-down message).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class DeviceTransFloatWindowTest {


    private DeviceCtrlService service;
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

    private void openHome(boolean connect) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.POST_NOTIFICATIONS);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("A1:B2:C3:D4:E5:F6");
        // The name is the only difference between the two modes; with "Headset" nothing connects
        // and the bar shows its disconnected hint.
        shadowOf(device).setName(connect ? "Smart voice" : "Headset");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(adapter).setEnabled(true);
        service = LaunchApp.startDeviceService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeBelreRiaFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragBelreRia);
        // Two seconds of main-looper time let the home and the service settle before the GATT is
        // looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        if (!connect) return;
        await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic keyDown = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        keyDown.setValue(new byte[]{8, 1, 0, 0, 0, 0, 0, 0x54});
        try {
            // The GATT callback is invoked directly with the key-down value, as a device
            // notification would reach it.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, keyDown);
        } catch (IllegalArgumentException blankUuid) {
            // setSleep60 looks the blank service UUID up after the device was marked connected
        }
        // Device login follows the key-down in the background; a login response means the device
        // is ready for the tests.
        await(() -> MApp.getDeviceDelegate().getDeviceLoginResp() != null);
    }

    /**
     * Returns the first view of the given class among those the shadow WindowManager holds; null
     * means the window was never added or was removed.
     */
    private <T extends View> T window(Class<T> type) {
        WindowManager wm = service.getSystemService(WindowManager.class);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (type.isInstance(v)) return type.cast(v);
        }
        return null;
    }

    @Test
    public void theTranslationBarFollowsTheDeviceAndItsSwitches() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        openHome(true);
        // Checking the home's switch adds the bar; with the device connected its disconnected hint
        // is hidden.
        home.binding.swShowFloat.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        DeviceTransFloatWindow bar = window(DeviceTransFloatWindow.class);
        assertEquals(View.GONE, bar.findViewById(R.id.llytDisconnected).getVisibility());

        // the bar's own switches write the home's settings
        bar.findViewById(R.id.llytTrans).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BelreRiaConsts.isEnableTrans(service));
        assertFalse(home.binding.swTrans.isChecked());

        // Close removes the window and clears both the float setting and the home's switch.
        bar.findViewById(R.id.ivClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(window(DeviceTransFloatWindow.class));
        assertFalse(BelreRiaConsts.isEnableShowFloat(service));
        assertFalse(home.binding.swShowFloat.isChecked());
    }

    @Test
    public void aFinishedTranslationShowsTheChosenSideAndAnErrorClearsIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        openHome(false);
        home.binding.swShowFloat.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        DeviceTransFloatWindow bar = window(DeviceTransFloatWindow.class);
        TextView result = bar.findViewById(R.id.tvTransResult);
        // No device is connected here, so the disconnected hint is visible.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.llytDisconnected).getVisibility());

        TransResult trans = TransResult.obtain(20020, "Hello", "Bonjour", Language.en_US, Language.fr_FR, "test");
        // The result is delivered through the service binder's translation callback, the same
        // entry the device service uses.
        DeviceCtrlService.DeviceCtrlServiceBinder binder = (DeviceCtrlService.DeviceCtrlServiceBinder) service.onBind(new Intent());
        binder.onTranslateStatus(EngError.ERR_NONE, 20020, null, trans, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Text mode 0 shows the source text; tvShowMode switches to mode 1, the translation, and
        // stores that mode.
        assertEquals("Hello", result.getText().toString());
        bar.findViewById(R.id.tvShowMode).performClick();
        assertEquals("Bonjour", result.getText().toString());
        assertEquals(1, BelreRiaConsts.getFloatContentTextMode(service));

        // An error with no result resets the text to the text_holder placeholder.
        binder.onTranslateStatus(EngError.ERR_NETWORK_ACCESS, 20010, null, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(service.getString(R.string.text_holder), result.getText().toString());
    }
}
