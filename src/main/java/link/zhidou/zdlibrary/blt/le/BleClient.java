/*
 * Maintains one GATT link to a single BLE device and relays its events to an optional listener.
 * The constructor starts the connection. The Android stack then calls onConnectionStateChange,
 * which starts service discovery, and then onServicesDiscovered, which enables the notifiable
 * items one at a time, with each descriptor write's callback moving on to the next item. mGatt is
 * set only while connected and is what the read and write methods use, while mGattHandle keeps the
 * object from connectGatt so that release() can close it in any state. Call release() once the
 * client is no longer needed.
 */
package link.zhidou.zdlibrary.blt.le;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.UUID;

import link.zhidou.zdlibrary.blt.BluetoothDeviceUtil;
import link.zhidou.zdlibrary.blt.BluetoothStateReceiver;
import link.zhidou.zdlibrary.log.IDefaultLogTool;

import androidx.core.content.ContextCompat;

public class BleClient extends BluetoothGattCallback implements BluetoothStateReceiver.OnBluetoothStateListener, IDefaultLogTool {

    private final Context mCxt;
    private final BluetoothDevice mDevice; // required to be non-null
    private final BleClientEventCallback mCallback; // optional
    private final NotifiableItem[] mNotifiableItems; // optional
    private volatile BluetoothGatt mGatt; // null for disconnected state
    private volatile BluetoothGatt mGattHandle; // returned by connectGatt, closed in release()
    private int mNotifyIndex; // next notifiable item to enable

    /**
     * Throws SecurityException on Android 12 and later unless BLUETOOTH_CONNECT is granted, before
     * any field is set or any connection is attempted. The application context is kept so that the
     * client does not hold on to an Activity.
     */
    public BleClient(Context context, @NonNull BluetoothDevice device, BleClientEventCallback callback, NotifiableItem... notifiableItems) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Require permission BLUETOOTH_CONNECT");
        }
        mDevice = device;
        mCallback = callback;
        mNotifiableItems = notifiableItems;
        mCxt = context.getApplicationContext();
        log("connect: " + device.getAddress());
        // autoConnect is true, so the stack connects whenever the device becomes available instead
        // of making a single direct attempt. This object receives all of the GATT callbacks.
        mGattHandle = device.connectGatt(mCxt, true, this);
    }

    // region callback methods

    @Override
    public void onCharacteristicChanged(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic, @NonNull byte[] value) {
        log("onCharacteristicChanged: " + BluetoothDeviceUtil.getDeviceAddress(mDevice, true) + ", uuid: " + characteristic.getUuid());
        BleClientEventCallback cb = mCallback;
        if (cb != null) cb.onCharacteristicChanged(mDevice, characteristic.getUuid(), value);
    }

    /**
     * Older platforms call this two-argument form. It forwards the characteristic's current value
     * to the three-argument overload, so listeners are reached through one path.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
    }

    @Override
    public void onCharacteristicRead(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic, @NonNull byte[] value, int status) {
        log("onCharacteristicRead: " + BluetoothDeviceUtil.getDeviceAddress(mDevice, true) + ", status: " + status);
        BleClientEventCallback cb = mCallback;
        if (cb != null) cb.onCharacteristicRead(mDevice, characteristic.getUuid(), value);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        onCharacteristicRead(gatt, characteristic, characteristic.getValue(), status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        log("onCharacteristicWrite: " + BluetoothDeviceUtil.getDeviceAddress(mDevice, true) + ", status: " + status);
        BleClientEventCallback cb = mCallback;
        // The value passed on is whatever the characteristic object holds when the callback runs.
        // writeOK is true only for GATT_SUCCESS.
        if (cb != null)
            cb.onCharacteristicWrite(mDevice, characteristic.getUuid(), characteristic.getValue(), status == BluetoothGatt.GATT_SUCCESS);
    }

    @android.annotation.SuppressLint("MissingPermission")
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        log("onConnectionStateChange: " + BluetoothDeviceUtil.getDeviceAddress(mDevice, true) + ", state: " + gattSate2String(newState));
        // On connect, the gatt given here becomes mGatt, which enables the read and write methods.
        // Service discovery is then started, and its result arrives in onServicesDiscovered.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            mGatt = gatt;
            mGatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Only DISCONNECTED clears mGatt, while CONNECTING and DISCONNECTING leave it as it
            // was. The listener is told of every state either way.
            mGatt = null;
        }
        BleClientEventCallback cb = mCallback;
        if (cb != null) cb.onConnectionStateChanged(mDevice, newState);
    }

    @android.annotation.SuppressLint("MissingPermission")
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        log("onServicesDiscovered: " + BluetoothDeviceUtil.getDeviceAddress(mDevice, true) + ", status: " + status);
        // A failed discovery returns before the listener hears of it and before any notification
        // is enabled.
        if (status != BluetoothGatt.GATT_SUCCESS) return;
        BleClientEventCallback cb = mCallback;
        if (cb != null) cb.onServiceDiscovered(mDevice);
        /*
         * enable characteristic notification
         */
        mNotifyIndex = 0;
        // Resetting the index first means that each successful discovery, including one after a
        // reconnect, enables every item again starting from the first.
        enableNextNotify(gatt);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        log("onDescriptorWrite: " + BluetoothDeviceUtil.getDeviceAddress(mDevice, true) + ", status: " + status);
        // Every descriptor write result advances the chain to the next notifiable item, whatever
        // its status and whichever descriptor was written.
        enableNextNotify(gatt);
    }

    /**
     * Enables notifications one item per descriptor write, because Android runs one GATT operation
     * at a time. The index is consumed before the checks, so an item whose service, characteristic
     * or descriptor is missing ends the current pass and is not revisited until discovery runs
     * again. If writeDescriptor returns false, the loop goes straight on to the next item instead
     * of waiting. For example, with three items where the first write is accepted, the index
     * becomes 1 and the method returns. onDescriptorWrite then handles the second item.
     */
    @android.annotation.SuppressLint("MissingPermission")
    private void enableNextNotify(BluetoothGatt gatt) {
        BleClientEventCallback cb = mCallback;
        // With no notifiable items given, the varargs array is empty and the loop does nothing.
        while (mNotifyIndex < mNotifiableItems.length) {
            NotifiableItem item = mNotifiableItems[mNotifyIndex++];
            // check service
            BluetoothGattService gattService = gatt.getService(item.uuidService);
            if (gattService == null) {
                log("tryEnableNotify service not found: " + item.uuidService);
                return;
            }
            // check characteristic
            BluetoothGattCharacteristic gattChar = gattService.getCharacteristic(item.uuidCharacteristic);
            if (gattChar == null) {
                log("tryEnableNotify characteristic not found: " + item.uuidCharacteristic);
                return;
            }
            // enable characteristic notification
            boolean ret = gatt.setCharacteristicNotification(gattChar, true);
            log("tryEnableNotify setCharacteristicNotification ret: " + ret);
            // onNotifyEnabled fires once the local notification flag is set, before the remote
            // descriptor write is sent or confirmed.
            if (ret && cb != null) cb.onNotifyEnabled(mDevice, item);
            BluetoothGattDescriptor gattDes = gattChar.getDescriptor(item.uuidDescriptor);
            if (gattDes == null) {
                log("tryEnableNotify descriptor not found: " + item.uuidDescriptor);
                return;
            }
            gattDes.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            ret = gatt.writeDescriptor(gattDes);
            log("tryEnableNotify writeDescriptor ret: " + ret);
            // The next item waits for onDescriptorWrite.
            if (ret) return;
        }
    }

    // endregion

    // region public methods

    @android.annotation.SuppressLint("MissingPermission")
    public synchronized boolean readCharacteristic(UUID uuidService, UUID uuidChar) {
        // mGatt is copied once, so a disconnect that sets it to null during this call cannot
        // affect the rest of it. A true result only means that the read was queued.
        BluetoothGatt gatt = mGatt;
        if (gatt == null) return false;
        BluetoothGattService gattService = gatt.getService(uuidService);
        if (gattService == null) {
            log("readCharacteristic service not found: " + uuidService);
            return false;
        }
        BluetoothGattCharacteristic gattChar = gattService.getCharacteristic(uuidChar);
        if (gattChar == null) {
            log("readCharacteristic characteristic not found: " + uuidChar);
            return false;
        }
        return gatt.readCharacteristic(gattChar); // will call onCharacteristicRead when result back
    }

    /**
     * Reflects only whether the last reported state was CONNECTED and release() has not run since.
     */
    public synchronized boolean isConnected() {
        return mGatt != null;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    @android.annotation.SuppressLint("MissingPermission")
    public synchronized void release() {
        log("release: " + BluetoothDeviceUtil.getDeviceAddress(mDevice, true));
        // The handle is closed even while still connecting or already disconnected.
        BluetoothGatt gatt = mGattHandle;
        // Closing the handle ends this client's registration, including any pending autoConnect
        // attempt. Clearing mGatt makes isConnected, readCharacteristic and writeCharacteristic
        // report a disconnected state at once.
        if (gatt != null) {
            gatt.close();
            mGattHandle = null;
        }
        mGatt = null;
    }

    @android.annotation.SuppressLint("MissingPermission")
    public synchronized boolean writeCharacteristic(UUID uuidService, UUID uuidChar, byte[] data) {
        BluetoothGatt gatt = mGatt;
        if (gatt == null) return false;
        BluetoothGattService gattService = gatt.getService(uuidService);
        if (gattService == null) {
            log("writeCharacteristic service not found: " + uuidService);
            return false;
        }
        BluetoothGattCharacteristic gattChar = gattService.getCharacteristic(uuidChar);
        if (gattChar == null) {
            log("writeCharacteristic characteristic not found: " + uuidChar);
            return false;
        }
        // The data is stored on the characteristic object before the write is queued. The outcome
        // comes back through onCharacteristicWrite, and false means that no write was started.
        gattChar.setValue(data);
        boolean ret = gatt.writeCharacteristic(gattChar);
        return ret;
    }

    // endregion


    @Override
    public String getLogTag() {
        return "BleClient";
    }

    /**
     * Turns a BluetoothProfile state into its constant name for logging. Unknown values are logged
     * as their number.
     */
    private String gattSate2String(int state) {
        switch (state) {
            case BluetoothProfile.STATE_CONNECTED:
                return "STATE_CONNECTED";
            case BluetoothProfile.STATE_CONNECTING:
                return "STATE_CONNECTING";
            case BluetoothProfile.STATE_DISCONNECTED:
                return "STATE_DISCONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "STATE_DISCONNECTING";
            default:
                return String.valueOf(state);
        }
    }

    // region notifiable item

    public static class NotifiableItem {
        /**
         * Describes one notification to enable. The service and characteristic UUIDs locate it,
         * and the descriptor is the one written with ENABLE_NOTIFICATION_VALUE.
         */
        public final UUID uuidService;
        public final UUID uuidCharacteristic;
        public final UUID uuidDescriptor;

        public NotifiableItem(UUID serviceUuid, UUID characteristicUuid, UUID descUuid) {
            uuidService = serviceUuid;
            uuidCharacteristic = characteristicUuid;
            uuidDescriptor = descUuid;
        }
    }

    // endregion


    // region callback

    public interface BleClientEventCallback {

        /**
         * newState is the raw BluetoothProfile constant, passed for every reported change and not
         * only for connect and disconnect.
         */
        void onConnectionStateChanged(BluetoothDevice device, int newState);

        void onServiceDiscovered(BluetoothDevice device);

        void onNotifyEnabled(BluetoothDevice device, NotifiableItem item);

        /**
         * value holds the bytes delivered by a read that was started through readCharacteristic.
         */
        void onCharacteristicRead(BluetoothDevice device, UUID charUuid, byte[] value);

        void onCharacteristicWrite(BluetoothDevice device, UUID charUuid, byte[] value, boolean writeOK);

        void onCharacteristicChanged(BluetoothDevice device, UUID charUuid, byte[] value);

    }

    // endregion
}
