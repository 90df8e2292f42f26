package link.zhidou.free.talk.base;

import io.agora.rtm.RtmClient;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.InfoBean;
import link.zhidou.appdata.bean.RttTokensBean;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.DeviceDelegate;
import link.zhidou.secret.SecretProvider;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.process.ProcessUtil;
import link.zhidou.zdlibrary.sco.AudioControl;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * <pre>
 *     desc  : 应用入口
 * </pre>
 */
public class MApp extends BaseApp {

    public static final int DEFAULT_TYPE = -1;

    public static final int VIDEO_INVITATION = 1;
    public static final int AUDIO_INVITATION = 2;
    public static final int VIDEO_ROOM = 3;
    public static final int AUDIO_ROOM = 4;
    public static int PAGE_RECORD = DEFAULT_TYPE;
    public static final int VIDEO_PAGE = 1;
    public static final int VOICE_PAGE = 2;
    public static int HOME_PAGE = 0;

    public static InfoBean infoBean;
    public static boolean isRtmLogin;
    public static boolean isSubscribe;
    public static boolean isBluetoothStateOn;
    public static boolean isJoinRtmChannel;
    public static RtmClient rtmClient;
    public static boolean huaweiForeground;
    public static int currentPage;
    public static DeviceLoginResp deviceLoginResp;
    public static String deviceId;
    public static String rtcToken;
    public static RttTokensBean rttTokensBean;

    public static DeviceLoginResp mDeviceLoginResp;

    /**
     * The cast holds only while the running application object is an MApp.
     */
    public static MApp get() {
        return (MApp) sApplication;
    }

    private static DeviceDelegate mDeviceDelegate;

    /**
     * Created on first use, then one shared instance serves every caller.
     */
    public static DeviceDelegate getDeviceDelegate() {
        if (mDeviceDelegate == null) {
            mDeviceDelegate = new DeviceDelegate();
        }
        return mDeviceDelegate;
    }

    private void setRxJavaExceptionHandler() {
        RxJavaPlugins.setErrorHandler(throwable -> {
            throwable.printStackTrace();
            LogUtils.e("\n\n\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193 rxJavaCrash \u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\n");
            LogUtils.e(throwable);
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // File logging is enabled first so the Rx handler and the startup checks below can already
        // write to it.
        LogUtils.enableLogToFile(this, true);
        setRxJavaExceptionHandler();
        // A failed signature check throws here, so the process cannot finish starting.
        if (!SecretProvider.checkSignature(this)) {
            throw new RuntimeException("Signature CRASH!!!");
        }
        AudioControl.init(this);
        // Data and crop-flag setup runs only in the host process. Other processes get logging, the
        // Rx handler, the signature check and audio init only.
        if (ProcessUtil.isHostProcess(this)) {
            DataManager.from(this);
            DeviceConsts.BelreRiaConsts.setEnableShowCrop(this, false, 0, null);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Released only if getDeviceDelegate ever created it.
        if (mDeviceDelegate != null) {
            mDeviceDelegate.release();
            mDeviceDelegate = null;
        }
    }
}
