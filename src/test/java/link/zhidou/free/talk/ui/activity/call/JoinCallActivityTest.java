package link.zhidou.free.talk.ui.activity.call;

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
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import link.zhidou.free.talk.R;
import org.robolectric.shadows.ShadowToast;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.run.LaunchApp;
import link.zhidou.secret.ShadowSecretProvider;
import stubs.backend.BackendServer;

import android.widget.EditText;
import link.zhidou.appdata.CacheStrategy;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.utils.CallManager;

/**
 * Joining a call by room number against the backend stand-in. The device is the bonded one of
 * Robolectric's Bluetooth shadows, connected by its key packet (its GATT UUIDs are blank); the
 * other party is a second device that shares its room.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MApp.class)
public class JoinCallActivityTest {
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

    /** The device's key packet signs the device in, then the call. */
    private void signIn() throws Exception {
        deviceSendsKeyDown(awaitGatt());
        await(() -> MApp.getDeviceDelegate().isDeviceReady());
        await(() -> CallManager.getInstance().isLoggedIn());
    }

    /** Opens the join screen for a video call, enters roomNo and taps enter. */
    private void join(String roomNo) throws Exception {
        JoinCallActivity activity = Robolectric.buildActivity(JoinCallActivity.class,
                new Intent(app, JoinCallActivity.class).putExtra("extra-is-video", true)).setup().get();
        ((EditText) activity.findViewById(R.id.roomEditText)).setText(roomNo);
        activity.findViewById(R.id.btEnter).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void joiningASharedRoomOpensTheVideoCall() throws Exception {
        signIn();
        DeviceLoginResp other = DataManager.from(app).deviceLogin("talkie", "B1B2C3D4E5F6", CacheStrategy.NETWORK_ONLY)
                .blockingGet();
        String room = DataManager.from(app).share(other, true, "en-US", "zh-CN").blockingGet().getRoomNo();
        join(room);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(room, call.getStringExtra("extra-room-no"));
        assertTrue(backend.isTokenValid(call.getStringExtra("extra-rtc-token")));
    }

    @Test
    public void joiningTheOwnRoomIsRefused() throws Exception {
        signIn();
        join(CallManager.getInstance().getRoomNo());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
