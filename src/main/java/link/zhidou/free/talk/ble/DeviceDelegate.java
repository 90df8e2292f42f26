/*
 * Keeps one app-wide link to DeviceCtrlService and fans its events out to many listeners. The
 * constructor starts the service and binds to it after a delay. Once bound, the service connection
 * registers one state relay and one translation relay with the binder, and each relay forwards
 * events to the matching list of weak listener references. A device connection triggers a network
 * login keyed on the device address, and login progress goes to a separate list of login
 * listeners. Listener lists are changed only inside tasks posted to the main-thread handler, and
 * release() undoes the binding.
 */
package link.zhidou.free.talk.ble;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import permission.PermissionHelper;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.IPermission;
import link.zhidou.appdata.CacheStrategy;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.CallRoomInfo;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.exception.DeviceNotLoggedInException;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.utils.CallManager;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.ref.ComparableWeakRef;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class DeviceDelegate implements IDeviceCtrlServiceBinder {
    /**
     * Main-looper handler that serialises every listener-list change onto the UI thread and runs
     * the delayed bind.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until onServiceConnected and again after release(); every pass-through method checks it
     * before use.
     */
    private DeviceCtrlService.DeviceCtrlServiceBinder mBinder;
    private final static String TAG = DeviceDelegate.class.getSimpleName();
    /**
     * Listeners are held through ComparableWeakRef so a listener that is never unregistered does
     * not keep its owner alive; cleared references are skipped during dispatch.
     */
    private final List<ComparableWeakRef<OnDeviceStateCallback>> mOnDeviceStateCallbacks = new ArrayList<>();
    private final List<ComparableWeakRef<Translator.OnTranslateCallback>> mOnDeviceTransCallbacks = new ArrayList<>();
    private final List<ComparableWeakRef<OnDeviceLoginStateCallback>> mOnDeviceLoginStateCallbacks = new ArrayList<>();
    /**
     * Last value passed to setEnabled, kept so it can be applied to a binder that connects later.
     */
    private boolean mIsEnabled = false;

    public DeviceDelegate() {
        Intent it = new Intent(BaseApp.getContext(), DeviceCtrlService.class);
        // Uses startForegroundService only on API 26+, only when the channel is not Huawei/Honor,
        // and only if record or Bluetooth-control permission is granted; in every other case it
        // falls back to plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !DeviceInfos.isTranslatorChannelHuaweiOrHonor(MApp.get()) && (PermissionHelper.hasPermission(MApp.get(), IPermission.PERMISSION_RECORD) || PermissionHelper.hasPermission(MApp.get(), IPermission.PERMISSION_BLUETOOTH_CONTROL))) {
            log("startForegroundService");
            BaseApp.getContext().startForegroundService(it);
        } else {
            BaseApp.getContext().startService(it);
        }
        // Binding waits 2000 ms after the start request; until then mBinder is null, so
        // isDeviceConnected is false outside debug builds and startOta reports -1. A release()
        // before the delay ends removes this pending bind.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // BIND_AUTO_CREATE creates the service if it is not running, and BIND_IMPORTANT
                // and BIND_ABOVE_CLIENT raise its priority relative to this client.
                BaseApp.getContext().bindService(it, mDeviceCtrlServiceConnection, Context.BIND_IMPORTANT | Context.BIND_ABOVE_CLIENT | Context.BIND_AUTO_CREATE);
            }
        }, 2000);
    }

    private final ServiceConnection mDeviceCtrlServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            log("onServiceConnected");
            // The cast assumes the service runs in the same process and returns its
            // DeviceCtrlServiceBinder from onBind.
            mBinder = (DeviceCtrlService.DeviceCtrlServiceBinder) service;
            mBinder.registerDeviceStateCallback(mOnDeviceStateCallback);
            mBinder.registerDeviceTransCallback(mOnDeviceTransCallback);
            // Replays the enable flag stored by setEnabled, so a call made before binding still
            // takes effect.
            mBinder.setEnabled(mIsEnabled);
        }

        // Leaves mBinder as it was, so after an unexpected disconnect the pass-through methods
        // keep calling the old binder.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Single relay registered with the service; each method loops over the registered state
     * listeners and passes the event on unchanged.
     */
    private final OnDeviceStateCallback mOnDeviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceBatteryChanged(int battery) {
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref == null || ref.get() == null) continue;
                ref.get().onDeviceBatteryChanged(battery);
            }
        }

        @Override
        public void onDeviceConnected(String deviceName, BluetoothDevice device) {
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref == null || ref.get() == null) continue;
                ref.get().onDeviceConnected(deviceName, device);
            }
            // Every connection event starts a fresh login, after the listeners have been told
            // about the connection.
            startDeviceLogin();
        }

        @Override
        public void onDeviceDisConnected() {
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref == null || ref.get() == null) continue;
                ref.get().onDeviceDisConnected();
            }
        }

        // Every live listener is called; there is no short-circuit. The result is true if at least
        // one listener consumed the key, for example false, true, false gives true.
        @Override
        public boolean onDeviceKeyDown(int keyCode) {
            boolean bRet = false;
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref == null || ref.get() == null) continue;
                if (ref.get().onDeviceKeyDown(keyCode)) {
                    bRet = true;
                }
            }
            return bRet;
        }

        @Override
        public boolean onDeviceKeyUp(int keyCode) {
            boolean bRet = false;
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref == null || ref.get() == null) continue;
                if (ref.get().onDeviceKeyUp(keyCode)) {
                    bRet = true;
                }
            }
            return bRet;
        }

        @Override
        public void onDeviceMessage(byte[] msg) {
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref == null || ref.get() == null) continue;
                ref.get().onDeviceMessage(msg);
            }
        }

        @Override
        public void onDeviceNotFound() {
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref == null || ref.get() == null) continue;
                ref.get().onDeviceNotFound();
            }
        }
    };

    /**
     * Relay for translation results from the device; every argument is forwarded unchanged to each
     * live translation listener.
     */
    private final Translator.OnTranslateCallback mOnDeviceTransCallback = new Translator.OnTranslateCallback() {
        @Override
        public void onTranslateStatus(EngError engError, int code, SttResult sttResult, TransResult transResult, TtsResult ttsResult, OcrResult ocrResult) {
            for (ComparableWeakRef<Translator.OnTranslateCallback> ref : mOnDeviceTransCallbacks) {
                if (ref == null || ref.get() == null) continue;
                ref.get().onTranslateStatus(engError, code, sttResult, transResult, ttsResult, ocrResult);
            }
        }
    };

    @Override
    public void registerDeviceStateCallback(OnDeviceStateCallback callback) {
        // Registration is posted rather than done inline, so it is applied later on the main
        // thread in post order with the other list changes.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                log("registerDeviceStateCallback");
                // A new wrapper is built on each call, so the duplicate check depends on
                // ComparableWeakRef's equals treating wrappers of the same callback as equal.
                ComparableWeakRef<OnDeviceStateCallback> tempRef = new ComparableWeakRef<>(callback);
                if (mOnDeviceStateCallbacks.contains(tempRef)) return;
                mOnDeviceStateCallbacks.add(tempRef);
                // A new listener gets the current state at once: onDeviceConnected if the device
                // is connected, otherwise onDeviceNotFound. The device name passed is always
                // "talkie".
                if (isDeviceConnected()) {
                    log("registerDeviceStateCallback call onDeviceConnected");
                    callback.onDeviceConnected("talkie", getConnectedDevice());
                } else {
                    callback.onDeviceNotFound();
                }
            }
        });
    }

    public final void registerDeviceLoginStateCallback(OnDeviceLoginStateCallback callback) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                log("registerDeviceLoginStateCallback");
                ComparableWeakRef<OnDeviceLoginStateCallback> tempRef = new ComparableWeakRef<>(callback);
                if (mOnDeviceLoginStateCallbacks.contains(tempRef)) return;
                // The replay below uses only the cached login. With no connected device, no replay
                // happens and the listener is just added.
                BluetoothDevice dev = MApp.getDeviceDelegate().getConnectedDevice();
                if (dev != null) {
                    String sn = Util.mac2Sn(dev.getAddress());
                    DeviceLoginResp deviceLoginResp = DataManager.from(MApp.get()).deviceLoginFromCache("talkie", sn);
                    if (deviceLoginResp != null) {
                        callback.onDeviceLoginSuccess("talkie", dev, deviceLoginResp);
                    } else {
                        callback.onDeviceLoginFailed(new DeviceNotLoggedInException());
                    }
                }
                // Added after the replay, so the listener receives the cached result before any
                // live login notifications.
                mOnDeviceLoginStateCallbacks.add(tempRef);
            }
        });
    }

    private final void notifyLoginFailed(Throwable t) {
        for (ComparableWeakRef<OnDeviceLoginStateCallback> ref : mOnDeviceLoginStateCallbacks) {
            if (ref == null || ref.get() == null) continue;
            ref.get().onDeviceLoginFailed(t);
        }
    }

    private final void notifyLoginStart() {
        for (ComparableWeakRef<OnDeviceLoginStateCallback> ref : mOnDeviceLoginStateCallbacks) {
            if (ref == null || ref.get() == null) continue;
            ref.get().onDeviceLoginStart();
        }
    }

    private final void notifyLoginSuccess(final String deviceName, final BluetoothDevice device, DeviceLoginResp resp) {
        for (ComparableWeakRef<OnDeviceLoginStateCallback> ref : mOnDeviceLoginStateCallbacks) {
            if (ref == null || ref.get() == null) continue;
            ref.get().onDeviceLoginSuccess(deviceName, device, resp);
        }
    }

    /**
     * Called after a successful device login. It fetches call-room info only when the cached
     * login's channel matches CHANNEL_LYXF_VIDEO_TRANS, ignoring case. There is no observeOn, so
     * CallManager init and login run on the io scheduler thread, and errors are only logged.
     */
    private final void startCallLogin() {
        final DeviceLoginResp resp = getDeviceLoginResp();
        if (resp != null) {
            if (DeviceConsts.CHANNEL_LYXF_VIDEO_TRANS.equalsIgnoreCase(resp.getChannel())) {
                DataManager.from(MApp.get()).getInfo(resp).subscribeOn(Schedulers.io()).subscribe(new Consumer<CallRoomInfo>() {
                    @Override
                    public void accept(CallRoomInfo callRoomInfo) throws Exception {
                        CallManager.getInstance().init(callRoomInfo);
                        CallManager.getInstance().login();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        LogUtils.e(TAG, e);
                    }
                });
            }
        }
    }

    /**
     * Does nothing without a connected device. The serial from Util.mac2Sn of the MAC address is
     * the login key, and NETWORK_PRIOR is the cache strategy passed for it. The request runs on io
     * and the result is delivered on the main thread.
     */
    public final void startDeviceLogin() {
        final BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDevice();
        if (device == null) {
            return;
        }
        final String address = device.getAddress();
        final String sn = Util.mac2Sn(address);
        notifyLoginStart();
        DataManager.from(MApp.get()).deviceLogin("talkie", sn, CacheStrategy.NETWORK_PRIOR).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DeviceLoginResp>() {
            @Override
            public void accept(DeviceLoginResp deviceLoginResp) throws Exception {
                log(deviceLoginResp.toString());
                // startCallLogin reads the cached login through getDeviceLoginResp, so it relies
                // on the deviceLogin call having stored its response in that cache.
                startCallLogin();
                notifyLoginSuccess("talkie", device, deviceLoginResp);
                DataManager.from(MApp.get()).refreshDeviceAccessToken("talkie", sn);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only failure listeners are told; no retry is made, so a new login happens on the
                // next connection event or an explicit startDeviceLogin call.
                notifyLoginFailed(throwable);
            }
        });
    }

    /**
     * Counts as logged in when the cache holds a login for the connected device's serial; no
     * network call is made.
     */
    public final boolean isDeviceLoggedIn() {
        BluetoothDevice dev = MApp.getDeviceDelegate().getConnectedDevice();
        if (dev == null) {
            return false;
        }
        String sn = Util.mac2Sn(dev.getAddress());
        return DataManager.from(MApp.get()).deviceLoginFromCache("talkie", sn) != null;
    }

    /**
     * 设备是否就绪
     */
    public final boolean isDeviceReady() {
        return getConnectedDevice() != null && isDeviceLoggedIn();
    }

    public final DeviceLoginResp getDeviceLoginResp() {
        final BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDevice();
        if (device == null) {
            return null;
        }
        final String address = device.getAddress();
        final String sn = Util.mac2Sn(address);
        // Also copies the cached login into the static MApp.mDeviceLoginResp, so each call
        // refreshes that shared field.
        MApp.mDeviceLoginResp = DataManager.from(MApp.get()).deviceLoginFromCache("talkie", sn);
        return DataManager.from(MApp.get()).deviceLoginFromCache("talkie", sn);
    }

    @Override
    public void unRegisterDeviceStateCallback(OnDeviceStateCallback callback) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                log("unRegisterDeviceStateCallback");
                // Removal is posted like registration, so a register posted before it is applied
                // first, then undone.
                mOnDeviceStateCallbacks.remove(new ComparableWeakRef<>(callback));
            }
        });
    }

    public final void unRegisterDeviceLoginStateCallback(OnDeviceLoginStateCallback callback) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                log("unRegisterDeviceLoginStateCallback");
                mOnDeviceLoginStateCallbacks.remove(new ComparableWeakRef<>(callback));
            }
        });
    }

    @Override
    public void startOta(File file, OnDeviceOtaCallback otaCallback) {
        if (mBinder != null) {
            mBinder.startOta(file, otaCallback);
        } else {
            if (otaCallback != null) {
                // With no binder yet, the update ends at once with code -1 instead of waiting for
                // a connection.
                otaCallback.onOtaEnd(-1);
            }
        }
    }

    @Override
    public boolean isDeviceConnected() {
        // In debug builds this always reports connected, even while mBinder is null.
        if (DeviceInfos.isDebug()) {
            return true;
        }
        return mBinder != null && mBinder.isDeviceConnected();
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        if (mBinder != null) {
            return mBinder.getConnectedDevice();
        }
        return null;
    }

    @Override
    public BluetoothDevice getConnectedDeviceByType(String deviceType) {
        // The type argument is ignored; this class tracks one connected device.
        return getConnectedDevice();
    }

    @Override
    public void foreground() {
        if (mBinder != null) {
            mBinder.foreground();
        }
    }

    @Override
    public void getDeviceVersion() {
        if (mBinder != null) {
            mBinder.getDeviceVersion();
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        // The flag is stored even when no binder exists, and onServiceConnected applies it later.
        mIsEnabled = enable;
        if (mBinder != null) {
            mBinder.setEnabled(enable);
        }
    }

    /**
     * The relays are unregistered before mBinder is cleared and the service is unbound, so the
     * service holds no references to this object after the call.
     */
    public void release() {
        log("release");
        if (mBinder != null) {
            mBinder.unRegisterDeviceStateCallback(mOnDeviceStateCallback);
            mBinder.unRegisterDeviceTransCallback(mOnDeviceTransCallback);
            mBinder = null;
            BaseApp.getContext().unbindService(mDeviceCtrlServiceConnection);
        }
        // Drops every pending task on the handler, including a bind that has not yet run and any
        // pending register or unregister posts. The clear posted next is therefore the only task
        // left in the queue.
        mUIHandler.removeCallbacksAndMessages(null);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                log("unRegisterAllDeviceStateCallbacks");
                // Only the state-listener list is emptied here.
                mOnDeviceStateCallbacks.clear();
            }
        });
    }

    @Override
    public void registerDeviceTransCallback(Translator.OnTranslateCallback callback) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                log("registerDeviceTransCallback");
                ComparableWeakRef<Translator.OnTranslateCallback> tempRef = new ComparableWeakRef<>(callback);
                // Same duplicate rule as state listeners; registering the same callback twice
                // leaves one entry.
                if (mOnDeviceTransCallbacks.contains(tempRef)) return;
                mOnDeviceTransCallbacks.add(tempRef);
            }
        });
    }

    @Override
    public void unRegisterDeviceTransCallback(Translator.OnTranslateCallback callback) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                log("unRegisterDeviceTransCallback");
                mOnDeviceTransCallbacks.remove(new ComparableWeakRef<>(callback));
            }
        });
    }

    public void log(String msg) {
        // All output goes under the shared tag "BltDeviceMgr", with the runtime class name as a
        // prefix so subclasses can be told apart.
        LogUtils.d("BltDeviceMgr", String.format(Locale.getDefault(), "%s --> %s", getClass().getSimpleName(), msg));
    }
}
