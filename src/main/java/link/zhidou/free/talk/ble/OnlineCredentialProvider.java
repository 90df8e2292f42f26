/*
 * Builds translation-engine credentials for the connected "talkie" device from its stored device
 * token. provide finds that device through the app-wide device delegate and turns its Bluetooth
 * address into a serial number. It pairs the token stored under that serial with the app id from
 * SecretProvider. A lazily created singleton holds an Application context, obtained by reflection,
 * which both provide and clearAccessToken hand to DataManager. The RTT and RT credential methods
 * fall through to the interface defaults.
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

/**
 * 对接CredentialProvider实现类
 */

public class OnlineCredentialProvider implements CredentialProvider {

    private static final String TAG = OnlineCredentialProvider.class.getSimpleName();
    /**
     * Shared instance, created on the first call to get().
     */
    private static OnlineCredentialProvider INSTANCE;
    /**
     * Device type key; it selects the connected device and also scopes every token read or cleared
     * in DataManager.
     */
    private String ACCEPTABLE_TYPE = "talkie";
    private Context context;
    private BluetoothDevice currentDevice;

    /**
     * The context is resolved once per instance; if both reflective lookups fail it stays null,
     * and that null is what later DataManager.from(context) calls receive.
     */
    private OnlineCredentialProvider() {

        // 获取Context的方式
        context = currentApplication();

    }

    /**
     * Finds the running Application without a caller-supplied Context. It tries
     * ActivityThread.currentApplication by reflection, then AppGlobals.getInitialApplication.
     * Exceptions from either attempt are swallowed, so the result is null when neither yields an
     * instance.
     */
    private static final Application currentApplication() {

        Application application = null;

        try {
            Class TheClass = Class.forName("android.app.ActivityThread");
            Method currentApplication = TheClass.getDeclaredMethod("currentApplication");
            currentApplication.setAccessible(true);
            application = (Application) currentApplication.invoke(null);
        } catch (Exception e) {

            // Ignore current exception
        }

        // Stop here when the first lookup worked, so the fallback only runs after a failure or a
        // null result.
        if (application != null) return application;

        try {
            Class TheClass = Class.forName("android.app.AppGlobals");
            Method getInitialApplication = TheClass.getDeclaredMethod("getInitialApplication");
            getInitialApplication.setAccessible(true);
            application = (Application) getInitialApplication.invoke(null);
        } catch (Exception e) {

            // Ignoring current exception.
        }

        return application;

    }

    /**
     * Double-checked locking: the outer test skips the class lock once the instance exists, and
     * the inner test keeps two threads that both saw null from each building one.
     */
    public static final OnlineCredentialProvider get() {
        if (INSTANCE == null) {
            synchronized (OnlineCredentialProvider.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OnlineCredentialProvider();
                }
            }
        }

        return INSTANCE;
    }

    @Override
    public DeviceLoginResp getDeviceLoginResp() {
        return MApp.getDeviceDelegate().getDeviceLoginResp();
    }

    @Override
    public Credential provide(String type) {
        // The type argument plays no part in choosing the device; the lookup is always by
        // ACCEPTABLE_TYPE.
        BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDeviceByType(ACCEPTABLE_TYPE);
        // The device check comes before the type gate, so an unsupported type with no device still
        // logs a warning, while an unsupported type with a device returns null silently.
        if (device == null) {
            LogUtils.w(TAG, "device is null");
            return null;
        }

        // 只有在特定翻译类型下，才会提供access token
        if (!"A9".equals(type) && !"BE".equals(type) && !"CH".equals(type) && !"D6".equals(type))
            return null;

        // The serial derived from the MAC address is both the token lookup key and the
        // credential's user id.
        String sn = Util.mac2Sn(device.getAddress());
        String token = DataManager.from(context).deviceToken(ACCEPTABLE_TYPE, sn);
        // A null token and an empty token are treated alike and yield no credential.
        if (TextUtils.isEmpty(token)) {
            LogUtils.w(TAG, "token is null");
            return null;
        }

        // Example: for type "BE" with a connected device and a stored token, the result carries
        // the SecretProvider app id, that token, and the serial as user id.
        Credential credential = new Credential();
        credential.setAppId(SecretProvider.getAppId(context));
        credential.setToken(token);
        credential.setUserId(sn);

        return credential;
    }

    @Override
    public Credential provideRttCredential(String type) {
        return CredentialProvider.super.provideRttCredential(type);
    }

    @Override
    public Credential provideRtCredential(String type) {
        return CredentialProvider.super.provideRtCredential(type);
    }

    /**
     * Same four-type gate as provide; any other type clears nothing. uid is used directly as the
     * token key, so it must equal the serial provide derived for that token to be removed.
     */
    public final void clearAccessToken(String type, String uid) {
        // 只有在特定翻译类型下，才会提供access token
        if (!"A9".equals(type) && !"BE".equals(type) && !"CH".equals(type) && !"D6".equals(type))
            return;
        // clear token by uid
        DataManager.from(context).clearDeviceToken(ACCEPTABLE_TYPE, uid);
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.currentDevice = bluetoothDevice;
    }

}
