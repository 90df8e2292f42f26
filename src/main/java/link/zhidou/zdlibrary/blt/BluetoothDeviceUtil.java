/*
 * Static helpers that read a Bluetooth device's display name or address, and the local adapter's
 * address, returning an empty string for a null device.
 */
package link.zhidou.zdlibrary.blt;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class BluetoothDeviceUtil {


    public static String getDeviceName(Context context, BluetoothDevice device) {
        if (device == null) return "";
        // On Android 12 and later, without BLUETOOTH_CONNECT the name is never read; the address is
        // returned instead, as it is for an empty name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
            return TextUtils.isEmpty(device.getName()) ? device.getAddress() : device.getName();
        return device.getAddress();
    }

    /**
     * Passing true as the first extra argument keeps the colons. With no argument, or with false,
     * they are removed, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
     */
    public static String getDeviceAddress(BluetoothDevice device, boolean... raw) {
        if (device == null) return "";
        if (raw != null && raw.length > 0 && raw[0])
            return device.getAddress();
        return device.getAddress().replaceAll(":", "");
    }

    /**
     * Reads the address of this phone's own default adapter rather than that of any remote device.
     */
    public static String getSelfDeviceAddress() {
        return BluetoothAdapter.getDefaultAdapter().getAddress();
    }

}
