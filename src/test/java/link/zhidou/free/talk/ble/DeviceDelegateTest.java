/*
 * Exercises the device delegate against a device that Talkie bonds through Robolectric's Bluetooth
 * shadows. setUp starts the servers, bonds the device and takes the running DeviceCtrlService, and
 * tearDown releases the delegate before stopping the servers. The tests cover a GATT connection
 * that reaches service discovery and throws there, and a second device getting the GATT after the
 * first connection times out. They also cover a key packet leading to device sign-in and then call
 * sign-in, and debug key broadcasts reaching a registered OnDeviceStateCallback.
 */
package link.zhidou.free.talk.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static link.zhidou.free.talk.run.Talkie.await;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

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

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.free.talk.run.Talkie;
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
    private BackendServer backend;
    private MApp app;
    private BluetoothDevice talkie;
    private DeviceCtrlService service;

    @Before
    public void setUp() throws Exception {
        ShadowSecretProvider.setSignatureValid(true);
        backend = LaunchApp.startStandIns();
        // The application is cast to MApp, the class that @Config names as the application.
        app = (MApp) RuntimeEnvironment.getApplication();
        talkie = Talkie.bond(app);
        // The service is kept so that its foreground notification can be checked.
        service = LaunchApp.deviceService();
    }

    @After
    public void tearDown() throws Exception {
        // The delegate is released before the servers stop, ending its device work while they are
        // still up.
        MApp.getDeviceDelegate().release();
        LaunchApp.stopStandIns();
    }

    @Test
    public void bondedDeviceIsConnectedUntilServiceDiscoveryMeetsTheBlankUuid() throws Exception {
        // Waits until the delegate has opened a GATT to the device. A primary service with a
        // random UUID is then added so that discovery has something to return.
        BluetoothGatt gatt = Talkie.awaitGatt(talkie);
        shadowOf(gatt).addDiscoverableService(new BluetoothGattService(UUID.randomUUID(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY));
        try {
            // The simulated connection runs the GATT callbacks on this thread, so the
            // IllegalArgumentException from discovery surfaces here. If it does not, fail ends the
            // test.
            shadowOf(talkie).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            fail("a UUID was set for the device service");
        } catch (IllegalArgumentException blankUuid) {
            // onServicesDiscovered reaches UUID.fromString("")
        }
        // After discovery throws, the delegate must not report the device as connected.
        assertFalse(MApp.getDeviceDelegate().isDeviceConnected());
        // the foreground notification of the service that runs the device
        assertEquals(app.getString(R.string.app_name),
                shadowOf(service).getLastForegroundNotification().extras.getString("android.title"));
    }

    @Test
    public void aSecondTalkieConnectingGetsTheGattInPlaceOfTheFirst() throws Exception {
        Talkie.awaitGatt(talkie);
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS); // the first connection times out
        // The second device has its own address and name and is announced only through an
        // ACL_CONNECTED broadcast. The test expects the delegate to open a GATT to it.
        BluetoothDevice second = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A1:B2:C3:D4:E5:F7");
        shadowOf(second).setName("Wonder talkie 02");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, second));
        Talkie.awaitGatt(second);
    }

    @Test
    public void keyPacketSignsInTheDeviceThenTheCall() throws Exception {
        // The key packet is written onto the device's GATT. The two waits expect device readiness
        // first and the call sign-in after it.
        Talkie.sendKeyDown(Talkie.awaitGatt(talkie));
        await(() -> MApp.getDeviceDelegate().isDeviceReady());
        await(() -> CallManager.getInstance().isLoggedIn());
        assertTrue(MApp.getDeviceDelegate().isDeviceReady());
        assertEquals(talkie, MApp.getDeviceDelegate().getConnectedDevice());
        // The channel in the device login response must equal this exact value.
        assertEquals("LYXF_VIDEO_TRANS", MApp.getDeviceDelegate().getDeviceLoginResp().getChannel());
        // A room number shows that the call sign-in has completed.
        assertNotNull(CallManager.getInstance().getRoomNo());
    }

    @Test
    public void debugKeysReachTheScreenThatClaimsThem() throws Exception {
        // A CopyOnWriteArrayList lets the callbacks add entries from any thread while the test
        // thread polls its size.
        List<String> keys = new CopyOnWriteArrayList<>();
        OnDeviceStateCallback screen = new OnDeviceStateCallback() {
            public boolean onDeviceKeyDown(int keyCode) {
                // Returns the result of add, which is true, so each key is reported as handled by
                // this screen.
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
        // The key-down broadcast carries no keyCode, yet the expected entry is keyCodeA, so the
        // test expects that default. The key-up broadcast passes keyCodeB explicitly.
        app.sendBroadcast(new Intent(DeviceCtrlService.DEBUG_RECEIVER_KEY_DOWN));
        app.sendBroadcast(new Intent(DeviceCtrlService.DEBUG_RECEIVER_KEY_UP).putExtra("keyCode",
                DeviceConsts.KeyConsts.keyCodeB()));
        // Waits for both keys, then checks that they arrive in order: down first, then up.
        await(() -> keys.size() == 2);
        assertEquals(List.of("down " + DeviceConsts.KeyConsts.keyCodeA(), "up " + DeviceConsts.KeyConsts.keyCodeB()), keys);
    }
}
