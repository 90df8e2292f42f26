package link.zhidou.free.talk.ble;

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
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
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
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.free.talk.utils.CallManager;
import link.zhidou.secret.ShadowSecretProvider;
import stubs.backend.BackendServer;

/**
 * The translator device played by Robolectric's Bluetooth shadows: a bonded "Wonder talkie" that
 * DeviceManager finds and connects over GATT. The GATT UUIDs are blank, so service discovery and
 * every write to the device stop at UUID.fromString(""); a key packet from the device still marks
 * it connected, and the key path runs through DeviceCtrlService's debug broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class DeviceDelegateTest {
    /** Key packets as the device sends them: 8, key (1 down, 2 up), three bytes, two bytes, NRZI check. */
    private static final byte[] KEY_DOWN = {8, 1, 0, 0, 0, 0, 0, 0x54};

    private BackendServer backend;
    private MApp app;
    private BluetoothDevice talkie;
    private DeviceCtrlService service;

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
        service = LaunchApp.startDeviceService();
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
    public void bondedDeviceIsConnectedUntilServiceDiscoveryMeetsTheBlankUuid() throws Exception {
        BluetoothGatt gatt = awaitGatt();
        shadowOf(gatt).addDiscoverableService(new BluetoothGattService(UUID.randomUUID(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY));
        try {
            shadowOf(talkie).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            fail("a UUID was set for the device service");
        } catch (IllegalArgumentException blankUuid) {
            // onServicesDiscovered reaches UUID.fromString("")
        }
        assertFalse(MApp.getDeviceDelegate().isDeviceConnected());
        // the foreground notification of the service that runs the device
        assertEquals(app.getString(R.string.app_name),
                shadowOf(service).getLastForegroundNotification().extras.getString("android.title"));
    }

    @Test
    public void keyPacketSignsInTheDeviceThenTheCall() throws Exception {
        deviceSendsKeyDown(awaitGatt());
        await(() -> MApp.getDeviceDelegate().isDeviceReady());
        await(() -> CallManager.getInstance().isLoggedIn());
        assertTrue(MApp.getDeviceDelegate().isDeviceReady());
        assertEquals(talkie, MApp.getDeviceDelegate().getConnectedDevice());
        assertEquals("LYXF_VIDEO_TRANS", MApp.getDeviceDelegate().getDeviceLoginResp().getChannel());
        assertNotNull(CallManager.getInstance().getRoomNo());
    }

    @Test
    public void debugKeysReachTheScreenThatClaimsThem() throws Exception {
        List<String> keys = new CopyOnWriteArrayList<>();
        OnDeviceStateCallback screen = new OnDeviceStateCallback() {
            public boolean onDeviceKeyDown(int keyCode) {
                return keys.add("down " + keyCode);
            }

            public boolean onDeviceKeyUp(int keyCode) {
                return keys.add("up " + keyCode);
            }

            public void onDeviceConnected(String name, BluetoothDevice device) {
            }

            public void onDeviceDisConnected() {
            }

            public void onDeviceNotFound() {
            }

            public void onDeviceMessage(byte[] message) {
            }
        };
        MApp.getDeviceDelegate().registerDeviceStateCallback(screen);
        app.sendBroadcast(new Intent(DeviceCtrlService.DEBUG_RECEIVER_KEY_DOWN));
        app.sendBroadcast(new Intent(DeviceCtrlService.DEBUG_RECEIVER_KEY_UP).putExtra("keyCode",
                DeviceConsts.KeyConsts.keyCodeB()));
        await(() -> keys.size() == 2);
        assertEquals(List.of("down " + DeviceConsts.KeyConsts.keyCodeA(), "up " + DeviceConsts.KeyConsts.keyCodeB()), keys);
    }
}
