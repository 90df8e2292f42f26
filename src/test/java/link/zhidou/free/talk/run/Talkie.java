/*
 * The helpers are meant to run in order: bond sets up the shadow adapter, permissions and device
 * service and enables the delegate; awaitGatt waits for the device manager to open GATT;
 * sendKeyDown feeds a key packet through the GATT callback. signIn chains the last two and waits
 * for the device, then the call, to report logged in. While polling, await keeps draining the main
 * looper, because the work runs on other threads and posts its results to the main thread.
 */
package link.zhidou.free.talk.run;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.utils.CallManager;

/**
 * The translator device of the device and call tests, played by Robolectric's Bluetooth shadows: a
 * bonded "Wonder talkie" that DeviceManager finds and opens GATT to. Its GATT UUIDs are blank, so
 * it reports itself through its key packet.
 */
public final class Talkie {
    /** Key packets as the device sends them: 8, key (1 down, 2 up), three bytes, two bytes, NRZI check. */
    private static final byte[] KEY_DOWN = {8, 1, 0, 0, 0, 0, 0, 0x54};

    private Talkie() {
    }

    /**
     * Bonds the device, grants what the app asks for, and enables the app's device delegate on the
     * device service LaunchApp creates.
     */
    public static BluetoothDevice bond(Application app) {
        // Permissions are granted before the delegate is enabled, so its checks see them.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        // The same address that LaunchApp.openHomeSignedIn logs in with.
        BluetoothDevice talkie = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A1:B2:C3:D4:E5:F6");
        shadowOf(talkie).setName("Wonder talkie 01");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(talkie));
        // The delegate binds to this service, so it must be registered before setEnabled.
        LaunchApp.startDeviceService();
        MApp.getDeviceDelegate().setEnabled(true);
        // Advances the main looper's clock by two seconds, running the tasks due in that time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return talkie;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // A 15-second wall-clock limit; once it passes, the final assertion fails instead of
        // waiting forever.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Delivers to the main thread whatever the worker threads have posted so far.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** DeviceManager's search on its work thread finds the bonded device and opens GATT to it. */
    public static BluetoothGatt awaitGatt(BluetoothDevice talkie) throws InterruptedException {
        await(() -> !shadowOf(talkie).getBluetoothGatts().isEmpty());
        // The first GATT connection opened to the device.
        return shadowOf(talkie).getBluetoothGatts().get(0);
    }

    /** The device reports a key press: DeviceManager marks it connected, then stops at the blank UUID. */
    public static void sendKeyDown(BluetoothGatt gatt) {
        // The characteristic's UUID is random; only its value carries the key packet.
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        c.setValue(KEY_DOWN);
        try {
            // The callback runs synchronously on the test thread, so its exception reaches the
            // catch below.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
            // Getting here means no exception was thrown, which the test treats as failure.
            fail("a UUID was set for the sleep command");
        } catch (IllegalArgumentException blankUuid) {
            // setSleep60 reaches UUID.fromString("")
        }
    }

    /** The device's key packet signs the device in, then the call. */
    public static void signIn(BluetoothDevice talkie) throws InterruptedException {
        // Waits for GATT, sends the key press, then waits for the device to be ready before
        // waiting for the call login.
        sendKeyDown(awaitGatt(talkie));
        await(() -> MApp.getDeviceDelegate().isDeviceReady());
        await(() -> CallManager.getInstance().isLoggedIn());
    }
}
