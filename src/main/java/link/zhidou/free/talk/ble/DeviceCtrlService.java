/*
 * Android bound service that links a Bluetooth push-to-talk device to the translation engine and
 * shows results on two overlay windows. Its inner binder is the hub. The notify methods can be
 * called from any thread; each one reposts its work to the main-thread handler, updates the
 * overlays, and passes the event to weakly held listeners. On key events it also starts or stops
 * Translator voice sessions. Translator sends results back to the same binder through
 * onTranslateStatus, which sends the finished text to the device, updates the overlays and then
 * notifies translation listeners. A settings broadcast adds or removes the overlays, and a debug
 * broadcast simulates key presses.
 */
package link.zhidou.free.talk.ble;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import permission.PermissionHelper;

import link.zhidou.app.base.IPermission;
import link.zhidou.app.base.SingleToast;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.ble.DeviceConsts.BelreRiaConsts;
import link.zhidou.free.talk.ble.DeviceConsts.KeyConsts;
import link.zhidou.free.talk.ui.activity.SplashActivity;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttEngine;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdlibrary.ref.ComparableWeakRef;

import static link.zhidou.free.talk.base.MApp.huaweiForeground;
import static link.zhidou.free.talk.ble.DeviceConsts.BelreRiaConsts.isEnableShowCrop;
import static link.zhidou.free.talk.ble.DeviceConsts.BelreRiaConsts.isEnableShowFloat;
import static link.zhidou.free.talk.ble.DeviceConsts.BelreRiaConsts.isEnableShowTransOnly;
import static link.zhidou.free.talk.ble.DeviceConsts.BelreRiaConsts.isEnableTrans;
import static link.zhidou.free.talk.ble.DeviceConsts.BelreRiaConsts.isEnableTts;
import static link.zhidou.free.talk.ble.DeviceConsts.BelreRiaConsts.isIntentFromShowCrop;
import static link.zhidou.free.talk.ble.DeviceConsts.BelreRiaConsts.setEnableShowCrop;
import static link.zhidou.zdlibrary.deviceinfo.DeviceInfos.isTranslatorChannelHuaweiOrHonor;

/**
 * 蓝牙设备控制服务
 *
 * 通过bind绑定后, 直接启用前台服务, 停止服务使用{@link IDeviceCtrlServiceBinder#setEnabled(boolean)}
 */
public class DeviceCtrlService extends Service {

    /**
     * Log tag used by log(). The same string also serves as the notification channel id in
     * foreground().
     */
    public static final String TAG = "BltDeviceMgr";

    /**
     * Debug actions that MDebugReceiver turns into key down and key up. An optional int extra
     * "keyCode" picks the key and defaults to key A.
     */
    public static final String DEBUG_RECEIVER_KEY_DOWN = "link.zhidou.free.talk.DeviceCtrlService.DEBUG_RECEIVER_KEY_DOWN";
    public static final String DEBUG_RECEIVER_KEY_UP = "link.zhidou.free.talk.DeviceCtrlService.DEBUG_RECEIVER_KEY_UP";

    /**
     * Application context, set in onCreate. It is used for preferences, Translator and the
     * notification intent.
     */
    private Context mCxt;
    private NotificationManager mNm;
    /**
     * Null while the device link is disabled. setEnabled(true) creates it; setEnabled(false) and
     * onDestroy release it.
     */
    private DeviceManager mDeviceManager;
    /**
     * Created lazily by the settings receiver, and only when overlay drawing is allowed, so it may
     * stay null for the service's whole life.
     */
    private DeviceTransFloatWindow mFloatWindow;
    private DeviceTransScreenFloatWindow mCropWindow;
    /**
     * Created on the first onBind and reused for every later bind. It is null before that and
     * after onDestroy, which is why the receivers check it.
     */
    private DeviceCtrlServiceBinder mBinder;
    /**
     * Main-looper handler. Every notify and crop callback is posted here, so the windows and
     * listener lists are only touched on the main thread.
     */
    private Handler mUIHandler;

    private MDebugReceiver mDebugReceiver;

    /**
     * 运行在前台
     */
    private void foreground() {
        // Builds the ongoing launcher notification and promotes the service to the foreground.
        // Calling it again is harmless because it reuses one channel and one notification id.
        Notification.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "BltDeviceMgr";
            // The channel is created only once. Later calls reuse it, and its settings are fixed
            // after the first creation.
            if (null == mNm.getNotificationChannel(id)) {
                NotificationChannel notificationChannel = new NotificationChannel(id, id, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mNm.createNotificationChannel(notificationChannel);
            }
            mBuilder = new Notification.Builder(getApplicationContext(), id);
        } else {
            mBuilder = new Notification.Builder(getApplicationContext());
        }

        // Any failure while building or starting the notification is only logged, and the service
        // keeps running without foreground status.
        try {
            // 支持跳转页面
            Intent nfIntent = new Intent(Intent.ACTION_MAIN);
            nfIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            nfIntent.setClass(mCxt, SplashActivity.class);
            nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            int flag;
            // Android 12 and later require an explicit mutability flag. Older versions cancel any
            // previous pending intent and issue a new one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            } else {
                flag = PendingIntent.FLAG_CANCEL_CURRENT;
            }
            mBuilder.setContentIntent(PendingIntent.getActivity(mCxt, 0, nfIntent, flag))
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_blue))
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher_blue)
                    .setContentText(getResources().getString(R.string.app_name))
                    .setWhen(System.currentTimeMillis());

            Notification nc = mBuilder.build();
            // The ongoing flag keeps the user from swiping the notification away while the service
            // is in the foreground.
            nc.flags |= Notification.FLAG_ONGOING_EVENT;
            // A fixed id means repeated calls replace the same notification instead of stacking
            // new ones.
            startForeground(11186, nc);
            log("startForeground");
        } catch (Exception e) {
            e.printStackTrace();
            log("startForeground error : " + e.toString());
        }
    }

    /**
     * 单例Binder用来与Activity等与此Service交互和通信
     */
    public class DeviceCtrlServiceBinder extends Binder implements Translator.OnTranslateCallback,
            IDeviceCtrlServiceBinder, DeviceTransScreenFloatWindow.OnCropFinishedListener {

        /**
         * Listeners are held through ComparableWeakRef, so a client that never unregisters is not
         * kept alive by the service. Cleared references stay in the list until they are
         * unregistered or onDestroy runs, and dispatch skips them. contains() and remove() build a
         * fresh wrapper, so they depend on ComparableWeakRef equality matching wrappers of the
         * same callback.
         */
        private final List<ComparableWeakRef<OnDeviceStateCallback>> mOnDeviceStateCallbacks = new ArrayList<>();
        private final List<ComparableWeakRef<Translator.OnTranslateCallback>> mOnDeviceTransCallbacks = new ArrayList<>();

        /**
         * 连接的设备是否录音缓存，彩蛋
         */
        private boolean useRecordCache = false;
        /**
         * Pattern for the timestamped .wav file name that key down creates while the record cache
         * is on.
         */
        private final SimpleDateFormat cacheRecordFileSdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

        @Override
        public void startOta(File localFile, OnDeviceOtaCallback callback) {

        }

        /**
         * Enabling does nothing if a manager already exists. Disabling first posts a disconnect
         * notice (only if a device is connected) so the windows and listeners drop their connected
         * state, then releases and clears the manager. The posted notice runs after the release,
         * but it does not touch the manager.
         */
        @Override
        public void setEnabled(boolean enabled) {
            if (enabled) {
                if (mDeviceManager == null) {
                    mDeviceManager = new DeviceManager(getApplicationContext(), mBinder);
                }
            } else {
                if (mDeviceManager != null) {
                    if (mDeviceManager.isDeviceConnected()) {
                        notifyDeviceDisConnected();
                    }
                    mDeviceManager.release();
                    mDeviceManager = null;
                }
            }
        }

        /**
         * Returns null when the link is disabled or no device is connected.
         */
        @Override
        public BluetoothDevice getConnectedDevice() {
            if (isDeviceConnected()) {
                return mDeviceManager.getConnectedDevice();
            }
            return null;
        }

        @Override
        public boolean isDeviceConnected() {
            return mDeviceManager != null && mDeviceManager.isDeviceConnected();
        }

        /**
         * Does nothing when no device is connected. No value comes back through this call.
         */
        @Override
        public void getDeviceVersion() {
            if (isDeviceConnected()) {
                mDeviceManager.getCurrentDeviceVersion();
            }
        }

        /**
         * The device type is ignored; the single connected device is returned, or null.
         */
        @Override
        public BluetoothDevice getConnectedDeviceByType(String deviceType) {
            return getConnectedDevice();
        }

        /**
         * Registering the same callback twice has no effect because contains() finds the existing
         * wrapper.
         */
        @Override
        public void registerDeviceStateCallback(OnDeviceStateCallback callback) {
            ComparableWeakRef<OnDeviceStateCallback> weakRef = new ComparableWeakRef<>(callback);
            if (!mOnDeviceStateCallbacks.contains(weakRef)) {
                mOnDeviceStateCallbacks.add(weakRef);
            }
        }

        @Override
        public void unRegisterDeviceStateCallback(OnDeviceStateCallback callback) {
            mOnDeviceStateCallbacks.remove(new ComparableWeakRef<>(callback));
        }

        @Override
        @SuppressWarnings("AlibabaLowerCamelCaseVariableNaming")
        public void registerDeviceTransCallback(Translator.OnTranslateCallback callback) {
            // Same duplicate check as the state callbacks, applied to the translation listener
            // list.
            ComparableWeakRef<Translator.OnTranslateCallback> weakRef = new ComparableWeakRef<>(callback);
            if (!mOnDeviceTransCallbacks.contains(weakRef)) {
                mOnDeviceTransCallbacks.add(weakRef);
            }
        }

        @Override
        public void unRegisterDeviceTransCallback(Translator.OnTranslateCallback callback) {
            mOnDeviceTransCallbacks.remove(new ComparableWeakRef<>(callback));
        }

        /**
         * On the main thread, each overlay that is enabled and exists is marked connected. The
         * crop window also gets this binder as its crop listener. State listeners are then
         * notified in registration order.
         */
        public void notifyDeviceConnected(String deviceAddress, BluetoothDevice device) {
            mUIHandler.post(() -> {
                if (BelreRiaConsts.isEnableShowFloat(mCxt)) {
                    if (mFloatWindow != null) {
                        mFloatWindow.setConnected(true);
                    }
                }

                if (BelreRiaConsts.isEnableShowCrop(mCxt)) {
                    if (mCropWindow != null) {
                        mCropWindow.setConnected(true).setOnCropFinishedListener(DeviceCtrlServiceBinder.this);
                    }
                }

                for (ComparableWeakRef<OnDeviceStateCallback> weakRef : mOnDeviceStateCallbacks) {
                    if (weakRef != null && weakRef.get() != null) {
                        weakRef.get().onDeviceConnected(deviceAddress, device);
                    }
                }
            });
        }

        /**
         * Mirrors the connect path with a disconnected state, then calls onDeviceNotFound on each
         * live listener.
         */
        public void notifyDeviceNotFound() {
            mUIHandler.post(() -> {
                if (BelreRiaConsts.isEnableShowFloat(mCxt)) {
                    if (mFloatWindow != null) {
                        mFloatWindow.setConnected(false);
                    }
                }

                if (BelreRiaConsts.isEnableShowCrop(mCxt)) {
                    if (mCropWindow != null) {
                        mCropWindow.setConnected(false);
                    }
                }

                for (ComparableWeakRef<OnDeviceStateCallback> weakRef : mOnDeviceStateCallbacks) {
                    if (weakRef != null && weakRef.get() != null) {
                        weakRef.get().onDeviceNotFound();
                    }
                }
            });
        }

        /**
         * Listeners run first. The first one that returns true consumes the key, which skips both
         * the remaining listeners and the built-in voice translation.
         */
        public void notifyDeviceKeyDown(int keyCode) {
            mUIHandler.post(() -> {
                for (ComparableWeakRef<OnDeviceStateCallback> weakRef : mOnDeviceStateCallbacks) {
                    if (weakRef != null && weakRef.get() != null) {
                        if (weakRef.get().onDeviceKeyDown(keyCode)) {
                            return;
                        }
                    }
                }

                //未就绪时，需先确保初始化完成
                if (!Translator.from(mCxt).isReady()) {
                    // If the engine is not ready, it is booted and this press is dropped, so the
                    // user has to press again once it is ready.
                    Translator.from(mCxt).bootQuietly(true);
                    log("notifyDeviceKeyDown Translator bootQuietly");
                    return;
                }

                //检测录音权限
                if (!PermissionHelper.hasPermission(MApp.get(), IPermission.PERMISSION_RECORD)) {
                    return;
                }

                // 否则，默认开启人对人翻译
                foreground();
                File recordCache = null;
                // Set by the voice phrases checked in onTranslateStatus. When on, the session is
                // also recorded to a timestamped file under the external cache "recordCache"
                // folder.
                if (useRecordCache) {
                    recordCache = new File(mCxt.getExternalCacheDir(), "recordCache"
                            + File.separator + cacheRecordFileSdf.format(new Date()) + ".wav");
                }

                Language langA = PolicyManager.from(mCxt).getCustomLanguage("PREF_BLT_ORIG_LANG");
                Language langB = PolicyManager.from(mCxt).getCustomLanguage("PREF_BLT_TRANS_LANG", langA);
                // Key A speaks the original-language preference and translates into the target
                // preference; any other key swaps the two. Example: original English and target
                // French give English→French on key A and French→English on key B.
                Language langOrig = KeyConsts.isKeyCodeA(keyCode) ? langA : langB;
                Language langTrans = KeyConsts.isKeyCodeA(keyCode) ? langB : langA;
                // The session runs in human-control mode. The stopListening() call in
                // notifyDeviceKeyUp ends the recording started here.
                Translator.from(mCxt).startVoiceTranslate(OnlineCredentialProvider.get(), langOrig, langTrans,
                        false, BelreRiaConsts.isEnableTrans(mCxt), BelreRiaConsts.isEnableTts(mCxt),
                        recordCache, this, SttEngine.Mode.HUMAN_CONTROL);
                // 显示界面
                if (BelreRiaConsts.isEnableShowFloat(mCxt)) {
                    if (mFloatWindow != null) {
                        mFloatWindow.setMicPressed(true);
                    }
                }
            });
        }

        @SuppressWarnings("AlibabaLowerCamelCaseVariableNaming")
        public void notifyDeviceKeyUp(int keyCode) {
            mUIHandler.post(() -> {
                for (ComparableWeakRef<OnDeviceStateCallback> weakRef : mOnDeviceStateCallbacks) {
                    if (weakRef != null && weakRef.get() != null) {
                        if (weakRef.get().onDeviceKeyUp(keyCode)) {
                            return;
                        }
                    }
                }

                //未就绪时，需先确保初始化完成
                if (!Translator.from(mCxt).isReady()) {
                    Translator.from(mCxt).bootQuietly(true);
                    log("notifyDeviceKeyUp Translator bootQuietly");
                    return;
                }
                // Called even if the matching key down started no session, for example when record
                // permission was missing.
                Translator.from(mCxt).stopListening();
                if (BelreRiaConsts.isEnableShowFloat(mCxt)) {
                    if (mFloatWindow != null) {
                        mFloatWindow.setMicPressed(false);
                    }
                }
            });
        }

        @SuppressWarnings("AlibabaLowerCamelCaseVariableNaming")
        public void notifyDeviceBatteryChanged(int battery) {
            mUIHandler.post(() -> {
                for (ComparableWeakRef<OnDeviceStateCallback> weakRef : mOnDeviceStateCallbacks) {
                    if (weakRef != null && weakRef.get() != null) {
                        weakRef.get().onDeviceBatteryChanged(battery);
                    }
                }
            });
        }

        /**
         * Raw device bytes are passed to each listener as the same array, not a copy.
         */
        public void notifyDeviceMessage(byte[] data) {
            mUIHandler.post(() -> {
                for (ComparableWeakRef<OnDeviceStateCallback> weakRef : mOnDeviceStateCallbacks) {
                    if (weakRef != null && weakRef.get() != null) {
                        weakRef.get().onDeviceMessage(data);
                    }
                }
            });
        }

        /**
         * Clears the connected state on both overlays, then tells the listeners. setEnabled(false)
         * also uses this path.
         */
        public void notifyDeviceDisConnected() {
            mUIHandler.post(() -> {
                if (BelreRiaConsts.isEnableShowFloat(mCxt)) {
                    if (mFloatWindow != null) {
                        mFloatWindow.setConnected(false);
                    }
                }

                if (BelreRiaConsts.isEnableShowCrop(mCxt)) {
                    if (mCropWindow != null) {
                        mCropWindow.setConnected(false);
                    }
                }

                for (ComparableWeakRef<OnDeviceStateCallback> weakRef : mOnDeviceStateCallbacks) {
                    if (weakRef != null && weakRef.get() != null) {
                        weakRef.get().onDeviceDisConnected();
                    }
                }
            });
        }

        @Override
        public void foreground() {
            // On Huawei or Honor channels the promotion happens only when huaweiForeground is set.
            // Because the outer condition already holds, the inner test reduces to that flag.
            // Other channels always promote.
            if (isTranslatorChannelHuaweiOrHonor(MApp.get())) {
                if (!isTranslatorChannelHuaweiOrHonor(MApp.get()) || !huaweiForeground) {
                    return;
                }
            }
            DeviceCtrlService.this.foreground();
        }

        @Override
        public void onCropFinished(@NonNull File pic) {
            mUIHandler.post(() -> {
                //未就绪时，需先确保初始化完成
                if (!Translator.from(mCxt).isReady()) {
                    // As with keys, an unready engine is booted and this crop is dropped.
                    Translator.from(mCxt).bootQuietly(true);
                    log("notifyDeviceKeyDown Translator bootQuietly");
                    return;
                }

                // 前台服务
                foreground();
                Language langA = PolicyManager.from(mCxt).getCustomLanguage("PREF_BLT_ORIG_LANG");
                Language langB = PolicyManager.from(mCxt).getCustomLanguage("PREF_BLT_TRANS_LANG", langA);
                Translator.from(mCxt).startOcrAndTrans(OnlineCredentialProvider.get(), langA, langB,
                        pic, false, true, this);
            });
        }

        @Override
        @SuppressWarnings("AlibabaLowerCamelCaseVariableNaming")
        public void onTranslateStatus(EngError error, int finishedStage, SttResult sttResult,
                                      TransResult transResult, TtsResult ttsResult, OcrResult ocrResult) {

            if (!EngError.ERR_NONE.equals(error)) {
                // A deliberate stop, or stage 30040 with an error, returns early. That skips the
                // overlay reset and the listener fan-out.
                if (EngError.ERR_STOP_ALL.equals(error) || finishedStage == 30040) {
                    // 主动停止不提示
                    return;
                } else if (error == EngError.ERR_UNKNOWN) {
                    // 未知错误不提示
                } else {
                    SingleToast.show(mCxt, error.errorMsgRes);
                }

                if (BelreRiaConsts.isEnableShowFloat(mCxt)) {
                    if (mFloatWindow != null) {
                        mFloatWindow.setTransResult(null);
                    }
                }

                if (BelreRiaConsts.isEnableShowCrop(mCxt)) {
                    if (mCropWindow != null) {
                        mCropWindow.setTransResult(null);
                    }
                }
            } else {
                if (finishedStage == 20020) { // 翻译完成
                    String transStr;
                    // Voice commands: if the recognized text contains one of these phrases, the
                    // record cache is switched on or off, starting with the next key press.
                    if (transResult.orig.contains("开启录音缓存")) {
                        useRecordCache = true;
                    } else if (transResult.orig.contains("关闭录音缓存")) {
                        useRecordCache = false;
                    }
                    // With translation on and trans-only off, the device gets "result (orig) ".
                    // For example, result "Hello" and original "Bonjour" give "Hello (Bonjour) "
                    // with a trailing space. Otherwise the device gets only the result.
                    if (isEnableTrans(mCxt) && !isEnableShowTransOnly(mCxt)) {
                        transStr = transResult.result + " (" + transResult.orig + ") ";
                    } else {
                        transStr = transResult.result;
                    }

                    log("setTransDone : " + transStr);
                    // The link may have been disabled while the session was running, so the text
                    // is only sent if a manager still exists.
                    if (mDeviceManager != null) {
                        mDeviceManager.setTransDone(transStr);
                    }

                    // 显示界面
                    if (BelreRiaConsts.isEnableShowFloat(mCxt)) {
                        if (mFloatWindow != null) {
                            mFloatWindow.setTransResult(new TransResultBean(System.currentTimeMillis(),
                                    transResult.langOrig, transResult.langTrans, transResult.orig,
                                    transResult.result, true));
                        }
                    }
                } else if (finishedStage == 40010) { // 裁剪完成
                    // Stage 40010 only shows the cropped image; the recognized text arrives later
                    // with stage 40030.
                    if (BelreRiaConsts.isEnableShowCrop(mCxt)) {
                        if (mCropWindow != null) {
                            mCropWindow.showCropped();
                        }
                    }
                } else if (finishedStage == 40030) { // OCR完成
                    if (BelreRiaConsts.isEnableShowCrop(mCxt)) {
                        if (mCropWindow != null) {
                            mCropWindow.setTransResult(ocrResult);
                        }
                    }
                }
            }

            // Listeners get every status, successes and errors alike, except the early-return stop
            // cases.
            for (ComparableWeakRef<Translator.OnTranslateCallback> weakRef : mOnDeviceTransCallbacks) {
                if (weakRef != null && weakRef.get() != null) {
                    weakRef.get().onTranslateStatus(error, finishedStage, sttResult,
                            transResult, ttsResult, ocrResult);
                }
            }
        }

    }

    /**
     * Prefixes the class simple name, for example "DeviceCtrlService --> onBind".
     */
    public void log(String msg) {
        LogUtils.d(TAG, String.format(Locale.getDefault(), "%s --> %s", this.getClass().getSimpleName(), msg));
    }

    /**
     * 消息广播接收器，调试命令控制
     */
    public final class MDebugReceiver extends BroadcastReceiver {

        /**
         * Private constructor, so only the service creates it, through registerDebugReceiver().
         */
        private MDebugReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before the first bind are ignored because no binder exists
            // yet.
            if (mBinder == null || intent == null) {
                return;
            }

            // Any action other than key down is treated as key up. A missing keyCode extra
            // defaults to key A.
            if (DEBUG_RECEIVER_KEY_DOWN.equals(intent.getAction())) {
                mBinder.notifyDeviceKeyDown(intent.getIntExtra("keyCode", KeyConsts.keyCodeA()));
            } else {
                mBinder.notifyDeviceKeyUp(intent.getIntExtra("keyCode", KeyConsts.keyCodeA()));
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        log("onBind");
        // One binder is shared by all clients, so listeners registered by different clients live
        // in the same lists.
        if (mBinder == null) {
            mBinder = new DeviceCtrlServiceBinder();
        }
        // Equivalent to "not Huawei/Honor, or huaweiForeground is set". The same rule is repeated
        // in onCreate and onStartCommand.
        if (!isTranslatorChannelHuaweiOrHonor(MApp.get()) || isTranslatorChannelHuaweiOrHonor(MApp.get()) && huaweiForeground) {
            foreground();
        }
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context, handler and notification manager have to be set before foreground(), which
        // reads mNm and mCxt.
        mCxt = getApplicationContext();
        mUIHandler = new Handler(Looper.getMainLooper());
        mNm = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);

        // The settings broadcast is what creates, refreshes or removes the overlay windows.
        ReceiverCompat.registerReceiver(this, mBelreRiaSettingsReceiver, "ACTION_BLT_TRANS_SETTINGS");
        registerDebugReceiver();

        log("onCreate");
        if (!isTranslatorChannelHuaweiOrHonor(MApp.get()) || isTranslatorChannelHuaweiOrHonor(MApp.get()) && huaweiForeground) {
            foreground();
        }
    }

    /**
     * Registers one receiver for both debug actions; onDestroy unregisters it.
     */
    public void registerDebugReceiver() {
        mDebugReceiver = new MDebugReceiver();
        ReceiverCompat.registerReceiver(this, mDebugReceiver,
                DEBUG_RECEIVER_KEY_DOWN, DEBUG_RECEIVER_KEY_UP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the device link without sending a disconnect notice, unlike setEnabled(false).
        if (mDeviceManager != null) {
            mDeviceManager.release();
        }
        if (mBinder != null) {
            // Clients may still hold the old binder, so its lists are emptied to stop any further
            // dispatch to them.
            mBinder.mOnDeviceStateCallbacks.clear();
            mBinder.mOnDeviceTransCallbacks.clear();
        }
        mBinder = null;
        mDeviceManager = null;
        // Both receivers are unregistered before the windows are torn down, so no late broadcast
        // can recreate them.
        ReceiverCompat.unregisterReceiver(this, mBelreRiaSettingsReceiver);
        ReceiverCompat.unregisterReceiver(this, mDebugReceiver);
        if (mFloatWindow != null) {
            mFloatWindow.release();
        }
        // The crop window is removed only if it is currently attached.
        if (mCropWindow != null && mCropWindow.isAdded()) {
            mCropWindow.removeFromWindow();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand");
        // Explicit starts apply the same foreground rule as binding and return Service's default
        // start mode.
        if (!isTranslatorChannelHuaweiOrHonor(MApp.get()) || isTranslatorChannelHuaweiOrHonor(MApp.get()) && huaweiForeground) {
            foreground();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 蓝牙翻译功能设置项广播，其它设置项无需监听，因实时匹配。
     * 但设置项开关变化时，需实时变化<br>
     * 1、悬浮窗显示与隐藏<br>
     * 2、截屏悬浮窗显示与隐藏
     */
    private final BroadcastReceiver mBelreRiaSettingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Below Android 6 overlays need no runtime grant. Without the overlay permission the
            // whole broadcast is ignored and the windows stay as they are.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(MApp.get())) {
                // The float window is created lazily. Its trans/tts flags are refreshed on every
                // broadcast, but it is attached only once, starting with the mic released, no
                // result and the current connection state.
                if (isEnableShowFloat(mCxt)) {
                    if (mFloatWindow == null) {
                        mFloatWindow = new DeviceTransFloatWindow(DeviceCtrlService.this);
                    }
                    mFloatWindow.setTransEnabled(isEnableTrans(mCxt)).setTtsEnabled(isEnableTts(mCxt));
                    if (!mFloatWindow.isAdded()) {
                        mFloatWindow.setMicPressed(false).setTransResult(null)
                                .setConnected(mDeviceManager != null && mDeviceManager.isDeviceConnected())
                                .addToWindow();
                    }
                } else {
                    // Turning the float pref off detaches the window but keeps the object, so
                    // turning it back on can reattach it.
                    if (mFloatWindow != null && mFloatWindow.isAdded()) {
                        mFloatWindow.removeFromWindow();
                    }
                }

                // 弹出截屏
                if (isIntentFromShowCrop(intent)) {
                    if (isEnableShowCrop(mCxt)) {
                        // A missing resultCode reads as 0. The window is only shown when the
                        // result is Activity.RESULT_OK and a data intent is present.
                        int resultCode = intent.getIntExtra("resultCode", 0);
                        Intent data = intent.getParcelableExtra("data");
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            if (mCropWindow == null) {
                                mCropWindow = new DeviceTransScreenFloatWindow(DeviceCtrlService.this);
                            }
                            // The first successful crop ever promotes the service through its own
                            // foreground(), bypassing the Huawei/Honor gate, then stores the flag
                            // so this happens only once.
                            if (SPUtils.getBoolean(MApp.get(), "firstCrop", true)) {
                                foreground();
                                SPUtils.putBoolean(MApp.get(), "firstCrop", false);
                            }
                            // The new result data is applied even when the window is already
                            // attached. Connection state and the listener are set only on first
                            // attach.
                            mCropWindow.setData(resultCode, data);
                            if (!mCropWindow.isAdded()) {
                                mCropWindow.setConnected(mDeviceManager != null && mDeviceManager.isDeviceConnected())
                                        .setOnCropFinishedListener(mBinder).addToWindow();
                            }
                        } else {
                            // A refused or incomplete result removes the crop window and switches
                            // the crop preference off.
                            if (mCropWindow != null && mCropWindow.isAdded()) {
                                mCropWindow.removeFromWindow();
                            }
                            setEnableShowCrop(mCxt, false, 0, null);
                        }
                    } else {
                        // When crop is disabled, the window is detached but kept for reuse.
                        if (mCropWindow != null && mCropWindow.isAdded()) {
                            mCropWindow.removeFromWindow();
                        }
                    }
                }
            }
        }
    };
}
