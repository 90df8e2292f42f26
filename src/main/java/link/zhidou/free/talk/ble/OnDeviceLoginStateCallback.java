/*
 * Callbacks for a device login attempt: start, failure with its error, or success with a token,
 * the device and the login response.
 */
package link.zhidou.free.talk.ble;

import android.bluetooth.BluetoothDevice;

import link.zhidou.appdata.bean.DeviceLoginResp;

public interface OnDeviceLoginStateCallback {
    public void onDeviceLoginStart();

    public void onDeviceLoginFailed(Throwable error);

    public void onDeviceLoginSuccess(String token, BluetoothDevice device, DeviceLoginResp loginResp);
}
