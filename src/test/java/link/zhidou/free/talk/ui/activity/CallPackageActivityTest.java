package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.secret.ShadowSecretProvider;
import stubs.backend.BackendServer;

import android.content.pm.PackageInfo;
import app.ui.popup.UniversalPayDialog;
import link.zhidou.zdlibrary.pref.SPUtils;
import org.robolectric.shadows.ShadowDialog;

/**
 * Call packages: the device's packages from the backend stand-in, and a WeChat order through
 * UniversalPayDialog to PayManager. The device is the bonded one of Robolectric's Bluetooth
 * shadows, connected by its key packet (its GATT UUIDs are blank).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class CallPackageActivityTest {
    private static final byte[] KEY_DOWN = {8, 1, 0, 0, 0, 0, 0, 0x54};

    private BackendServer backend;
    private MApp app;
    private BluetoothDevice talkie;

    @Before
    public void setUp() throws Exception {
        ShadowSecretProvider.setSignatureValid(true);
        backend = LaunchApp.startStandIns();
        app = (MApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        talkie = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A1:B2:C3:D4:E5:F6");
        shadowOf(talkie).setName("Wonder talkie 01");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(talkie));
        LaunchApp.startDeviceService();
        MApp.getDeviceDelegate().setEnabled(true);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    @After
    public void tearDown() throws Exception {
        MApp.getDeviceDelegate().release();
        LaunchApp.stopStandIns();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** DeviceManager's search on its work thread finds the bonded device and opens GATT to it. */
    private BluetoothGatt awaitGatt() throws InterruptedException {
        await(() -> !shadowOf(talkie).getBluetoothGatts().isEmpty());
        return shadowOf(talkie).getBluetoothGatts().get(0);
    }

    /** The device reports a key press: DeviceManager marks it connected, then stops at the blank UUID. */
    private void deviceSendsKeyDown(BluetoothGatt gatt) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        c.setValue(KEY_DOWN);
        try {
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
            fail("a UUID was set for the sleep command");
        } catch (IllegalArgumentException blankUuid) {
            // setSleep60 reaches UUID.fromString("")
        }
    }

    @Test
    public void weChatOrderOfTheChosenPackageReachesTheWeChatPayMethod() throws Exception {
        deviceSendsKeyDown(awaitGatt());
        await(() -> MApp.getDeviceDelegate().isDeviceReady());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(weChat);

        CallPackageActivity activity = Robolectric.buildActivity(CallPackageActivity.class).setup().get();
        await(() -> !activity.packages.isEmpty());
        assertEquals("CALL_60", activity.packages.get(0).getSku());
        activity.binding.btRecharge.performClick();
        UniversalPayDialog dialog = (UniversalPayDialog) ShadowDialog.getLatestDialog();
        dialog.binding.clytWeixin.performClick();
        dialog.binding.tvPay.performClick();
        // PayManager builds the WeChat method (price and "Sign=WXPay" in their places), which keeps
        // the order's WeChat app id
        await(() -> !SPUtils.getString(app, "wxid", "").isEmpty());
        assertEquals(System.getProperty("secret.appId"), SPUtils.getString(app, "wxid", ""));
    }
}
