/*
 * Callbacks for Bluetooth device events: not found, connected with product model, disconnected,
 * battery level, raw messages and key presses; the battery method defaults to doing nothing, so
 * implementers may skip it.
 */
package link.zhidou.free.talk.ble;

import android.bluetooth.BluetoothDevice;

public interface OnDeviceStateCallback {
    public void onDeviceNotFound();

    public void onDeviceConnected(String produceModel, BluetoothDevice device);

    public void onDeviceDisConnected();

    public default void onDeviceBatteryChanged(int battery) {
    }

    public void onDeviceMessage(byte[] data);

    public boolean onDeviceKeyDown(int keyType);

    public boolean onDeviceKeyUp(int keyType);
}
