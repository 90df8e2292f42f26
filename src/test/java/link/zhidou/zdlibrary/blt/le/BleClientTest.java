/*
 * Checks that constructing a BleClient opens a GATT to its device at once and tracks the link
 * state. After construction exactly one GATT exists, a simulated connected change makes
 * isConnected true, and release makes it false again. BLUETOOTH_CONNECT is granted first, the
 * permission that newer platform levels require for GATT calls.
 */
package link.zhidou.zdlibrary.blt.le;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BleClientTest {

    @Test
    public void aNewClientOpensGattToItsDeviceAndFollowsTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A1:B2:C3:D4:E5:F6");
        BleClient client = new BleClient(app, device, null);
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        assertTrue(client.isConnected());
        // release must drop the connected state even without a disconnect from the device side.
        client.release();
        assertFalse(client.isConnected());
    }
}
