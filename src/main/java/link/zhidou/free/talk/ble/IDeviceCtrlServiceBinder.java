/*
 * Contract for a device-control service: query the firmware version, register and remove
 * translation and device-state callbacks, look up the connected Bluetooth device (also by type),
 * check the connection, start an OTA update from a file with a progress callback, and toggle
 * enablement.
 */
package link.zhidou.free.talk.ble;

import android.bluetooth.BluetoothDevice;

import java.io.File;

import link.zhidou.translate.engine.Translator;

public interface IDeviceCtrlServiceBinder {
    public void getDeviceVersion();

    public void registerDeviceTransCallback(Translator.OnTranslateCallback callback);

    public void unRegisterDeviceTransCallback(Translator.OnTranslateCallback callback);

    public void registerDeviceStateCallback(OnDeviceStateCallback callback);

    public void unRegisterDeviceStateCallback(OnDeviceStateCallback callback);

    public BluetoothDevice getConnectedDevice();

    public BluetoothDevice getConnectedDeviceByType(String deviceType);

    public boolean isDeviceConnected();

    public void foreground();

    public void startOta(final File file, final OnDeviceOtaCallback callback);

    public void setEnabled(boolean enable);

}
