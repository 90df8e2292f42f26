/*
 * Keeps a single Agora RTM client for a call room and routes what it receives. init builds or
 * rebuilds the client from a CallRoomInfo. login signs in with that room's RTM token and, once the
 * server confirms, subscribes to the room channel. Incoming channel messages are parsed either
 * from a wrapper with a nested "message" field or directly as an RtmMsg. A call-callback message
 * opens a call screen while accepting is enabled; other messages, presence events and raw message
 * events are posted to registered listeners on the main thread. Call init before login, subscribe
 * or the token getters.
 */
package link.zhidou.free.talk.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.MessageEvent;
import io.agora.rtm.PresenceEvent;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmConfig;
import io.agora.rtm.RtmConstants;
import io.agora.rtm.RtmEventListener;
import io.agora.rtm.StorageEvent;
import io.agora.rtm.SubscribeOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.SingleToast;
import link.zhidou.appdata.bean.BaseResp;
import link.zhidou.appdata.bean.CallRoomInfo;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.RtmMsg;
import link.zhidou.free.talk.beans.RtmMsgContainer;
import link.zhidou.free.talk.ui.activity.call.CallRoomActivity;
import link.zhidou.free.talk.ui.activity.call.VideoCallActivity;
import link.zhidou.zdlibrary.log.LogUtils;

public class CallManager {
    private static final String TAG = "CallManager";
    private static CallManager INSTANCE;

    /**
     * Lazy creation under the class lock, so concurrent first callers share one instance.
     */
    public static final synchronized CallManager getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new CallManager();
        }
        return INSTANCE;
    }

    public interface RtmMsgListener {
        void onRtmMsg(String roomNo, RtmMsg msg);

        void onMessageEvent(MessageEvent event);

        void onPresenceEvent(PresenceEvent event);
    }

    private String mAppId;
    private String mRoomNo;
    private String mUserId;
    private volatile boolean mLoggedIn;
    private volatile boolean mInitialized;
    private RtmClient mRtmClient;
    private CallRoomInfo mCallRoomInfo;
    /**
     * When false, call-callback messages do not open a call screen; they are dispatched to
     * listeners like any other RtmMsg.
     */
    private boolean mEnableAcceptCallback = true;

    /**
     * The dispatch methods iterate over a copy of this list, so listeners added or removed during
     * a dispatch do not disturb that loop.
     */
    private List<RtmMsgListener> mRtmMsgListeners = new ArrayList<>();

    /**
     * Shared by the logout calls, where success needs no action and a failure is only logged.
     */
    private final ResultCallback<Void> mResultCallback = new ResultCallback<Void>() {

        @Override
        public void onSuccess(Void aVoid) {
            // do nothing
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            LogUtils.e(TAG, errorInfo.toString());
        }
    };
    /**
     * Main-looper handler that runs listener callbacks and the recharge toast off the RTM callback
     * thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Opens a call only when the device is ready and the client is logged in; otherwise it returns
     * without any feedback. A null video flag counts as an audio call.
     */
    private void startCall(RtmMsg msg) {
        boolean isVideoCall = msg.getVideo() == null ? false : msg.getVideo();
        boolean isDeviceReady = MApp.getDeviceDelegate().isDeviceReady();
        boolean isLogin = CallManager.getInstance().isLoggedIn();
        if (isDeviceReady && isLogin) {
            boolean quotaEnough = CallManager.getInstance().isQuotaEnough();
            if (quotaEnough) {
                String roomNo = CallManager.getInstance().getRoomNo();
                String rtcToken = CallManager.getInstance().getRtcToken();
                Intent intent;
                if (isVideoCall) {
                    intent = new Intent(BaseApp.getContext(), VideoCallActivity.class);
                } else {
                    intent = new Intent(BaseApp.getContext(), CallRoomActivity.class);
                }
                // Room number and RTC token are attached only when non-empty, so the started
                // activity must cope with either extra being absent.
                if (!TextUtils.isEmpty(roomNo))
                    intent.putExtra("extra-room-no", roomNo);
                if (!TextUtils.isEmpty(rtcToken))
                    intent.putExtra("extra-rtc-token", rtcToken);
                intent.putExtra("extra-create-share-link", false);
                // Required because the activity is started from the application context rather
                // than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MApp.get().startActivity(intent);
            } else {
                // RTM calls back on its own thread; a toast needs the main looper.
                mUiHandler.post(() -> SingleToast.show(MApp.get(), R.string.recharge_please));
            }
        }
    }

    private CallManager() {
        mLoggedIn = false;
        mInitialized = false;
    }

    /**
     * The client is rebuilt only when none exists, the last create failed, or appId, userId or
     * roomNo differ ignoring case. On the first call the stored fields are null, so
     * equalsIgnoreCase returns false and a client is always built. For example, "Room1" followed
     * by "room1" keeps the existing client. mCallRoomInfo is replaced either way, so later logins
     * use the new tokens.
     */
    public final synchronized void init(CallRoomInfo callRoomInfo) {
        String roomNo = callRoomInfo.getRoomNo();
        String appId = callRoomInfo.getAppId();
        String userId = callRoomInfo.getUserId();
        mCallRoomInfo = callRoomInfo;
        boolean configIsChanged = !appId.equalsIgnoreCase(mAppId)
                || !userId.equalsIgnoreCase(mUserId)
                || !roomNo.equalsIgnoreCase(mRoomNo);

        mAppId = appId;
        mRoomNo = roomNo;
        mUserId = userId;

        if (null == mRtmClient || !mInitialized || configIsChanged) {
            // Cleared before the rebuild, so a failed create leaves login and the subscribe
            // methods as no-ops.
            mInitialized = false;

            // The old client is logged out and dropped, and mLoggedIn is reset so the next login()
            // is not skipped.
            if (null != mRtmClient) {
                mRtmClient.logout(mResultCallback);
                mRtmClient = null;
                mLoggedIn = false;
            }

            RtmConfig config_ = new RtmConfig.Builder(callRoomInfo.getAppId(), callRoomInfo.getUserId())
                    .eventListener(mRtmEventListener)
                    .build();

            // If create throws, mRtmClient stays null and mInitialized false; the throwable is
            // only logged.
            try {
                mRtmClient = RtmClient.create(config_);
                mInitialized = true;
            } catch (Throwable throwable) {
                LogUtils.w(TAG, throwable);
            }
        }
    }

    public final void disableAcceptCallback() {
        mEnableAcceptCallback = false;
    }

    public final void enableAcceptCallback() {
        mEnableAcceptCallback = true;
    }

    /**
     * Subscribes to the room number from mCallRoomInfo, with message delivery enabled so
     * onMessageEvent fires for that channel.
     */
    private final void subscribeSelf() {
        if (mInitialized && null != mRtmClient) {
            SubscribeOptions options = new SubscribeOptions();
            options.setWithMessage(true);
            mRtmClient.subscribe(mCallRoomInfo.getRoomNo(), options, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    LogUtils.d(TAG, "subscribe rtm message " + mRoomNo + " successfully.");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    LogUtils.e(TAG, errorInfo.toString());
                }

            });
        }
    }

    /**
     * Subscribes to any channel with messages enabled; it does nothing until init has succeeded,
     * and the result is only logged.
     */
    public final void subscribe(String roomNo) {
        if (mInitialized && null != mRtmClient) {
            SubscribeOptions options = new SubscribeOptions();
            options.setWithMessage(true);
            mRtmClient.subscribe(roomNo, options, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    LogUtils.d(TAG, "subscribe rtm message " + roomNo + " successfully.");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    LogUtils.e(TAG, errorInfo.toString());
                }
            });
        }
    }

    /**
     * Does nothing until init has succeeded; the result is only logged.
     */
    public final void unSubscribe(String roomNo) {
        if (mInitialized && null != mRtmClient) {
            SubscribeOptions options = new SubscribeOptions();
            options.setWithMessage(true);
            mRtmClient.unsubscribe(roomNo, new ResultCallback<Void>() {

                @Override
                public void onSuccess(Void aVoid) {
                    LogUtils.d(TAG, "");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    LogUtils.e(TAG, errorInfo.toString());
                }


            });
        }
    }

    /**
     * Checked in order: a forever plan passes, then an expiration date later than now, then
     * remaining call time above zero. For example, an expired date with 30 remaining passes.
     * Remaining time of 0 fails, and so does null with no valid expiration. Without init it
     * returns false.
     */
    public final boolean isQuotaEnough() {
        if (mCallRoomInfo == null) return false;
        if (mCallRoomInfo.isCallForever()) {
            return true;
        } else {
            if (mCallRoomInfo.getExpirationDate() != null) {
                if (mCallRoomInfo.getExpirationDate().getTime() > new Date().getTime()) {
                    return true;
                }
            }
            if (mCallRoomInfo.getRemainingCallTime() != null) {
                return mCallRoomInfo.getRemainingCallTime() > 0;
            }
        }
        return false;
    }

    /**
     * Skips when init has not succeeded or the client is already logged in. mLoggedIn is set only
     * in the success callback, after subscribeSelf has been requested.
     */
    public final void login() {
        if (!mInitialized || null == mRtmClient || mLoggedIn) {
            return;
        }

        mRtmClient.login(mCallRoomInfo.getRtmToken(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                subscribeSelf();
                mLoggedIn = true;
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.e(TAG, errorInfo.toString());
            }
        });
    }

    /**
     * mLoggedIn is cleared at once, without waiting for the logout result.
     */
    public final void logout() {
        if (!mInitialized || null == mRtmClient) {
            return;
        }

        mRtmClient.logout(mResultCallback);
        mLoggedIn = false;
    }

    public final RtmClient getRtmClient() {
        return mRtmClient;
    }

    public final String getAppId() {
        return mAppId;
    }

    public final String getRoomNo() {
        return mRoomNo;
    }

    public final String getUserId() {
        return mUserId;
    }

    /**
     * Needs init to have run; mCallRoomInfo is null before that.
     */
    public final String getRtmToken() {
        return mCallRoomInfo.getRtmToken();
    }

    public final String getRtcToken() {
        return mCallRoomInfo.getRtcToken();
    }

    public final boolean isLoggedIn() {
        return mLoggedIn;
    }

    public void registerMsgListener(RtmMsgListener listener) {
        mRtmMsgListeners.add(listener);
    }

    public void unregisterMsgListener(RtmMsgListener listener) {
        mRtmMsgListeners.remove(listener);
    }

    public final CallRoomInfo getCallRoomInfo() {
        return mCallRoomInfo;
    }

    /**
     * Each listener gets its own Runnable on the main looper. Callbacks therefore run in the
     * copied order, after the RTM callback has returned.
     */
    private final void dispatchRtmMsg(String channel, RtmMsg rtmMsg) {
        List<RtmMsgListener> copy = new ArrayList<>();
        copy.addAll(mRtmMsgListeners);
        for (RtmMsgListener listener : copy) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRtmMsg(channel, rtmMsg);
                }
            });
        }
    }

    private final void dispatchPresenceEvent(PresenceEvent event) {
        List<RtmMsgListener> copy = new ArrayList<>();
        copy.addAll(mRtmMsgListeners);
        for (RtmMsgListener listener : copy) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPresenceEvent(event);
                }
            });
        }
    }

    private final void dispatchMessageEvent(MessageEvent event) {
        List<RtmMsgListener> copy = new ArrayList<>();
        copy.addAll(mRtmMsgListeners);
        for (RtmMsgListener listener : copy) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMessageEvent(event);
                }
            });
        }
    }

    /**
     * Passed to RtmConfig in init, so every client built there reports to it on the SDK's callback
     * thread.
     */
    private final RtmEventListener mRtmEventListener = new RtmEventListener() {

        @Override
        public void onMessageEvent(MessageEvent event) {
            // The raw event reaches listeners before any parsing, including messages that later
            // fail to parse or that open a call.
            dispatchMessageEvent(event);
            String channel = event.getChannelName();
            String data = event.getMessage().getData().toString();
            RtmMsg msg = null;
            if (!TextUtils.isEmpty(data)) {
                LogUtils.d(TAG + "onMessageEvent--data:" + data);
                JsonObject json;
                // Invalid JSON ends handling after logging; no RtmMsg is dispatched for it.
                try {
                    json = BaseResp.getGson().fromJson(data, JsonObject.class);
                } catch (JsonParseException e) {
                    LogUtils.w(TAG, e);
                    return;
                }
                if (json.has("message")) {   // payload wraps the actual message in a nested "message" field
                    // Wrapped form: the whole payload is parsed again as a container, and a
                    // container with a null message is dropped.
                    RtmMsgContainer rtmMsgContainer = BaseResp.getGson().fromJson(data, RtmMsgContainer.class);
                    if (null != rtmMsgContainer) {
                        if (rtmMsgContainer.getMessage() != null) {
                            msg = rtmMsgContainer.getMessage();
                        } else {
                            return;
                        }
                        // The type comparison ignores case. An accepted call returns right after
                        // startCall, so listeners do not also receive it through onRtmMsg.
                        boolean isCall = ConfigurationUtil.CALL_CALLBACK.equalsIgnoreCase(msg.getType());
                        if (isCall && mEnableAcceptCallback) {
                            startCall(msg);
                            return;
                        }
                        dispatchRtmMsg(channel, rtmMsgContainer.getMessage());
                    } else {
                        return;
                    }
                } else {
                    // Flat form: the payload itself is the RtmMsg, and isFinal is recomputed from
                    // the raw data when isNumberType accepts it.
                    msg = BaseResp.getGson().fromJson(data, RtmMsg.class);
                    if (msg.isNumberType(data)) {
                        msg.resetIsFinal(data);
                    }
                    LogUtils.d(TAG + "onMessageEvent--重置后的数据isFinal:" + msg.isFinal());
                    boolean isCall = ConfigurationUtil.CALL_CALLBACK.equalsIgnoreCase(msg.getType());
                    if (isCall && mEnableAcceptCallback) {
                        startCall(msg);
                        return;
                    }
                    dispatchRtmMsg(channel, msg);
                }
                // Reached only for dispatched messages, because every call branch returns first.
                LogUtils.d(TAG, "roomNo: " + channel + ", msg: " + msg + " @ " + Thread.currentThread().getName());
            }

        }

        @Override
        public void onPresenceEvent(PresenceEvent event) {
            dispatchPresenceEvent(event);
        }

        // Storage and connection-state events are received but ignored.
        @Override
        public void onStorageEvent(StorageEvent event) {

        }

        @Override
        public void onConnectionStateChanged(String channelName, RtmConstants.RtmConnectionState state, RtmConstants.RtmConnectionChangeReason reason) {

        }
    };
}
