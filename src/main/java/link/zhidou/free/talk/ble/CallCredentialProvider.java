/*
 * Builds translation-engine credentials for the one connected device of type "talkie", as a lazily
 * created singleton. provide asks MApp's device delegate for that device and turns its Bluetooth
 * address into a key with Util.mac2Sn. It reads the stored token for that key from DataManager and
 * pairs it with the app id from SecretProvider. The Application context is found by reflection in
 * the private constructor, so callers never pass one. clearAccessToken removes a stored token for
 * the same four device keys that provide accepts.
 */
package link.zhidou.free.talk.ble;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.secret.SecretProvider;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.zdlibrary.log.LogUtils;

public class CallCredentialProvider implements CredentialProvider {
    private static final String TAG = CallCredentialProvider.class.getSimpleName();
    private static CallCredentialProvider INSTANCE;

    private BluetoothDevice currentDevice;

    private String ACCEPTABLE_TYPE = "talkie";

    private Context context;

    // Looks up the running Application through hidden framework classes.
    private static final Application currentApplication() {
        Application app = null;

        try {
            Class atClass = Class.forName("android.app.ActivityThread");
            Method method = atClass.getDeclaredMethod("currentApplication", new Class[0]);
            method.setAccessible(true);
            app = (Application) method.invoke(null, new Object[0]);
        } catch (Exception e) {
            ;
        }

        // Reflection errors are swallowed, so a null from ActivityThread falls through to
        // AppGlobals, and null is returned if both lookups fail.
        if (app != null) {
            return app;
        } else {
            try {
                Class atClass = Class.forName("android.app.AppGlobals");
                Method method = atClass.getDeclaredMethod("getInitialApplication", new Class[0]);
                method.setAccessible(true);
                app = (Application) method.invoke(null, new Object[0]);
            } catch (Exception e) {
                ;
            }

            return app;
        }
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static final CallCredentialProvider get() {
        if (INSTANCE == null) {
            synchronized (CallCredentialProvider.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CallCredentialProvider();
                }
            }
        }

        return INSTANCE;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        currentDevice = bluetoothDevice;
    }

    private CallCredentialProvider() {
        // context may be null if both reflective lookups fail, and every later DataManager call
        // receives it as is.
        Application app = currentApplication();
        context = app;
    }

    public final void clearAccessToken(String dk, String deviceMac) {
        // The literal's equals makes a null dk simply not match, so nothing is cleared.
        if("A9".equals(dk)
                || "BE".equals(dk)
                || "CH".equals(dk)
                || "D6".equals(dk)
        ) {
            DataManager.from(context).clearCallToken(ACCEPTABLE_TYPE, deviceMac);
        }
    }

    @Override
    public Credential provideRtCredential(String deviceKey) {
        return CredentialProvider.super.provideRtCredential(deviceKey);
    }

    @Override
    public Credential provideRttCredential(String deviceKey) {
        return CredentialProvider.super.provideRttCredential(deviceKey);
    }

    @Override
    public DeviceLoginResp getDeviceLoginResp() {
        return MApp.getDeviceDelegate().getDeviceLoginResp();
    }

    @Override
    public Credential provide(String deviceKey) {
        // deviceKey does not choose the device; the connected talkie-type device is used whatever
        // key is passed.
        BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDeviceByType(ACCEPTABLE_TYPE);
        if (device == null) {
            LogUtils.w(TAG, "device is null");
            return null;
        }

        // Any key outside these four, including null, yields null even when a device and a token
        // exist.
        if("A9".equals(deviceKey)
                || "BE".equals(deviceKey)
                || "CH".equals(deviceKey)
                || "D6".equals(deviceKey)
        ) {
            String deviceMac = Util.mac2Sn(device.getAddress());
            // The token is stored under the talkie type plus the converted address, so
            // clearAccessToken must get the same converted form to remove it.
            String token = DataManager.from(context).deviceToken(ACCEPTABLE_TYPE, deviceMac);
            if (TextUtils.isEmpty(token)) {
                LogUtils.w(TAG, "token is null");
                return null;
            }

            Credential credential = new Credential();
            String appId = SecretProvider.getAppId(context);
            credential.setAppId(appId);
            credential.setToken(token);
            // The user id is that converted address, not deviceKey.
            credential.setUserId(deviceMac);
            return credential;
        }
        return null;
    }
}
