/*
 * Builds translation-engine credentials for the connected "talkie" device from its stored RTT
 * token rather than the device token. provide finds the device through the app-wide device
 * delegate and derives a serial number from its Bluetooth address. It looks up the RTT token for
 * that serial and pairs it with the SecretProvider app id. A lazily created singleton keeps a
 * reflectively obtained Application context for DataManager access. clearRttToken is reached
 * through clearAccessToken under the same type gate.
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

public class RttCredentialProvider implements CredentialProvider {

    private static final String TAG = RttCredentialProvider.class.getSimpleName();
    /**
     * Created lazily by get() and shared by all callers.
     */
    private static RttCredentialProvider INSTANCE;
    /**
     * Type key for both the device lookup and the RTT token store; tokens saved under another type
     * are never read here.
     */
    private String ACCEPTABLE_TYPE = "talkie";
    private Context context;
    private BluetoothDevice currentDevice;

    /**
     * Captures the Application once; a null result from the reflective lookup is kept and passed
     * on to DataManager.
     */
    private RttCredentialProvider() {

        // 获取Context的方式
        context = currentApplication();

    }

    /**
     * Calls ActivityThread.currentApplication through reflection and, if that throws or returns
     * null, AppGlobals.getInitialApplication. Every exception is ignored, so callers get null
     * rather than an error when both routes fail.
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
     * The first null check avoids locking after construction; the second, under the class lock,
     * keeps concurrent first callers from creating separate instances.
     */
    public static final RttCredentialProvider get() {
        if (INSTANCE == null) {
            synchronized (RttCredentialProvider.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RttCredentialProvider();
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
        // Device choice depends only on ACCEPTABLE_TYPE, never on the requested type.
        BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDeviceByType(ACCEPTABLE_TYPE);
        if (device == null) {
            LogUtils.w(TAG, "device is null");
            return null;
        }

        // 只有在特定翻译类型下，才会提供access token
        if (!"A9".equals(type) && !"BE".equals(type) && !"CH".equals(type) && !"D6".equals(type))
            return null;

        // The same serial is used as the RTT token key and as the credential's user id.
        String sn = Util.mac2Sn(device.getAddress());
        // Reads rttToken, not deviceToken, so this provider and the device-token one can return
        // different tokens for the same serial.
        String token = DataManager.from(context).rttToken(ACCEPTABLE_TYPE, sn);
        // An empty string counts as absent, exactly like null.
        if (TextUtils.isEmpty(token)) {
            LogUtils.w(TAG, "token is null");
            return null;
        }

        // Example: type "CH", a connected device, and a stored RTT token give a credential whose
        // token is that RTT token and whose user id is the serial.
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
     * For types outside the four accepted codes this returns without touching storage. Only the
     * RTT token keyed by uid under ACCEPTABLE_TYPE is cleared.
     */
    public final void clearAccessToken(String type, String uid) {
        // 只有在特定翻译类型下，才会提供access token
        if (!"A9".equals(type) && !"BE".equals(type) && !"CH".equals(type) && !"D6".equals(type))
            return;
        // clear token by uid
        DataManager.from(context).clearRttToken(ACCEPTABLE_TYPE, uid);
    }


    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.currentDevice = bluetoothDevice;
    }

}
