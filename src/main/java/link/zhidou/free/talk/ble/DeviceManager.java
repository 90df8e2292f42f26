/*
 * Keeps one Bluetooth LE talkie-style device connected and turns its GATT traffic into binder
 * notifications. All searching and connecting runs as messages on a private HandlerThread.
 * MSG_SEARCH_BLE_DEVICE picks a bonded device whose name matches DEVICE_NAMES_BLE,
 * MSG_CONNECT_GATT opens or reuses a GATT link, and a 10-second MSG_CONNECT_GATT_TIMEOUT falls
 * back to searching again. The GATT callback and the broadcast receiver feed the same loop by
 * scheduling those messages after connects, disconnects, adapter changes and unbonding. mBltGatt,
 * mBleDevice and mIsGattServiceFounded are the state shared by all three, and isDeviceConnected()
 * derives the connected state from the first and last.
 */
package link.zhidou.free.talk.ble;

import android.Manifest;
import android.annotation.SuppressLint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdlibrary.process.ProcessUtil;

/**
 * MissingPermission lint is suppressed for the whole class; the battery read in
 * MSG_REFRESH_BATTERY is the one place that checks BLUETOOTH_CONNECT at run time.
 */
@SuppressLint("MissingPermission")
public class DeviceManager {

    /**
     * Application context, so no Activity is held; it stays null when the constructor runs outside
     * the host process.
     */
    private Context mCxt = null;
    /**
     * Receives every connect, disconnect, key, battery and message notification; release() sets it
     * to null.
     */
    private DeviceCtrlService.DeviceCtrlServiceBinder mBinder = null;

    private BluetoothAdapter mBltAdapter = null;
    /**
     * Device picked by the search or by the receiver; connectGatt() opens GATT to it, and
     * closeGatt() clears it.
     */
    private BluetoothDevice mBleDevice;
    private MBltStateReceiver mBltStateReceiver = null;
    private ClipboardManager mClipboardManager;

    private HandlerThread mWorkThread = null;
    private Handler mWorkHandler = null;
    /**
     * Delay in milliseconds before each re-search, 5 seconds.
     */
    private final int SEARCH_INTERVAL = 5 * 1000;
    /**
     * Message codes for the work handler; handleMessage drops queued copies of a code before
     * running it, so repeated requests collapse into one.
     */
    private final int MSG_SEARCH_BLE_DEVICE = 1;
    private final int MSG_CONNECT_GATT = 2;
    private final int MSG_CONNECT_GATT_TIMEOUT = 3;
    private static final int MSG_REFRESH_BATTERY = 10;

    public final static String CLIP_NAME = "FreeTalkTranslation";

    /**
     * Matched as case-insensitive substrings of the device name, so a device named "My Smart Voice
     * 2" counts.
     */
    public final static List<String> DEVICE_NAMES_BLE = Arrays.asList("Smart voice", "Wonder talkie", "P72 Speak");

    public static final String TYPE_TALKIE = "talkie";       //对讲机

    /**
     * Service, characteristic and descriptor on which notifications are enabled after discovery;
     * the sleep commands also write this characteristic.
     */
    public final static String UUID_SERVICE = "";

    public final static String UUID_CHARACTERISTIC = "";
    public final static String UUID_DESCRIPTOR = "";

    //ota service
    public final static String UUID_OTA_SERVICE = "";
    //ota characteristic
    public final static String UUID_OTA_CHARACTERISTIC = "";

    /**
     * Service and characteristic read for the battery level and written by setTransDone.
     */
    public final static String UUID_SERVICE_WONDER = "";
    public final static String UUID_CHARACTERISTIC_WONDER = "";

    /**
     * Becomes true when the notification descriptor write is accepted, or when a key-down frame
     * forces it; isDeviceConnected() needs it.
     */
    private boolean mIsGattServiceFounded = false;
    /**
     * Seeded with the current time; used by getTransDoneData.
     */
    private final Random mRandom = new Random(System.currentTimeMillis());

    /**
     * Does nothing outside the host process, leaving every field null.
     */
    public DeviceManager(Context context, DeviceCtrlService.DeviceCtrlServiceBinder binder) {
        if (!ProcessUtil.isHostProcess(context)) {
            return;
        }
        mCxt = context.getApplicationContext();
        mBinder = binder;
        mBltAdapter = BluetoothAdapter.getDefaultAdapter();
        mClipboardManager = (ClipboardManager) mCxt.getSystemService(Context.CLIPBOARD_SERVICE);
        mBltStateReceiver = new MBltStateReceiver();
        // Adapter on/off, ACL link, bond and profile connection broadcasts all land in
        // MBltStateReceiver.
        ReceiverCompat.registerReceiver(mCxt, mBltStateReceiver,
                BluetoothAdapter.ACTION_STATE_CHANGED,
                BluetoothDevice.ACTION_ACL_CONNECTED,
                BluetoothDevice.ACTION_ACL_DISCONNECTED,
                BluetoothDevice.ACTION_BOND_STATE_CHANGED,
                BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        mWorkThread = new HandlerThread("BltDeviceMgrWorkThread");
        mWorkThread.start();
        // Every WorkCallback message, including each delayed retry scheduled by the callbacks,
        // runs in order on this one thread.
        mWorkHandler = new Handler(mWorkThread.getLooper(), new WorkCallback());
        // The first search starts right away when the adapter is on; otherwise the binder hears
        // that no device is found and nothing is scheduled until the STATE_ON broadcast.
        if (mBltAdapter != null && mBltAdapter.isEnabled() && ProcessUtil.isHostProcess(mCxt)) {
            mWorkHandler.sendEmptyMessage(MSG_SEARCH_BLE_DEVICE);
        } else if (ProcessUtil.isHostProcess(mCxt)) {
            log("Bluetooth is not enabled!");
            mBinder.notifyDeviceNotFound();
        }

    }

    /**
     * Current GATT client; non-null from connectGatt() until closeGatt(), and the key-down path
     * can also adopt the callback's gatt.
     */
    private BluetoothGatt mBltGatt;
    /**
     * Shared by every connectGatt() call; each path that gives up closes the link or leaves it,
     * then schedules a new search 5 seconds later.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Services must be discovered before any characteristic can be used; if discovery
            // cannot even start, the link is dropped and searching resumes.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                boolean ret = gatt.discoverServices();
                log("onConnectionStateChange STATE_CONNECTED ret=" + ret);
                if (!ret) {
                    closeGatt();
                    mWorkHandler.sendEmptyMessageDelayed(MSG_SEARCH_BLE_DEVICE, SEARCH_INTERVAL);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The binder hears of the loss only if it had counted as connected; mBltGatt is
                // kept, so the next connectGatt() can reconnect it by address.
                log("onConnectionStateChange STATE_DISCONNECTED");
                if (isDeviceConnected()) {
                    log("onConnectionStateChange notifyDeviceDisConnected");
                    mBinder.notifyDeviceDisConnected();
                }
                mIsGattServiceFounded = false;
                mWorkHandler.sendEmptyMessageDelayed(MSG_SEARCH_BLE_DEVICE, SEARCH_INTERVAL);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Discovery finished, so the pending 10-second connect timeout is cancelled.
            mWorkHandler.removeMessages(MSG_CONNECT_GATT_TIMEOUT);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                log("onServicesDiscovered GATT_SUCCESS");
                // Lists every service and characteristic in the log only.
                List<BluetoothGattService> serviceList = mBltGatt.getServices();
                for (BluetoothGattService s : serviceList) {
                    log("onServicesDiscovered service : " + s.getUuid());
                    List<BluetoothGattCharacteristic> characteristicList = s.getCharacteristics();
                    for (BluetoothGattCharacteristic c : characteristicList) {
                        log("onServicesDiscovered characteristic : " + c.getUuid() + ", property: " + c.getProperties());
                    }
                }
                // Turns on notifications for the main characteristic locally and on the device by
                // writing ENABLE_NOTIFICATION_VALUE to its descriptor; the write being started
                // counts as connected.
                BluetoothGattCharacteristic characteristic = mBltGatt.getService(UUID.fromString(UUID_SERVICE)).getCharacteristic(UUID.fromString(UUID_CHARACTERISTIC));
                mBltGatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(UUID_DESCRIPTOR));
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                boolean ret = mBltGatt.writeDescriptor(descriptor);
                mIsGattServiceFounded = ret;
                // Battery polling starts 2 seconds later whether or not the descriptor write was
                // accepted.
                mWorkHandler.sendEmptyMessageDelayed(MSG_REFRESH_BATTERY, 2 * 1000);
                if (ret) {
                    log("onServicesDiscovered notifyDeviceConnected");
                    mBinder.notifyDeviceConnected(TYPE_TALKIE, gatt.getDevice());
                    return;
                }
            }

            // Failed discovery or a refused descriptor write ends here: the link is closed and
            // searching resumes.
            log("onServicesDiscovered status=" + status);
            if (isDeviceConnected()) {
                log("onServicesDiscovered notifyDeviceDisConnected");
                mBinder.notifyDeviceDisConnected();
            }
            closeGatt();
            mWorkHandler.sendEmptyMessageDelayed(MSG_SEARCH_BLE_DEVICE, SEARCH_INTERVAL);
        }

        // Only the battery characteristic is handled; its first byte is read as an unsigned value
        // 0..255, cached under "ELECTRICITY" and passed to the binder.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            if (characteristic.getUuid().toString().equalsIgnoreCase(UUID_CHARACTERISTIC_WONDER)) {

                int value = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

                log("onCharacteristicRead -- 电量：" + value);
                SPUtils.putInt(mCxt, "ELECTRICITY", value);
                mBinder.notifyDeviceBatteryChanged(value);

            }
        }

        // Any completed write, from a sleep command, the version query or setTransDone, is
        // followed by a battery read and by enabling notifications on the battery characteristic.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            BluetoothGattService service = gatt.getService(UUID.fromString(UUID_SERVICE_WONDER));
            BluetoothGattCharacteristic toBeRead = service.getCharacteristic(UUID.fromString(UUID_CHARACTERISTIC_WONDER));
            gatt.readCharacteristic(toBeRead);
            gatt.setCharacteristicNotification(toBeRead, true);

        }

        // Every notified value goes to the binder; frames of at least 8 bytes starting with 8 are
        // also checked as key events.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] values = characteristic.getValue();
            // A frame starting 0xad cancels the delayed empty message posted by
            // getCurrentDeviceVersion, so the binder gets this frame instead of the fallback.
            if (values.length > 1 && values[0] == (byte) 0xad) {
                mWorkHandler.removeCallbacks(notifyDefaultVersion);
            }
            mBinder.notifyDeviceMessage(values);

            log("onCharacteristicChanged --> values: " + byte2HexStr(values));
            // Check byte: the XOR of bytes 1 to 4 goes into TypeCheck with bytes 5 and 6 and must
            // equal byte 7. Example 08 01 00 00 00 01 02 56: crc8 = 1, 1 + 2 = 3, 3 ^ 1 = 2,
            // NRZI(2) = 0x56, so the frame passes and byte 1 = 0x01 means key down.
            if (values.length >= 8 && 8 == values[0]) {
                byte crc8 = values[1];
                for (int ii = 0; ii < 3; ii++) {
                    crc8 = (byte) (crc8 ^ values[2 + ii]);
                }
                byte value = TypeCheck(values[5], values[6], crc8);
                if (value == values[7]) {
                    if (0x01 == values[1]) {
                        log("onCharacteristicChanged --> keyDown");
                        // A key press shows the link works even if the state says otherwise, so
                        // the state is repaired and the binder told of the connection before the
                        // key event.
                        if (!isDeviceConnected()) {
                            if (mBltGatt == null) {
                                log("onCharacteristicChanged --> keyDown state error correct -- mBltGatt is null ");
                                mBltGatt = gatt;
                            }
                            if (!mIsGattServiceFounded) {
                                log("onCharacteristicChanged --> keyDown state error correct -- mIsGattServiceFounded is false ");
                                mIsGattServiceFounded = true;
                            }
                            mBinder.notifyDeviceConnected(TYPE_TALKIE, gatt.getDevice());
                        }
                        // Each key down also writes to the main characteristic through
                        // setSleep60().
                        setSleep60();
                        mBinder.notifyDeviceKeyDown(DeviceConsts.KeyConsts.keyCodeA());
                    } else
                    if (0x02 == values[1]) {
                        log("onCharacteristicChanged --> keyUp");
                        mBinder.notifyDeviceKeyUp(DeviceConsts.KeyConsts.keyCodeA());
                    }
                }
            }
        }
    };

    /**
     * Returns true, after telling the binder no device is found, when the adapter is missing or
     * off; callers then schedule nothing, leaving the STATE_ON broadcast to restart the search.
     */
    private boolean handleBluetoothState() {
        if (mBltAdapter == null || !mBltAdapter.isEnabled()) {
            log("handleBluetoothState Bluetooth is not enabled!");
            mBinder.notifyDeviceNotFound();
            return true;
        }
        return false;
    }

    /**
     * Reads only bonded devices, not a radio scan. Among those whose name contains a
     * DEVICE_NAMES_BLE entry, preferConnectedDevice keeps the earlier choice unless only the new
     * one has a live link. The device passed in is the first choice, so with no match it comes
     * back unchanged, and the result is null only when it was null or the adapter is off.
     */
    private BluetoothDevice startScanBleDevice(BluetoothDevice device) {
        if (mBltAdapter == null || !mBltAdapter.isEnabled()) {
            return null;
        }
        // 在已配对的设备中查找
        Set<BluetoothDevice> pairedDevices = mBltAdapter.getBondedDevices();
        if (pairedDevices != null && pairedDevices.size() > 0) {
            for (BluetoothDevice pairedDevice : pairedDevices) {
                if (pairedDevice != null && pairedDevice.getName() != null) {
                    for (String deviceName : DEVICE_NAMES_BLE) {
                        if (pairedDevice.getName() != null && pairedDevice.getName().toLowerCase().contains(deviceName.toLowerCase())) {
                            device = preferConnectedDevice(device, pairedDevice);
                            // One matching name is enough; the remaining names are not tried for
                            // this device.
                            break;
                        }
                    }
                }
            }
        }
        return device;
    }

    /**
     * Ends the link and forgets the device and the discovery flag; it can be called with no link
     * open.
     */
    private void closeGatt() {
        log("closeGatt");
        if (mBltGatt != null) {
            mBltGatt.disconnect();
            mBltGatt.close();
        }
        mBltGatt = null;
        mBleDevice = null;
        mIsGattServiceFounded = false;
    }

    /**
     * Opens GATT to mBleDevice, reusing mBltGatt when it points to the same address; each started
     * attempt arms a 10-second timeout. handleMessage only calls it with mBleDevice set.
     */
    private void connectGatt() {
        log("connectGatt");
        if (mBltGatt != null) {
            if (isDeviceConnected()) {
                log("connectGatt skip");
                return;
            }
            // A pending timeout means an attempt is still running, so no second one is started.
            if (mWorkHandler.hasMessages(MSG_CONNECT_GATT_TIMEOUT)) {
                log("connectGatt wait for timeout");
                return;
            }
            // Same device: reconnect the existing client instead of opening a new one; if
            // connect() is refused the client is closed and replaced below.
            if (mBltGatt.getDevice().getAddress().equals(mBleDevice.getAddress())) {
                boolean ret = mBltGatt.connect();
                if (ret) {
                    log("connectGatt mBltGatt.connect()");
                    mWorkHandler.sendEmptyMessageDelayed(MSG_CONNECT_GATT_TIMEOUT, 10 * 1000);
                    return;
                }
            }
            // closeGatt forgets the device, so it is kept to connect to it below.
            BluetoothDevice device = mBleDevice;
            closeGatt();
            mBleDevice = device;
        }
        if (mBleDevice == null) {
            log("connectGatt mBleDevice is null");
            return;
        }

        log("connectGatt mBleDevice.connectGatt(...)");
        // autoConnect is false, asking for a direct connection rather than a background one; from
        // Android M the LE transport is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBltGatt = mBleDevice.connectGatt(mCxt, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mBltGatt = mBleDevice.connectGatt(mCxt, false, mGattCallback);
        }
        mWorkHandler.sendEmptyMessageDelayed(MSG_CONNECT_GATT_TIMEOUT, 10 * 1000);
    }

    /**
     * Turns system Bluetooth broadcasts into the same message loop: matching devices that link up
     * get MSG_CONNECT_GATT, and loss of the adapter, the link or the bond of the current device
     * clears the state and, except for adapter off, schedules a search.
     */
    public class MBltStateReceiver extends BroadcastReceiver {

        private MBltStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                log("MBltStateReceiver ACTION_STATE_CHANGED state=" + state);
                // Adapter off: GATT is closed without a rescan; STATE_ON later schedules the
                // search.
                if (state == BluetoothAdapter.STATE_OFF) {
                    MApp.isBluetoothStateOn = false;
                    if (isDeviceConnected()) {
                        mBinder.notifyDeviceDisConnected();
                    }
                    closeGatt();
                } else if (state == BluetoothAdapter.STATE_ON) {
                    MApp.isBluetoothStateOn = true;
                    mWorkHandler.sendEmptyMessageDelayed(MSG_SEARCH_BLE_DEVICE, SEARCH_INTERVAL);
                }
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // Filtered by device name; a matching device connecting while nothing counts as
                // connected becomes the target and is connected at once.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                log("MBltStateReceiver ACTION_CONNECTION_STATE_CHANGED state=" + state + ",name=" + device.getName());
                if (device.getName() != null) {
                    for (String deviceName : DEVICE_NAMES_BLE) {
                        if (device.getName().toLowerCase().contains(deviceName.toLowerCase())) {
                            if (state == BluetoothAdapter.STATE_CONNECTED && !isDeviceConnected()) {
                                mBleDevice = device;
                                mWorkHandler.sendEmptyMessage(MSG_CONNECT_GATT);
                            } else if (state == BluetoothAdapter.STATE_DISCONNECTED && mBltGatt != null && mBltGatt.getDevice().getAddress().equals(device.getAddress())) {
                                if (isDeviceConnected()) {
                                    log("MBltStateReceiver ACTION_CONNECTION_STATE_CHANGED notifyDeviceDisConnected");
                                    mBinder.notifyDeviceDisConnected();
                                    closeGatt();
                                }
                                mIsGattServiceFounded = false;
                                mWorkHandler.sendEmptyMessageDelayed(MSG_SEARCH_BLE_DEVICE, SEARCH_INTERVAL);
                            }
                            break;
                        }
                    }
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                // A link from a matching device selects it and connects at once; connectGatt()
                // skips the attempt while the current link counts as connected.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                log("MBltStateReceiver ACTION_ACL_CONNECTED deviceName = " + device.getName() + ", isConnected = " + isDeviceConnected());
                if (device.getName() != null) {
                    for (String deviceName : DEVICE_NAMES_BLE) {
                        if (device.getName().toLowerCase().contains(deviceName.toLowerCase())) {
                            mBleDevice = device;
                            mWorkHandler.sendEmptyMessage(MSG_CONNECT_GATT);
                            break;
                        }
                    }
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // Only a drop of the device behind mBltGatt matters; links of other devices are
                // ignored.
                if (mBltGatt != null) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    log("MBltStateReceiver ACTION_ACL_DISCONNECTED deviceAddress = " + device.getAddress() + ", mBltGattDeviceAddress = " + mBltGatt.getDevice().getAddress());
                    if (device.getAddress().equals(mBltGatt.getDevice().getAddress())) {
                        if (isDeviceConnected()) {
                            log("MBltStateReceiver ACTION_ACL_DISCONNECTED notifyDeviceDisConnected");
                            mBinder.notifyDeviceDisConnected();
                            closeGatt();
                        }
                        mIsGattServiceFounded = false;
                        mWorkHandler.sendEmptyMessageDelayed(MSG_SEARCH_BLE_DEVICE, SEARCH_INTERVAL);
                    }
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // Losing the bond (BOND_NONE) of the current device closes GATT, since that device
                // will no longer be in the bonded list the search reads.
                if (mBltGatt != null) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                    log("MBltStateReceiver ACTION_BOND_STATE_CHANGED bondState = " + bondState + "deviceAddress = " + device.getAddress() + ", mBltGattDeviceAddress = " + mBltGatt.getDevice().getAddress());
                    if (device.getAddress().equals(mBltGatt.getDevice().getAddress())) {
                        if (bondState == BluetoothDevice.BOND_NONE) {
                            if (isDeviceConnected()) {
                                log("MBltStateReceiver ACTION_BOND_STATE_CHANGED notifyDeviceDisConnected");
                                mBinder.notifyDeviceDisConnected();
                            }
                            closeGatt();
                            mWorkHandler.sendEmptyMessageDelayed(MSG_SEARCH_BLE_DEVICE, SEARCH_INTERVAL);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each work message is handled here and reported as consumed by returning true.
     */
    public class WorkCallback implements Handler.Callback {

        private WorkCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Drops queued copies of this code first; three delayed searches scheduled by
            // different callbacks run once.
            mWorkHandler.removeMessages(msg.what);
            switch (msg.what) {
                case MSG_SEARCH_BLE_DEVICE:
                    log("handleMessage MSG_SEARCH_BLE_DEVICE");
                    if (!handleBluetoothState()) {
                        // Passing the current device lets the search keep it when several bonded
                        // devices match.
                        mBleDevice = startScanBleDevice(mBleDevice);
                        if (mBleDevice == null) {
                            mWorkHandler.sendEmptyMessageDelayed(MSG_SEARCH_BLE_DEVICE, SEARCH_INTERVAL);
                        } else {
                            mWorkHandler.sendEmptyMessage(MSG_CONNECT_GATT);
                        }
                    }
                    break;
                case MSG_CONNECT_GATT:
                    log("handleMessage MSG_CONNECT_GATT");
                    if (!handleBluetoothState()) {
                        if (mBleDevice == null) {
                            mWorkHandler.sendEmptyMessageDelayed(MSG_SEARCH_BLE_DEVICE, SEARCH_INTERVAL);
                        } else {
                            connectGatt();
                        }
                    }
                    break;
                // No discovery within 10 seconds: a search 5 seconds later retries through
                // connectGatt(), which reuses mBltGatt for the same address.
                case MSG_CONNECT_GATT_TIMEOUT:
                    log("handleMessage MSG_CONNECT_GATT_TIMEOUT");
                    mWorkHandler.sendEmptyMessageDelayed(MSG_SEARCH_BLE_DEVICE, SEARCH_INTERVAL);
                    break;

                // Reads the battery characteristic every 60 seconds while mBltGatt exists; the
                // chain stops when mBltGatt is null or the service or characteristic is missing.
                // On Android S and later the read is skipped without BLUETOOTH_CONNECT, but
                // polling continues.
                case MSG_REFRESH_BATTERY:
                    log("handleMessage MSG_REFRESH_BATTERY");
                    if (mBltGatt != null) {
                        mWorkHandler.removeMessages(MSG_REFRESH_BATTERY);
                        BluetoothGattService service = mBltGatt.getService(UUID.fromString(UUID_SERVICE_WONDER));
                        if (service != null) {
                            BluetoothGattCharacteristic toBeRead = service.getCharacteristic(UUID.fromString(UUID_CHARACTERISTIC_WONDER));
                            if (toBeRead != null) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                                        ContextCompat.checkSelfPermission(mCxt, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                    mBltGatt.readCharacteristic(toBeRead);
                                }
                                mWorkHandler.sendEmptyMessageDelayed(MSG_REFRESH_BATTERY, 1000 * 60);
                            }
                        }
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Order matters: GATT is closed while mBinder and mCxt are still set, and the handler is
     * cleared before its thread quits, which also drops a pending notifyDefaultVersion.
     */
    public void release() {
        closeGatt();
        ReceiverCompat.unregisterReceiver(mCxt, mBltStateReceiver);
        mBinder = null;
        mCxt = null;
        mBltStateReceiver = null;
        mWorkHandler.removeCallbacksAndMessages(null);
        mWorkThread.quit();
    }

    /**
     * Counts as connected only after notifications were enabled, not merely when the link is up.
     */
    public boolean isDeviceConnected() {
        return mBltGatt != null && mIsGattServiceFounded;
    }


    /**
     * 获取NRZI码编码
     */
    private static byte getNrzi(byte data) {

        // NRZI-style encoding from the top bit down with a starting level of 1: a 1 bit keeps the
        // previous output bit and a 0 bit flips it. Examples: 0xFF gives 0xFF, and 0x00 gives
        // 0x55, alternating 0,1,0,1 from the top.
        byte ret = 0;

        int preBitValue = 1;

        byte bitIndex = 0;

        byte bitValue = 0;

        for (int jj = 0; jj < 8; jj++) {

            bitIndex = (byte) (1 << (7 - jj));

            // Tests the current top bit; the shift at the end of the loop brings the next bit up.
            if ((data & 0x80) == 0x80) {                   // bit == 1    保持上一位

                bitValue = (byte) (preBitValue == 1 ? 1 : 0);

            } else {                                        // bit == 0    翻转

                bitValue = (byte) (preBitValue == 1 ? 0 : 1);
            }

            if (bitValue == 1) {

                ret |= bitIndex;

                preBitValue = 1;

            } else {

                ret &= (~bitIndex);

                preBitValue = 0;
            }

            data <<= 1;
        }
        return ret;
    }


    /**
     * Returns the non-null one if either is null; with both present the candidate wins only when
     * it has a live link and current does not, and every other case keeps current.
     */
    private BluetoothDevice preferConnectedDevice(BluetoothDevice current, BluetoothDevice candidate) {
        if (current == null) {
            return candidate;
        }
        if (candidate == null) {
            return current;
        }
        try {
            boolean isCurrentConnected = isDeviceConnected(current);
            boolean isCandidateConnected = isDeviceConnected(candidate);
            if (isCurrentConnected && !isCandidateConnected) {
                return current;
            }
            if (!isCurrentConnected && isCandidateConnected) {
                return candidate;
            }
        } catch (Exception ignore) {
            return current;
        }
        return current;
    }

    /**
     * Calls BluetoothDevice.isConnected() through reflection; any failure, including the method
     * not being found, reads as not connected.
     */
    private boolean isDeviceConnected(BluetoothDevice device) {
        try {
            Method method = BluetoothDevice.class.getDeclaredMethod("isConnected");
            return (boolean) method.invoke(device);
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Check byte for key frames: the sum of the two bytes wraps to 8 bits, is XORed with crc and
     * NRZI-encoded. Example first 1, second 2, crc 3: 3 ^ 3 = 0, and NRZI gives 0x55.
     */
    private static byte TypeCheck(byte first, byte second, byte crc) {

        byte sum = (byte) (first + second);

        sum = (byte) (sum ^ crc);

        return getNrzi(sum);
    }

    /**
     * Needs mBltGatt to be non-null, so callers check isDeviceConnected() first.
     */
    public final BluetoothDevice getConnectedDevice() {
        return mBltGatt.getDevice();
    }

    /**
     * Copies the text to the clipboard, then writes getTransDoneData() to the battery
     * characteristic; when that write completes, onCharacteristicWrite triggers a battery read.
     * With no link or empty text only debug builds copy to the clipboard and nothing is written.
     */
    public void setTransDone(String text) {
        log("setTransDone " + text);

        if (mBltGatt == null || TextUtils.isEmpty(text)) {
            if (DeviceInfos.isDebug()) {
                ClipData clip = ClipData.newPlainText(CLIP_NAME, text);
                mClipboardManager.setPrimaryClip(clip);
                log("setTransDone --> isDebug mode just to clipboard!");
            } else {
                log("setTransDone --> failed");
            }
            return;
        }
        // 复制到剪贴板
        ClipData clip = ClipData.newPlainText(CLIP_NAME, text);
        mClipboardManager.setPrimaryClip(clip);

        BluetoothGattService service = mBltGatt.getService(UUID.fromString(UUID_SERVICE_WONDER));
        if (service == null) {
            log("setTransDone --> failed service = null");
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(UUID_CHARACTERISTIC_WONDER));
        if (characteristic == null) {
            log("setTransDone --> failed characteristic = null");
            return;
        }
        byte[] train = getTransDoneData();
        characteristic.setValue(train);
        boolean ret = mBltGatt.writeCharacteristic(characteristic);
        log("setTransDone --> result : " + ret);
    }

    private byte[] getTransDoneData() {

        byte[] flagInfo = new byte[]{};

        flagInfo[5] = (byte) mRandom.nextInt(0x10);

        flagInfo[6] = (byte) mRandom.nextInt(0x10);

        // Since + binds tighter than ^, this is the NRZI of (byte 5 + byte 6) XOR 3, the same rule
        // TypeCheck applies with a crc of 3.
        flagInfo[7] = getNrzi((byte) (flagInfo[5] + flagInfo[6] ^ 3));

        return flagInfo;
    }


    /**
     * Uses the same service, characteristic and value as setSleep60; its completion also triggers
     * a battery read.
     */
    public void setSleep10() {
        log("setSleep10");

        if (mBltGatt == null) {
            log("setSleep10 --> mBltGatt = null");
            return;
        }

        BluetoothGattService service = mBltGatt.getService(UUID.fromString(UUID_SERVICE));
        if (service == null) {
            log("setSleep10 --> failed service = null");
            return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(UUID_CHARACTERISTIC));
        if (characteristic == null) {
            log("setSleep10 --> failed characteristic = null");
            return;
        }

        characteristic.setValue("".getBytes());
        boolean ret = mBltGatt.writeCharacteristic(characteristic);
        log("setSleep10 --> result : " + ret);
    }

    /**
     * Besides outside callers, every valid key-down frame calls this.
     */
    public void setSleep60() {
        log("setSleep60");

        if (mBltGatt == null) {
            log("setSleep60 --> mBltGatt = null");
            return;
        }

        BluetoothGattService service = mBltGatt.getService(UUID.fromString(UUID_SERVICE));
        if (service == null) {
            log("setSleep60 --> failed service = null");
            return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(UUID_CHARACTERISTIC));
        if (characteristic == null) {
            log("setSleep60 --> failed characteristic = null");
            return;
        }

        characteristic.setValue("".getBytes());
        boolean ret = mBltGatt.writeCharacteristic(characteristic);
        log("setSleep60 --> result : " + ret);
    }

    /**
     * Fallback reply for getCurrentDeviceVersion: an empty message to the binder when no 0xad
     * frame arrives within 2 seconds.
     */
    private final Runnable notifyDefaultVersion = new Runnable() {
        @Override
        public void run() {
            mBinder.notifyDeviceMessage(new byte[]{});
        }
    };

    /**
     * Writes to the OTA characteristic to ask for the version. When the OTA service is missing the
     * binder gets the empty message at once; after a write attempt it gets either the device's
     * 0xad frame or the empty fallback 2 seconds later.
     */
    public void getCurrentDeviceVersion() {
        log("getCurrentDeviceVersion");

        if (mBltGatt == null) {
            log("getCurrentDeviceVersion --> mBltGatt = null");
            return;
        }

        if (mBltGatt.getService(UUID.fromString(UUID_OTA_SERVICE)) == null) {
            log("getCurrentDeviceVersion --> failed ota service = null");
            mBinder.notifyDeviceMessage(new byte[]{});
            return;
        }

        BluetoothGattService service = mBltGatt.getService(UUID.fromString(UUID_OTA_SERVICE));
        if (service == null) {
            log("getCurrentDeviceVersion --> failed service = null");
            return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(UUID_OTA_CHARACTERISTIC));
        if (characteristic == null) {
            log("getCurrentDeviceVersion --> failed characteristic = null");
            return;
        }

        characteristic.setValue("".getBytes());
        boolean ret = mBltGatt.writeCharacteristic(characteristic);
        log("getCurrentDeviceVersion --> result : " + ret);
        mWorkHandler.postDelayed(notifyDefaultVersion, 2000);
    }


    /**
     * Each byte goes through Integer.toHexString, which sign-extends, so 0x08 prints "8" and 0xad
     * prints "ffffffad"; null gives an empty result.
     */
    public static String byte2HexStr(byte[] bArr) {
        if (bArr == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bArr) {
            builder.append(Integer.toHexString(b)).append(" ");
        }
        return builder.toString();
    }

    public void log(String log) {
        LogUtils.d("", String.format(Locale.getDefault(), "", this.getClass().getSimpleName(), log));
    }
}
