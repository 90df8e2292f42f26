/*
 * Runs one video call with live speech translation between this device and a remote peer. The RTC
 * engine carries camera and audio, while room messages relayed through CallManager carry the
 * control signals (language, accept, refuse, cancel, end, callback) and the peer's recognised
 * text. When mRoomNo differs from CallManager's current room number, the activity subscribes to
 * that room and joins at once. When they match, it shows either a waiting tip (share-link mode) or
 * an invite panel, and joins later on the answer button or on a callback message. Translator
 * records local speech and reports partial and final results; each result updates a row in mData
 * and is forwarded to the peer, and the peer's text is added the same way. Final lines build a
 * call history record, which is saved and followed by a usage log upload when the peer leaves or
 * the call is hung up.
 */
package link.zhidou.free.talk.ui.activity.call;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.AnyRes;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IAudioFrameObserver;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.audio.AudioParams;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtm.MessageEvent;
import io.agora.rtm.PresenceEvent;
import io.agora.rtm.SubscribeOptions;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.IPermission;
import link.zhidou.app.base.SingleToast;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.CallRoomInfo;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.ShareBean;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.CallHistoryList;
import link.zhidou.free.talk.beans.RtmMsg;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.ble.CallCredentialProvider;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.databinding.ItemCallTransLeftResultBinding;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.utils.CallManager;
import link.zhidou.free.talk.utils.ConfigurationUtil;
import link.zhidou.free.talk.utils.DateUtils;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttEngine;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.translate.engine.record.VoiceRecorder;
import link.zhidou.video.call.databinding.CallsActivityVideoCallBinding;
import link.zhidou.zdlibrary.arrays.ArrayUtil;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdlibrary.sco.AudioControl;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.ItemOptPopup;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import android.annotation.SuppressLint;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class VideoCallActivity extends BaseCallActivity implements View.OnClickListener {

    /**
     * The LEFT key holds the own language (mOwnLang) and the RIGHT key the target language,
     * although the left label shows the target. Both the swap button and the picker result rewrite
     * both keys and then call initLangPrompt.
     */
    private static final String PREF_KEY_VOICE_TRANS_LANG_LEFT = "PREF_KEY_VOICE_TRANS_LANG_LEFT";
    private static final String PREF_KEY_VOICE_TRANS_LANG_RIGHT = "PREF_KEY_VOICE_TRANS_LANG_RIGHT";
    /**
     * Tags the language picker launch so onActivityResult can tell its result from other results.
     */
    private static final int REQUEST_CODE_LANGUAGE = 4081;
    /**
     * Static, so it is shared by every instance. loadDataAndStart sets it to "video", and it then
     * selects which history is loaded or cleared and tags each new TransResultBean and
     * CallHistoryList.
     */
    private static String typeFrom;
    private static final String TAG = VideoCallActivity.class.getSimpleName();
    /**
     * Raw asset that readBuffer streams in fixed chunks for mixing into recorded frames.
     */
    private static final String AUDIO_FILE = "output.raw";
    private static final Integer SAMPLE_RATE = 44100;
    private static final Integer SAMPLE_NUM_OF_CHANNEL = 1;
    /**
     * A chunk is SAMPLES * SAMPLE_NUM_OF_CHANNEL * 2 bytes, which is 1024 * 1 * 2 = 2048 bytes per
     * readBuffer call.
     */
    private static final Integer SAMPLES = 1024;
    /**
     * Intent extra keys written by startSelf and read back in onCreate.
     */
    public static final String EXTRA_ROOM_NO = "extra-room-no";
    public static final String EXTRA_RTC_TOKEN = "extra-rtc-token";
    public static final String EXTRA_CREATE_SHARE_LINK = "extra-create-share-link";

    /**
     * Created in initEngineAndJoinChannel and null until then. Several click handlers call it
     * without a null check, so they must not run before the engine exists.
     */
    private RtcEngine mRtcEngine;
    /**
     * Built once in initEngineAndJoinChannel and reused by the answer button, so both joins use
     * the same communication-profile settings.
     */
    private ChannelMediaOptions channelMediaOptions;
    /**
     * onLocalVoiceMuteClicked and showButtons pass mMuted straight to muteLocalAudioStream.
     */
    private boolean mMuted;
    /**
     * The toggle handlers and showButtons pass !mVideoHorn to setEnableSpeakerphone, so true there
     * means the speakerphone is turned off.
     */
    private boolean mVideoHorn;
    /**
     * Set by the endCall paths. When it is true, onDestroy skips stopPreview and leaveChannel.
     */
    private boolean mCallEnd;
    private CallsActivityVideoCallBinding mBinding;
    /**
     * removeLocalVideo and removeRemoteVideo detach these views only when they are set, then reset
     * them to null.
     */
    private SurfaceView mLocalView;
    private SurfaceView mRemoteView;
    private boolean mCreateShareLink = false;

    private MAdapter mAdapter;
    /**
     * Backs MAdapter and holds both local rows (isLeft2Right false) and received rows
     * (isLeft2Right true) in display order.
     */
    private final List<TransResultBean> mData = new ArrayList<>();
    /**
     * Chooses key A over key B when the SCO callback restarts recording.
     */
    private boolean mIsLeft = false;
    /**
     * Posts translator status codes to mWorkThread, where MWorkHandlerCallback handles them off
     * the UI thread.
     */
    private Handler mWorkHandler;
    private HandlerThread mWorkThread;
    /**
     * Becomes true in onUserJoined and false in onUserOffline. It decides whether leaving sends a
     * refuse or a hang-up, whether the hang-up message is end or cancel, and what onDestroy
     * reports.
     */
    private boolean mIsUserJoined = false;
    private String mRoomNo;
    /**
     * Taken just before the channel is joined and sent with the end time in callUploadLog.
     */
    private long startTime;
    private String mRtcToken;

    /**
     * Set by onTextSizeChange; onRestart recreates the activity once and clears the flag.
     */
    private boolean needRecreat = false;
    /**
     * Replaced in initView by the stored "FONT_SIZE" preference, falling back to 18, and applied
     * in sp to every bound row.
     */
    private int fontSize = 18;

    /**
     * Animation of the most recently played row. playAudio stops it before starting a new one.
     */
    private AnimationDrawable oldDrawable;
    /**
     * Opened lazily by readBuffer on first use and reset when it reaches end of stream.
     */
    private InputStream inputStream;
    /**
     * RTC engine callbacks. Each one that touches views or activity state posts that work with
     * runOnUiThread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "onFirstRemoteVideoDecoded");
                    setupRemoteVideo(uid);
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupRemoteVideo(uid);
                    LogUtils.d(TAG, "onJoinChannelSuccess，" + " uid：" + uid);
                }
            });
        }

        @Override
        public void onRequestToken() {
            super.onRequestToken();
            LogUtils.d(TAG, "onRequestToken");
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("onUserJoined");
                    // Starts the call timer from the moment the peer joins, resends the room
                    // number, and starts recording for translation on key B.
                    mIsUserJoined = true;

                    mBinding.chronometer.setVisibility(View.VISIBLE);
                    mBinding.chronometer.setBase(SystemClock.elapsedRealtime());
                    mBinding.chronometer.start();
                    setInvitingPartyTipData(View.GONE, View.VISIBLE, getString(R.string.calls_vt_waiting_join));
                    sendChannelMsg(CallManager.getInstance().getRoomNo());
                    handleKeyDown(DeviceConsts.KeyConsts.keyCodeB());
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIsUserJoined = false;
                    LogUtils.d(TAG, "onUserOffline");
                    // History is saved before the log upload and before finish, so the lines of
                    // this call are stored even though onDestroy saves only under some device
                    // states.
                    saveData();
                    callUploadLog(3);
                    onRemoteUserLeft();
                }
            });
        }
    };

    /**
     * Handle the remote user leaving the room
     */
    private void onRemoteUserLeft() {
        // Detaches the remote surface, if one is recorded, and closes the screen.
        removeRemoteVideo();
        finish();
    }

    private CallManager.RtmMsgListener mRtmMsgListener = new CallManager.RtmMsgListener() {
        @Override
        public void onMessageEvent(MessageEvent messageEvent) {
        }

        @Override
        public void onRtmMsg(String roomNo, RtmMsg msg) {
            // Messages for any other room are ignored, so one listener registered on CallManager
            // can serve while other rooms are subscribed.
            if (!mRoomNo.equalsIgnoreCase(roomNo)) {
                return;
            }

            // The peer's language code has '-' replaced by '_' before comparing with
            // Language.name(), so a code like xx-YY matches an enum named xx_YY.
            if (ConfigurationUtil.CALL_LANGUAGE.equalsIgnoreCase(msg.getType())) {
                /*send_language*/
                String languageCode = msg.getLanguageCode();
                languageCode = languageCode.replace("-", "_");
                PolicyManager policyManager = PolicyManager.from(MApp.get());
                List<Language> languages = policyManager.getSupportedVoiceTransLanguages();
                for (Language language : languages) {
                    if (languageCode.equals(language.name())) {
                        mBinding.vLangActionBar.mBinding.tvLeft.setText(getString(language.resIdDesc));
                        // Changes the target only in memory and on the left label. The stored
                        // preference keys keep their old values until the user picks or swaps.
                        mTargetLang = language;
                    }
                }
            } else if (ConfigurationUtil.CALL_NORMAL.equalsIgnoreCase(msg.getType())) {
                // The peer's recognised text and translation, partial or final, go into the
                // receiving row.
                refreshReceivingBean(msg.getText(), msg.getTranslate(), msg.isFinal());
            } else if (ConfigurationUtil.CALL_END.equals(msg.getType())) {
                // Only shows a toast; this branch does not finish the activity.
                showToast(getString(R.string.calls_vt_peerHangup));
            } else if (ConfigurationUtil.CALL_CANCEL.equals(msg.getType())) {
                showToast(getString(R.string.calls_vt_peerCancel));
                finish();
            } else if (ConfigurationUtil.CALL_REFUSE.equals(msg.getType())) {
                showToast(getString(R.string.calls_vt_he_refuse));
                finish();
            } else if (ConfigurationUtil.CALL_LANGUAGE.equals(msg.getType())) {
                mBinding.tvTip.setVisibility(View.GONE);
                mBinding.remoteVideoViewContainer.setVisibility(View.VISIBLE);
                mBinding.rvContent.setVisibility(View.VISIBLE);
                handleKeyDown(DeviceConsts.KeyConsts.keyCodeB());
            } else if (ConfigurationUtil.CALL_CALLBACK.equalsIgnoreCase(msg.getType())) {
                // Only share-link mode acts on a callback. It joins as a broadcaster in the
                // live-broadcasting profile, using the user id from CallRoomInfo rather than
                // CallManager.getUserId, and starts the timer even when the engine is null.
                if (mCreateShareLink) {
                    if (mRtcEngine != null) {
                        ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
                        channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                        channelMediaOptions.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
                        channelMediaOptions.autoSubscribeAudio = true;
                        channelMediaOptions.autoSubscribeVideo = true;
                        mRtcEngine.joinChannelWithUserAccount(mRtcToken, mRoomNo, CallManager.getInstance().getCallRoomInfo().getUserId(), channelMediaOptions);
                    }

                    mBinding.chronometer.setVisibility(View.VISIBLE);
                    mBinding.chronometer.setBase(SystemClock.elapsedRealtime());
                    mBinding.chronometer.start();
                }
            }
        }

        @Override
        public void onPresenceEvent(PresenceEvent presenceEvent) {

        }
    };

    /**
     * setting local video rendering view
     */
    private void setupLocalVideo() {
        // Requires mRtcEngine to be non-null. The surface is added to the container first and then
        // bound with uid 0, the local user, in hidden mode, which crops the video to fill the
        // view.
        mRtcEngine.enableVideo();
        mRtcEngine.startPreview();
        RelativeLayout container = findViewById(R.id.local_video_view_container);
        SurfaceView surface = new SurfaceView(getBaseContext());
        container.addView(surface);
        mRtcEngine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
    }

    /**
     * setting remote video rendering view
     */
    private void setupRemoteVideo(int uid) {
        SurfaceView surface = new SurfaceView(getBaseContext());
        // Raises this surface's layer above ordinary SurfaceViews in the window, so the remote
        // video is drawn over the local preview surface rather than behind it.
        surface.setZOrderMediaOverlay(true);
        mBinding.remoteVideoViewContainer.addView(surface);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }

    /**
     * joining SDK channel
     */
    private void initEngineAndJoinChannel() {
        // The share request reads mOwnLang and mTargetLang, which initLangPrompt filled in during
        // initView before this runs.
        if (mCreateShareLink) {
            toShare();
        }
        CallRoomInfo callRoomInfo = CallManager.getInstance().getCallRoomInfo();
        RtcEngineConfig RtcEngineConfig = new RtcEngineConfig();
        RtcEngineConfig.mContext = getBaseContext();
        RtcEngineConfig.mAppId = callRoomInfo.getAppId();
        RtcEngineConfig.mEventHandler = mRtcEventHandler;
        // If the engine cannot be created, the activity finishes and returns, so no code below
        // ever sees a null engine.
        try {
            mRtcEngine = RtcEngine.create(RtcEngineConfig);
        } catch (Exception e) {
            finish();
            return;
        }
        // Sets remote playback to 50 on the engine's scale, where 100 is the original volume, so
        // remote audio plays at half level.
        mRtcEngine.adjustPlaybackSignalVolume(50);
        mRtcEngine.enableVideo();
        mRtcEngine.startPreview();
        setupLocalVideo();
        channelMediaOptions = new ChannelMediaOptions();
        // Communication profile with the broadcaster role, publishing the camera and
        // auto-subscribing to remote video.
        channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;

        channelMediaOptions.channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;

        channelMediaOptions.publishCameraTrack = true;
        channelMediaOptions.autoSubscribeVideo = true;
        // The call start time is taken before any join, so a call that is never answered still
        // reports a span from here.
        startTime = System.currentTimeMillis();

        // Returns without subscribing when mRoomNo equals CallManager's room, so only the first
        // branch below adds a subscription.
        startSubscribeRtmMsg();
        sendChannelMsg(mRoomNo);
        // A different room number means this side joins now; the two other branches wait for a
        // callback message or for the answer button.
        if (!mRoomNo.equalsIgnoreCase(CallManager.getInstance().getRoomNo())) {
            sendChannelCallbackMsg(mRoomNo, true);
            // The timer starts only if onUserJoined already fired; otherwise the waiting tip is
            // shown until it does.
            if (mIsUserJoined) {
                mBinding.chronometer.setVisibility(View.VISIBLE);
                mBinding.chronometer.setBase(SystemClock.elapsedRealtime());
                mBinding.chronometer.start();
            } else {
                setInvitingPartyTipData(View.VISIBLE, View.GONE, getString(R.string.calls_vt_waiting_join));
            }
            mRtcEngine.joinChannelWithUserAccount(mRtcToken, mRoomNo, CallManager.getInstance().getUserId(), this.channelMediaOptions);
        } else if (mCreateShareLink) {
            setInvitingPartyTipData(View.VISIBLE, View.GONE, getString(R.string.calls_vt_waiting_join));
        } else {
            // Invite mode hides the call views and shows the answer and cancel panel; imAnswerR
            // performs the join.
            setInvitingPartyTipData(View.VISIBLE, View.GONE, getString(R.string.calls_vt_be_invited));
            mBinding.rvContent.setVisibility(View.GONE);
            mBinding.clVideoCall.setVisibility(View.GONE);
            mBinding.remoteVideoViewContainer.setVisibility(View.GONE);
            mBinding.tvTip.setVisibility(View.VISIBLE);
            mBinding.clVideoCallInvite.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // startSelf must pass a non-empty room number, because mRoomNo is read with
        // equalsIgnoreCase in the listener, in onDestroy and elsewhere.
        mRoomNo = getIntent().getStringExtra(EXTRA_ROOM_NO);
        mRtcToken = getIntent().getStringExtra(EXTRA_RTC_TOKEN);
        mCreateShareLink = getIntent().getBooleanExtra(EXTRA_CREATE_SHARE_LINK, false);
        // Registered here and unregistered in onDestroy, so room messages are handled for the
        // whole life of the activity.
        CallManager.getInstance().registerMsgListener(mRtmMsgListener);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void afterPermissionGranted(String... strings) {
        super.afterPermissionGranted(strings);
        // The path taken after the permission prompt; it mirrors the direct call in initView when
        // permissions are already held.
        initEngineAndJoinChannel();
    }


    /**
     * Empty room or token values are left out of the intent, so the matching fields read as null
     * in onCreate.
     */
    public static void startSelf(Context context, String roomNo, String rtcToken, boolean createShareLink) {
        Intent intent = new Intent(context, VideoCallActivity.class);
        if (!TextUtils.isEmpty(roomNo)) {
            intent.putExtra(EXTRA_ROOM_NO, roomNo);
        }
        if (!TextUtils.isEmpty(rtcToken)) {
            intent.putExtra(EXTRA_RTC_TOKEN, rtcToken);
        }
        intent.putExtra(EXTRA_CREATE_SHARE_LINK, createShareLink);
        context.startActivity(intent);
    }


    @Override
    public void onPermissionDenied(List list, String... strings) {
        super.onPermissionDenied(list, strings);
        // The call cannot run without the requested permissions, so a denial closes the screen.
        finish();
    }

    @Override
    public void onRationaleRefused(String... strings) {
        super.onRationaleRefused(strings);
        finish();
    }

    public void finishActivity() {
        finish();
    }


    /**
     * Besides showing or hiding the two buttons, this reapplies the stored mute and speaker state
     * to the engine.
     */
    private void showButtons(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        mBinding.imVideoSoundOn.setVisibility(visibility);
        mBinding.imVideoHornOn.setVisibility(visibility);

        mRtcEngine.muteLocalAudioStream(mMuted);
        mRtcEngine.setEnableSpeakerphone(!mVideoHorn);
    }

    private void startCall() {
        setupLocalVideo();

    }

    /**
     * Views are detached before leaving the channel; mRtcEngine must already exist.
     */
    private void endCall() {
        removeLocalVideo();
        removeRemoteVideo();
        leaveChannel();
    }

    private void removeLocalVideo() {
        if (mLocalView != null) {
            mBinding.localVideoViewContainer.removeView(mLocalView);
        }
        mLocalView = null;
    }

    private void removeRemoteVideo() {
        if (mRemoteView != null) {
            mBinding.remoteVideoViewContainer.removeView(mRemoteView);
        }
        mRemoteView = null;
    }

    private void leaveChannel() {
        mRtcEngine.leaveChannel();
    }

    @Override
    public View getContentView() {
        // Colours the status bar black and inflates mBinding, which every later hook reads.
        coloredStatus(getResources().getColor(R.color.black), false);
        mBinding = CallsActivityVideoCallBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }


    @SuppressLint("NewApi")
    @Override
    public void initData() {
        // The spinner stays visible until loadData's success or error callback hides it.
        mBinding.llytLoading.setVisibility(View.VISIBLE);
        loadDataAndStart();
    }

    private void loadDataAndStart() {
        typeFrom = "video";
        loadData();
    }


    @Override
    public void initListener() {
        // handleKeyDown dereferences mInputMethodManager, so this must run before any recording
        // starts.
        mInputMethodManager = (InputMethodManager) BaseApp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mBinding.clytConnectState.setVisibility(View.GONE);
        mBinding.imSoundOn.setOnClickListener(this);
        mBinding.imSoundOff.setOnClickListener(this);
        mBinding.imHangingUpVoice.setOnClickListener(this);
        mBinding.imCallVoice.setOnClickListener(this);
        mBinding.imHornOn.setOnClickListener(this);
        mBinding.imHornOff.setOnClickListener(this);
        mBinding.imCancelL.setOnClickListener(this);
        mBinding.imAnswerR.setOnClickListener(this);
        mBinding.vLangActionBar.mBinding.ivBack.setOnClickListener(this);
        mBinding.vLangActionBar.mBinding.tvLeft.setOnClickListener(this);
        mBinding.vLangActionBar.mBinding.tvRight.setOnClickListener(this);
        mBinding.vLangActionBar.mBinding.ivExchange.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Registers the base-class receiver for the clear-records action.
        ReceiverCompat.registerReceiver(this, textSizeChangeReceiver, "link.zhidou.appdata.ACTION_CLEAR_RECORDS");

        // Must come before initEngineAndJoinChannel, because toShare and handleKeyDown read
        // mOwnLang and mTargetLang.
        initLangPrompt();

        // Dedicated looper thread for the translator status messages; onDestroy ends it with
        // quitSafely.
        mWorkThread = new HandlerThread("MainRecordTransFragment");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper(), new MWorkHandlerCallback());

        mAdapter = new MAdapter();
        mBinding.rvContent.setAdapter(mAdapter);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(VideoCallActivity.this));
        mBinding.ivRecordL.setOnClickListener(this);
        mBinding.ivRecordR.setOnClickListener(this);
        mBinding.ivKeyboardL.setOnClickListener(this);
        mBinding.ivKeyboardR.setOnClickListener(this);
        mBinding.ivSound.setOnClickListener(this);
        mBinding.clytConnectState.setOnClickListener(this);
        mBinding.ivSound.setOnClickListener(this);
        mBinding.vVoice.setVisibility(View.GONE);
        // The right-hand key and record icons start selected; setSelectColor keeps the left and
        // right pairs mutually exclusive.
        mBinding.ivKeyboardR.setSelected(true);
        mBinding.ivRecordR.setSelected(true);
        fontSize = SPUtils.getInt(this, "FONT_SIZE", 18);

        mBinding.remoteVideoViewContainer.setVisibility(View.VISIBLE);
        mBinding.localVideoViewContainer.setVisibility(View.VISIBLE);
        mBinding.clVideoCall.setVisibility(View.VISIBLE);
        mBinding.clVoiceCall.setVisibility(View.GONE);
        // When the permissions are already held this joins immediately; otherwise
        // afterPermissionGranted calls the same method after the prompt.
        if (checkAndRequestPermissions(ArrayUtil.combineList(IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION, IPermission.PERMISSION_CAMERA, IPermission.PERMISSION_RECORD))) {
            initEngineAndJoinChannel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner asking to connect the device appears whenever the device delegate reports no
        // connection on resume.
        if (MApp.getDeviceDelegate().isDeviceConnected()) {
            mBinding.clytConnectState.setVisibility(View.GONE);
        } else {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A text size change while the screen was stopped is applied by recreating it once when it
        // comes back.
        if (needRecreat) {
            recreate();
            needRecreat = false;
        }
    }

    @Override
    public void onClearRecord() {
        super.onClearRecord();
        recreate();
    }

    @Override
    public void onClick(View v) {
        if (v == mBinding.clytConnectState) {
            // Bluetooth settings open only when the Bluetooth permissions are already held;
            // otherwise they are requested first.
            if (checkAndRequestPermissions(IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION)) {
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            }
        } else if (v == mBinding.vLangActionBar.mBinding.ivBack) {
            // Before the peer joins, leaving counts as a refusal; afterwards it counts as a
            // hang-up.
            if (!mIsUserJoined) {
                sendChannelEndMsg(CallManager.getInstance().getRoomNo(), ConfigurationUtil.CALL_REFUSE);
                finish();
            } else {
                hangUpOperation();
            }
        } else if (v == mBinding.vLangActionBar.mBinding.ivSettings) {
        } else if (v == mBinding.vLangActionBar.mBinding.tvLeft) {
            handleKeyUp(v == mBinding.ivRecordL ? DeviceConsts.KeyConsts.keyCodeA() : DeviceConsts.KeyConsts.keyCodeB());
            ArrayList<Language> languages = PolicyManager.from(BaseApp.getContext()).getSupportedVoiceTransLanguages();
            // The left label shows the target language, so it edits the "to" side (1) and the right
            // label the "from" side (0). Both lists hold the voice translation languages.
            LanguageSelectActivity.startForResultFromActivity(this, REQUEST_CODE_LANGUAGE, 1, mOwnLang, mTargetLang, languages, languages);
        } else if (v == mBinding.vLangActionBar.mBinding.tvRight) {
            handleKeyUp(v == mBinding.ivRecordL ? DeviceConsts.KeyConsts.keyCodeA() : DeviceConsts.KeyConsts.keyCodeB());
            ArrayList<Language> languages = PolicyManager.from(BaseApp.getContext()).getSupportedVoiceTransLanguages();
            LanguageSelectActivity.startForResultFromActivity(this, REQUEST_CODE_LANGUAGE, 0, mOwnLang, mTargetLang, languages, languages);
        } else if (v == mBinding.vLangActionBar.mBinding.ivExchange) {
            /*交换左右语言*/
            PolicyManager.from(BaseApp.getContext()).setCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_LEFT, mTargetLang);
            PolicyManager.from(BaseApp.getContext()).setCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_RIGHT, mOwnLang);
            initLangPrompt();
        } else if (mBinding.imSoundOn == v) {
            mRtcEngine.muteLocalAudioStream(false);
            mMuted = true;
        } else if (mBinding.imSoundOff == v) {
            mRtcEngine.muteLocalAudioStream(true);
            mMuted = false;
        } else if (mBinding.imHangingUpVoice == v) {
            startCall();
            mCallEnd = false;
        } else if (mBinding.imCallVoice == v) {
            endCall();
            mCallEnd = true;
        } else if (mBinding.imHornOn == v) {
            mRtcEngine.setEnableSpeakerphone(false);
            mVideoHorn = false;
        } else if (mBinding.imHornOff == v) {
            mRtcEngine.setEnableSpeakerphone(true);
            mVideoHorn = true;
        } else if (mBinding.imCancelL == v) {
            // Declining the invite sends a refuse on CallManager's room and closes the screen.
            sendChannelEndMsg(CallManager.getInstance().getRoomNo(), ConfigurationUtil.CALL_REFUSE);
            finish();
        } else if (mBinding.imAnswerR == v) {
            // Accepting sends "accept", restores the call views and joins with the options built
            // in initEngineAndJoinChannel.
            sendChannelEndMsg(CallManager.getInstance().getRoomNo(), "accept");
            mBinding.rvContent.setVisibility(View.VISIBLE);
            mBinding.clVideoCall.setVisibility(View.VISIBLE);
            mBinding.remoteVideoViewContainer.setVisibility(View.VISIBLE);
            mBinding.tvTip.setVisibility(View.GONE);
            mBinding.clVideoCallInvite.setVisibility(View.GONE);
            mRtcEngine.joinChannelWithUserAccount(mRtcToken, mRoomNo, CallManager.getInstance().getUserId(), channelMediaOptions);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and handled like the back icon; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mIsUserJoined) {
                sendChannelEndMsg(CallManager.getInstance().getRoomNo(), ConfigurationUtil.CALL_REFUSE);
                finish();
            } else {
                hangUpOperation();
            }
            return true; //拦截
        }
        return super.onKeyDown(keyCode, event); //其他键交给系统处理
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns Language values as Serializable extras. The "from" language goes to
        // the LEFT (own) key and the "to" language to the RIGHT (target) key.
        if (requestCode == REQUEST_CODE_LANGUAGE && resultCode == RESULT_OK && data != null) {
            PolicyManager.from(BaseApp.getContext()).setCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_LEFT, (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
            PolicyManager.from(BaseApp.getContext()).setCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_RIGHT, (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
            initLangPrompt();
        }
    }

    private Language mOwnLang;
    private Language mTargetLang;
    private InputMethodManager mInputMethodManager;

    private void initLangPrompt() {
        // Two copies of the arrow are needed because one Drawable has a single set of bounds. The
        // left label's arrow is shifted 12 px left and the right label's 12 px right, both sized
        // from the first copy.
        Drawable drawRignt = getResources().getDrawable(R.mipmap.calls_ic_arrdown_white);
        Drawable drawRignt2 = getResources().getDrawable(R.mipmap.calls_ic_arrdown_white);
        //调整drawable绘制的位置
        drawRignt.setBounds(-12, 0, drawRignt.getMinimumWidth() - 12, drawRignt.getMinimumHeight());
        drawRignt2.setBounds(12, 0, drawRignt.getMinimumWidth() + 12, drawRignt.getMinimumHeight());
        mOwnLang = PolicyManager.from(BaseApp.getContext()).getCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_LEFT);
        // mOwnLang is loaded first because it is also passed as the second argument when loading
        // the target.
        mTargetLang = PolicyManager.from(BaseApp.getContext()).getCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_RIGHT, mOwnLang);
        mBinding.vLangActionBar.mBinding.tvLeft.setText(mTargetLang.resIdDesc);
        mBinding.vLangActionBar.mBinding.tvRight.setText(mOwnLang.resIdDesc);
        //设置图片的位置(有4个方向) 和view的边距 最小值0
        mBinding.vLangActionBar.mBinding.tvLeft.setCompoundDrawables(null, null, drawRignt, null);
        mBinding.vLangActionBar.mBinding.tvRight.setCompoundDrawablePadding(5);
        mBinding.vLangActionBar.mBinding.tvRight.setCompoundDrawables(drawRignt2, null, null, null);
    }

    /**
     * Returns true when audio is routed over Bluetooth SCO or A2DP, and false when no audio
     * service is available.
     */
    private boolean isBluetoothHeadsetOn() {
        final AudioManager mAudioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        if (mAudioManager == null) {
            return false;
        }
        return mAudioManager.isBluetoothScoOn() || mAudioManager.isBluetoothA2dpOn();
    }

    private AudioManager getAudioManager() {
        return (AudioManager) BaseApp.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Builds an android.resource URI of the form package/type/entry from the resource id, and
     * shows it in a toast before returning it.
     */
    private String getResourcesUri(@AnyRes int resId) {
        Resources resources = getResources();
        String uri = "android.resource://" + resources.getResourcePackageName(resId) + "/"
                + resources.getResourceTypeName(resId) + "/" + resources.getResourceEntryName(resId);
        Toast.makeText(this, "Uri:" + uri, Toast.LENGTH_SHORT).show();
        return uri;
    }

    /**
     * Once SCO is up, recording restarts on key A or B according to mIsLeft, but only while a
     * device key event is still marked as unfinished.
     */
    private final AudioControl.StartBluetoothScoCallback mScoStateCallback = isOn -> {
        log("mScoStateCallback isOn=" + isOn);
        log("mIsDeviceKeyEventFinished =" + this.mIsDeviceKeyEventFinished.get());
        if (!this.mIsDeviceKeyEventFinished.get()) {
            handleKeyDown(mIsLeft ? DeviceConsts.KeyConsts.keyCodeA() : DeviceConsts.KeyConsts.keyCodeB());
        }
    };

    private volatile boolean isWriteBackAudio = false;

    /* Mixes the asset audio into the locally recorded frame */
    private final IAudioFrameObserver iAudioFrameObserver = new IAudioFrameObserver() {
        @Override
        public boolean onRecordAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample,
                                          int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int samples) {
            // Assumes the buffer position starts at 0. After get, flip sets the limit to len and
            // rewinds, so the put below overwrites exactly those len bytes, and the final flip
            // leaves the mixed data ready to read.
            int len = buffer.remaining();

            byte[] audio = readBuffer();

            byte[] origin = new byte[len];

            buffer.get(origin);
            buffer.flip();
            byte[] audioMix = audioAggregate(origin, audio);
            buffer.put(audioMix, 0, buffer.remaining());
            buffer.flip();

            // Returning true tells the engine the frame is valid to send.
            return true;
        }

        @Override
        public AudioParams getRecordAudioParams() {
            return null;
        }

        @Override
        public AudioParams getPlaybackAudioParams() {
            return null;
        }

        @Override
        public boolean onPlaybackAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample,
                                            int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int samples) {
            return false;
        }

        @Override
        public AudioParams getMixedAudioParams() {
            return null;
        }

        @Override
        public int getObservedAudioFramePosition() {
            return 0;
        }

        @Override
        public boolean onMixedAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample,
                                         int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int samples) {
            return false;
        }


        @Override
        public AudioParams getEarMonitoringAudioParams() {
            return null;
        }

        @Override
        public boolean onEarMonitoringAudioFrame(int type, int samplesPerChannel, int bytesPerSample, int channels,
                                                 int sampleRate, ByteBuffer buffer, long renderTimeMs, int samples) {
            return false;
        }

        public boolean onPlaybackAudioFrameBeforeMixing(String channelId, int uid, int type, int samplesPerChannel,
                                                        int bytesPerSample, int channels, int sampleRate, ByteBuffer buffer, long renderTimeMs,
                                                        int avsync_type) {
            return false;
        }

        @Override
        public boolean onPlaybackAudioFrameBeforeMixing(String channelId, int uid, int type, int samplesPerChannel,
                                                        int bytesPerSample, int channels, int sampleRate, ByteBuffer buffer, long renderTimeMs,
                                                        int avsync_type, int rtpTimestamp, long presentationMs) {
            return false;
        }
    };

    /**
     * Each byte becomes half of the original plus half of the asset byte, using Java's truncating
     * integer division. For example 101 and 51 give 50 + 25 = 75, and -101 gives -50 for its half.
     * The result has the asset chunk's length, 2048 bytes.
     */
    private byte[] audioAggregate(byte[] origin, byte[] audio) {
        byte[] finalData = new byte[audio.length];
        for (int i = 0; i < origin.length; i++) {
            finalData[i] = (byte) (origin[i] / 2 + audio[i] / 2);
            if (i == 2) {
               Log.i(TAG, "origin :" + origin[i] + " audio: " + audio[i]);
            }
        }
        return finalData;

    }

    /**
     * Returns one 2048-byte chunk. On end of stream (-1) it resets and reads again; a short read
     * leaves the rest of the chunk as zeros, and an IOException returns the chunk unchanged.
     */
    private byte[] readBuffer() {
        byte[] data = new byte[SAMPLES * SAMPLE_NUM_OF_CHANNEL * 2];

        if (inputStream == null) {
            openAudioFile();
        }

        try {
            int len = inputStream.read(data);
            if (len < 0) {
                inputStream.reset();
                return readBuffer();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Opens the asset from the app's AssetManager; on failure inputStream stays null.
     */
    private void openAudioFile() {
        try {
            inputStream = getResources().getAssets().open(AUDIO_FILE);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void closeAudioFile() {
        try {
           inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 2 reads the login response from MApp.mDeviceLoginResp and other types from the device
     * delegate; nothing is sent without one. Each upload gets a fresh 32-character id, made from a
     * random UUID with its dashes removed, and covers startTime to now. The response is only
     * logged.
     */
    private void callUploadLog(int type) {
        long endTime = System.currentTimeMillis();
        DeviceLoginResp deviceLoginResp = MApp.getDeviceDelegate().getDeviceLoginResp();
        if(type == 2){
            deviceLoginResp = MApp.mDeviceLoginResp;
        }
        if (deviceLoginResp == null) {
            return;
        }
        String callID = UUID.randomUUID().toString().replace("-", "");
        addDisposable(DataManager.from(BaseApp.getContext()).callUploadLogs(deviceLoginResp, callID, startTime, endTime, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody response) throws Exception {
                log(response.toString());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                log(throwable.toString());
            }
        }));
    }

    /**
     * Starts as true; the SCO callback restarts recording only while it is false.
     */
    private AtomicBoolean mIsDeviceKeyEventFinished = new AtomicBoolean(true);
    private int mCurrentDeviceKey = DeviceConsts.KeyConsts.keyCodeA();

    /**
     * Two view types follow isLeft2Right. Received rows (true) use type 0 and the left layout, and
     * local rows (false) use type 1 and the right layout.
     */
    public class MAdapter extends RecyclerView.Adapter<MViewHolder> {
        /**
         * Holds only the most recently created holder.
         */
        MViewHolder holder = null;

        private MAdapter() {
        }

        @Override
        public int getItemViewType(int position) {
            return mData.get(position).isLeft2Right ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @NonNull
        @Override
        public MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            holder = new MViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(viewType == 0 ? R.layout.item_call_trans_left_result : R.layout.item_call_trans_right_result, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MViewHolder holder, int position) {
            holder.bindData(position);
            // While isPlayDrawable is set, binding the last row records that row's animation as
            // oldDrawable.
            if (position == mData.size() - 1 && isPlayDrawable) { // （是最新on以图片）和（isPlayDrawable）
                oldDrawable = holder.drawable;
            }
        }

        public void playItem(boolean is) {
            isPlayDrawable = is;
        }
    }

    private boolean isPlayDrawable = false;

    /**
     * Replaces mData with the stored history for typeFrom, announces the whole range as inserted
     * and scrolls to the newest row when any exist.
     */
    private void loadData() {
        addDisposable(TransResultBean.load(typeFrom).subscribe(new Consumer<List<TransResultBean>>() {
            @Override
            public void accept(List<TransResultBean> transResultBeanList) throws Exception {
                mData.clear();
                mBinding.llytLoading.setVisibility(View.GONE);
                mData.addAll(transResultBeanList);
                mAdapter.notifyItemRangeInserted(0, mData.size());
                if (mData.size() > 0) {
                    mBinding.rvContent.scrollToPosition(mData.size() - 1);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mBinding.llytLoading.setVisibility(View.GONE);
            }
        }));
    }

    private void clearData() {
        // The size is captured before the asynchronous clear so the change notification can cover
        // the old rows.
        final int size = mData.size();
        addDisposable(CallHistoryList.clear(typeFrom).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                LoadingDialog.dismiss(VideoCallActivity.this);
                mData.clear();
                mAdapter.notifyItemRangeChanged(0, size);
                mAdapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LoadingDialog.dismiss(VideoCallActivity.this);
            }
        }));
    }

    /**
     * Starts at -1; playAudio takes the first index it is given and then tracks the last played
     * row.
     */
    public int playIndex = -1;

    public class MViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ItemCallTransLeftResultBinding itemBinding;
        private AnimationDrawable drawable = null;
        private TransResultBean bean;

        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both row layouts are bound with the left-row binding class, so the right layout must
            // provide the same view ids.
            itemBinding = ItemCallTransLeftResultBinding.bind(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }

        /**
         * Shows the original and translated text with a yyyy/MM/dd HH:mm:ss timestamp, all sized
         * to fontSize in sp.
         */
        public void bindData(int position) {
            bean = mData.get(position);
            itemBinding.tvOrigin.setText(bean.origText);
            itemBinding.tvTranslate.setText(bean.transText);
            itemBinding.tvDate.setText(sdf.format(new Date(bean.createTime)));
            itemBinding.tvOrigin.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            itemBinding.tvTranslate.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            itemBinding.tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }

        @Override
        public boolean onLongClick(View v) {
            new ItemOptPopup(VideoCallActivity.this).setOpt1(R.string.calls_common_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion removes the row from mData, notifies the adapter at its old
                    // position and then deletes the stored bean.
                    int pos = mData.indexOf(bean);
                    mData.remove(bean);
                    mAdapter.notifyItemRemoved(pos);
                    bean.delete();
                }
            }).setOpt2(R.string.calls_common_clear, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SimpleMsgDialog(VideoCallActivity.this)
                            .setMessage(R.string.calls_common_clear_hint)
                            .setNegativeButton(R.string.calls_common_cancel, (dialog, which) -> dialog.dismiss())
                            .setPositiveButton(R.string.calls_common_confirm, (dialog, which) -> {
                                dialog.dismiss();
                            }).show();
                }
            }).show(itemBinding.ivAvatar, mBinding.rvContent);
            return true;
        }


        /**
         * Stops the previous animation only if it is still running, then starts the new one and
         * makes it the current one.
         */
        public void playAudio(AnimationDrawable newDrawable, int index) {
            Log.e("playIndex", playIndex + "  " + index);
            if (playIndex == -1) {
                playIndex = index;
            }
            if (oldDrawable == null) {
                newDrawable.start();

            } else {
                if (oldDrawable.isRunning()) {
                    stopDrawable(oldDrawable);
                }
                newDrawable.start();
            }
            playIndex = index;
            oldDrawable = newDrawable;
        }
    }

    /**
     * Selecting either right-side view selects both right views and deselects both left ones, and
     * any other view does the reverse.
     */
    private void setSelectColor(View v) {
        if (mBinding.ivKeyboardR == v || mBinding.ivRecordR == v) {
            mBinding.ivKeyboardR.setSelected(true);
            mBinding.ivRecordR.setSelected(true);
            mBinding.ivKeyboardL.setSelected(false);
            mBinding.ivRecordL.setSelected(false);
        } else {
            mBinding.ivKeyboardR.setSelected(false);
            mBinding.ivRecordR.setSelected(false);
            mBinding.ivKeyboardL.setSelected(true);
            mBinding.ivRecordL.setSelected(true);
        }
    }

    /**
     * Runs on mWorkThread. The message codes are the translator status values: 10010 record end,
     * 10050 partial result, 20020 translation finished and 10070 result finished; 0 closes and
     * clears both streams.
     */
    public class MWorkHandlerCallback implements Handler.Callback {
        private FileOutputStream fOutStt;
        private FileOutputStream fOutTrans;

        private MWorkHandlerCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Code 0 closes both streams and nulls them, so later writes are skipped;
                    // 10070 closes them but keeps the references.
                    closeClosable(fOutStt, fOutTrans);
                    fOutStt = null;
                    fOutTrans = null;
                    break;
                case 10010:
                    openStream();
                    break;
                case 10050:
                    writeSttResult(msg);
                    break;
                case 20020:
                    writeTransResult(msg);
                    break;
                case 10070:
                    closeClosable(fOutStt, fOutTrans);
                    break;
            }
            return true;
        }

        private void openStream() {
        }

        /**
         * Writes only when the stream exists and the text is non-empty, encoding the text with the
         * platform default charset.
         */
        private void writeSttResult(Message msg) {
            if (fOutStt != null) {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    try {
                        fOutStt.write(((String) msg.obj).getBytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        private void writeTransResult(Message msg) {
            if (fOutTrans != null) {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    try {
                        fOutTrans.write(((String) msg.obj).getBytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Null entries are skipped and a failing close is logged, so one stream's error does not
         * stop the next from closing.
         */
        private void closeClosable(Closeable... cls) {
            if (cls != null) {
                for (Closeable cl : cls) {
                    if (cl != null) {
                        try {
                            cl.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /*设备keycode回调*/
    private final OnDeviceStateCallback mOnDeviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceConnected(String deviceName, BluetoothDevice device) {
            mBinding.clytConnectState.setVisibility(View.GONE);
        }

        @Override
        public void onDeviceDisConnected() {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDeviceNotFound() {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDeviceMessage(byte[] message) {

        }

        @Override
        public boolean onDeviceKeyDown(int keyCode) {
            return false;
        }

        @Override
        public boolean onDeviceKeyUp(int keyCode) {
            return false;
        }
    };

    /**
     * 停止录音与翻译
     */
    private void handleKeyUp(int keyCode) {
        Translator.from(MApp.get()).stopListening();
        Translator.from(MApp.get()).stopAll();
    }

    /**
     * Hides the keyboard, then starts free-talk recording from the single own language to the
     * target. Results come back through mOnTranslateCallback; the key code is not used.
     */
    private void handleKeyDown(int keyCode) {
        mInputMethodManager.hideSoftInputFromWindow(mBinding.edtInputTrans.getWindowToken(), 0);
        Language[] ownLanguages = new Language[]{mOwnLang};
        Language targetLang = mTargetLang;
        Translator.from(MApp.get()).startRecordAndTrans(CallCredentialProvider.get(), ownLanguages, targetLang, null, mOnTranslateCallback, SttEngine.Mode.FREE_TALK);
    }

    private TransResultBean mCurSendingBean = null;
    private TransResultBean mCurReceivingBean = null;
    private final Translator.OnTranslateCallback mOnTranslateCallback = new Translator.OnTranslateCallback() {
        @Override
        public void onTranslateStatus(EngError engError, int statusCode, SttResult sttResult, TransResult transResult, TtsResult ttsResult, OcrResult ocrResult) {
            // On an error, a row that was already shown for this utterance is dropped if its bean
            // is not valid. A toast follows unless the status is 30040 or the error is a stop-all.
            if (!EngError.ERR_NONE.equals(engError)) {
                LogUtils.d(TAG, "onTranslateStatus error: " + engError.name());
                /* 当初始采音成功，但收到结果集无效时，把最先准备UI的删掉
                 * */
                if (mCurSendingBean != null && !mCurSendingBean.isValid()) {
                    int pos = mData.indexOf(mCurSendingBean);
                    if (pos >= 0 && mData.remove(mCurSendingBean)) {
                        mAdapter.notifyItemRemoved(pos);
                    }
                    mCurSendingBean.delete();
                    mCurSendingBean = null;
                }
                if (statusCode == 30040 || EngError.ERR_STOP_ALL.equals(engError)) {
                    /*空白不处理*/
                } else {
                    SingleToast.showLong(BaseApp.getContext(), engError.errorMsgRes);
                }
            } else if (engError != EngError.ERR_NONE) {
                if (EngError.ERR_RECORD_OPEN.equals(engError)) {
                    SingleToast.show(BaseApp.getContext(), engError.errorMsgRes);
                } else if (EngError.ERR_RECORD_CACHE_FILE.equals(engError)) {
                    SingleToast.show(BaseApp.getContext(), engError.errorMsgRes);
                } else if (EngError.ERR_RECORD_OTHER.equals(engError)) {
                    SingleToast.show(BaseApp.getContext(), engError.errorMsgRes);
                } else if (EngError.ERR_STOP_ALL.equals(engError)) {
                    if (VoiceRecorder.isRecording()) {
                        mWorkHandler.sendEmptyMessage(10070);
                    }
                }
            } else {
                // The record-end code is forwarded to the worker, where case 10010 handles it.
                if (statusCode == STATE_RECORD_END) {
                    mWorkHandler.sendEmptyMessage(statusCode);
                } else if (statusCode == STATE_TRANS_FINISH) {
                    // A translation with text finalises the row. Recognised text with an empty
                    // translation removes the pending row from the list, but its stored bean is
                    // not deleted.
                    if (!TextUtils.isEmpty(transResult.result)) {
                        addOrUpdateSendingBean(transResult.langOrig, mTargetLang, transResult.orig, transResult.result, false, true);
                    } else if (mCurSendingBean != null) {           //有识别，无翻译结果
                        int pos = mData.indexOf(mCurSendingBean);
                        if (pos != -1) {
                            mData.remove(pos);
                            mAdapter.notifyItemRemoved(pos);
                        }
                        mCurSendingBean = null;
                    }
                } else if (statusCode == STATE_PARTIAL_RESULT) {
                    // Partial recognition updates the pending row with an empty translation and
                    // sends it to the peer as non-final.
                    addOrUpdateSendingBean(sttResult.langOrig, mTargetLang, sttResult.result, "", false, false);
                } else if (statusCode == STATE_RESULT_FINISH) {
                    // The worker closes its streams before the final recognised text is shown; the
                    // row stays pending until STATE_TRANS_FINISH.
                    mWorkHandler.sendEmptyMessage(statusCode);
                    addOrUpdateSendingBean(sttResult.langOrig, mTargetLang, sttResult.result, "", false, false);
                }
            }
        }
    };

    /**
     * These values double as the message codes in MWorkHandlerCallback's switch, so changing one
     * means changing that case too.
     */
    private final static int STATE_PARTIAL_RESULT = 10050;
    private final static int STATE_RECORD_END = 10010;
    private final static int STATE_TRANS_FINISH = 20020;
    private final static int STATE_RESULT_FINISH = 10070;

    private void showListening() {
        mBinding.vVoice.post(new Runnable() {
            @Override
            public void run() {
                mBinding.vVoice.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Empty or punctuation-only text is dropped. Otherwise the pending local row is created or
     * refreshed in place. A final result is added to the history (flag false for the local side)
     * and saved, and the pending reference is cleared so the next utterance starts a new row.
     * Every accepted update, partial or final, is sent to the peer.
     */
    private void addOrUpdateSendingBean(Language in, Language out, String orig, String trans, boolean isLeft2Right, boolean isFinal) {
        if (TextUtils.isEmpty(orig) || Util.isPunctuation(orig)) {
            return;
        }
        if (mAdapter == null) return;
        if (mCurSendingBean == null) {
            mCurSendingBean = new TransResultBean(System.currentTimeMillis(), in, out, orig, trans, isLeft2Right, typeFrom);
            mData.add(mCurSendingBean);
            mAdapter.notifyItemInserted(mData.size() - 1);
        } else {
            mCurSendingBean.refresh(in, out, orig, trans, isLeft2Right);
            int pos = mData.indexOf(mCurSendingBean);
            mAdapter.notifyItemChanged(pos);
        }
        if (isFinal) {
            CallHistoryList.TextBean textBean = new CallHistoryList.TextBean(orig, trans, false);
            if (callHistoryList == null) {
                callHistoryList = new CallHistoryList(System.currentTimeMillis(), System.currentTimeMillis(), "call_" + DateUtils.getCurrent(), typeFrom, in.name(), out.name());
            }
            textBeanList.add(textBean);
            mCurSendingBean.save();
            mCurSendingBean = null;
        }
        sendChannelTranslateMsg(mRoomNo, orig, trans, isFinal);
        mBinding.rvContent.smoothScrollToPosition(mData.size() - 1);
    }

    /**
     * Unlike the sending side, empty text is not filtered. The history is created with out and in
     * swapped; since refreshReceivingBean passes target and own, the record still reads own then
     * target, like one started by the sending side.
     */
    private void addOrUpdateReceivingBean(Language in, Language out, String orig, String trans, boolean isLeft2Right, boolean isFinal) {
        if (mAdapter == null) return;
        if (mCurReceivingBean != null) {
            int pos = mData.indexOf(mCurReceivingBean);
            mCurReceivingBean.refresh(in, out, orig, trans, isLeft2Right);
            mAdapter.notifyItemChanged(pos);
        } else {
            mCurReceivingBean = new TransResultBean(System.currentTimeMillis(), in, out, orig, trans, isLeft2Right, typeFrom);
            mData.add(mCurReceivingBean);
            mAdapter.notifyItemInserted(mData.size() - 1);
        }
        if (isFinal) {
            CallHistoryList.TextBean textBean = new CallHistoryList.TextBean(orig, trans, true);
            if (callHistoryList == null) {
                callHistoryList = new CallHistoryList(System.currentTimeMillis(), System.currentTimeMillis(), "call_" + DateUtils.getCurrent(), typeFrom, out.name(), in.name());
            }
            textBeanList.add(textBean);
            mCurReceivingBean.save();
            mCurReceivingBean = null;
        }
        mBinding.rvContent.smoothScrollToPosition(mData.size() - 1);
    }


    private void refreshReceivingBean(String orig, String trans, boolean isFinal) {
        // Received text arrives as target to own, marked isLeft2Right so it uses the left-row
        // layout.
        addOrUpdateReceivingBean(mTargetLang, mOwnLang, orig, trans, true, isFinal);
    }

    /**
     * Collects the final lines of the current call until saveData stores them and resets both
     * fields.
     */
    private CallHistoryList callHistoryList = null;
    private List<CallHistoryList.TextBean> textBeanList = new ArrayList<>();
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    /**
     * Does nothing until a final line has created callHistoryList. The languages come from the
     * current pair, not from when the record was created, and the lines are stored both as a list
     * and as Gson JSON.
     */
    private void saveData() {
        if (callHistoryList != null) {
            callHistoryList.setTextData(textBeanList);
            long Endtime = System.currentTimeMillis();//时间
            callHistoryList.setEndTime(Endtime);
            String timeStr = String.valueOf(Endtime);
            // Takes the last six digits of the end time in milliseconds, so 1700000123456 gives
            // "123456" as the suffix of the voice name.
            String substring = timeStr.substring(timeStr.length() - 6, timeStr.length());
            String date = DateUtils.longToString(Endtime);
            callHistoryList.setVoiceName("call_" + date + "_" + substring);
            callHistoryList.from = "CALL_HISTORY_LIST";
            callHistoryList.setOrigLanguage(mOwnLang.name());
            callHistoryList.setTransLanguage(mTargetLang.name());
            Gson gson = new Gson();
            String json = gson.toJson(textBeanList);
            callHistoryList.setTextBeanString(json);
            // Both outcomes clear the buffered lines and the record, so a second call for the same
            // call stores nothing more.
            try {
                CallHistoryList.saveAData(callHistoryList);
                textBeanList.clear();
                callHistoryList = null;
            } catch (Exception e) {
                textBeanList.clear();
                callHistoryList = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mRtcEngine != null) {
            // Clears any audio frame observer before the engine is destroyed below.
            this.mRtcEngine.registerAudioFrameObserver(null);
        }
        // Without a connected device, an unanswered call is refused and an answered one is logged
        // as type 2 and hung up, which also saves it. With a device, an answered call is logged
        // and saved only while MApp.isBluetoothStateOn is false.
        if (!MApp.getDeviceDelegate().isDeviceConnected()) {
            if (!mIsUserJoined) {
                sendChannelEndMsg(CallManager.getInstance().getRoomNo(), ConfigurationUtil.CALL_REFUSE);
            } else {
                callUploadLog(2);
                hangUpOperation();
            }
        } else {
            if (mIsUserJoined) {
                if (!MApp.isBluetoothStateOn) {
                    callUploadLog(2);
                    saveData();
                }
            }
        }
        CallManager.getInstance().unregisterMsgListener(mRtmMsgListener);

        mBinding.chronometer.stop();
        // Leaving is skipped after endCall, which has already left the channel.
        if (!mCallEnd) {
            if (mRtcEngine != null) {
                mRtcEngine.stopPreview();
                leaveChannel();
            }
        }
        // Releases the engine instance after leaving, so mRtcEngine must not be used after this
        // point.
        RtcEngine.destroy();
        mWorkThread.quitSafely();

        // Same check as startSubscribeRtmMsg, so only a room this activity subscribed to is
        // unsubscribed.
        if (!mRoomNo.equalsIgnoreCase(CallManager.getInstance().getRoomNo())) {
            CallManager.getInstance().unSubscribe(mRoomNo);
        }
    }

    /**
     * Toggles between restarting the local video and ending the call, swaps the icon, and shows
     * the mute and speaker buttons only while the call is active.
     */
    public void onVoiceCallClicked(View view) {
        if (mCallEnd) {
            startCall();
            mCallEnd = false;
            mBinding.imVoiceCall.setImageResource(R.mipmap.icon_hanging_up_voice);
        } else {
            mBinding.imVoiceCall.setImageResource(R.mipmap.calls_icon_call_voice);
            endCall();
            mCallEnd = true;
        }

        showButtons(!mCallEnd);
    }

    public void onVideoCallClicked(View view) {
        hangUpOperation();
    }

    /**
     * Saves the history first, then tells the peer "end" if it had joined or "cancel" if not.
     * Translation is stopped before the screen closes.
     */
    private void hangUpOperation() {
        saveData();
        if (mIsUserJoined) {
            sendChannelEndMsg(mRoomNo, ConfigurationUtil.CALL_END);
        } else {
            sendChannelEndMsg(mRoomNo, ConfigurationUtil.CALL_CANCEL);
        }
        handleKeyUp(DeviceConsts.KeyConsts.keyCodeB());
        finish();
    }

    /**
     * Flips mVideoHorn and applies the opposite value to the speakerphone, so true means the
     * speaker is off and shows the horn-off icon.
     */
    public void onVoiceHornClicked(View view) {
        mVideoHorn = !mVideoHorn;
        mRtcEngine.setEnableSpeakerphone(!mVideoHorn);
        int res = mVideoHorn ? R.mipmap.calls_icon_horn_off : R.mipmap.calls_icon_horn_on;
        mBinding.imVoiceHorn.setImageResource(res);
    }

    public void onVideoHornClicked(View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check keeps a click before the engine exists from doing anything.
                if (mRtcEngine != null) {
                    mVideoHorn = !mVideoHorn;
                    mRtcEngine.setEnableSpeakerphone(!mVideoHorn);
                    int res = mVideoHorn ? R.mipmap.calls_icon_horn_off : R.mipmap.calls_icon_horn_on;
                    mBinding.imVideoHornOn.setImageResource(res);
                }
            }
        });
    }

    public void onLocalVoiceMuteClicked(View view) {
        mMuted = !mMuted;
        mRtcEngine.muteLocalAudioStream(mMuted);
        int res = mMuted ? R.mipmap.icon_sound_off : R.mipmap.calls_icon_sound_on;
        mBinding.imVoiceSound.setImageResource(res);
    }

    /**
     * Muting also stops the translator, and unmuting restarts recording on key B, so speech is
     * translated only while the microphone is published.
     */
    public void onLocalVideoMuteClicked(View view) {
        if (mRtcEngine == null) {
            return;
        }
        mMuted = !mMuted;
        mRtcEngine.muteLocalAudioStream(mMuted);
        int res = mMuted ? R.mipmap.icon_sound_off : R.mipmap.calls_icon_sound_on;
        mBinding.imVideoSoundOn.setImageResource(res);
        if (!mMuted) {
            handleKeyDown(DeviceConsts.KeyConsts.keyCodeB());
        } else {
            handleKeyUp(DeviceConsts.KeyConsts.keyCodeB());
        }
    }

    public void onSwitchCameraClicked(View view) {
        mRtcEngine.switchCamera();
    }

    /**
     * Returns early for CallManager's own room; otherwise it subscribes to mRoomNo through
     * CallManager.
     */
    public void startSubscribeRtmMsg() {
        if (mRoomNo.equalsIgnoreCase(CallManager.getInstance().getRoomNo())) {
            return;
        }
        SubscribeOptions subscribeOptions = new SubscribeOptions();
        subscribeOptions.setWithMessage(true);
        CallManager.getInstance().subscribe(mRoomNo);
    }

    /**
     * Rows are rebound with the new size at once, and the flag makes onRestart recreate the screen
     * as well.
     */
    @Override
    public void onTextSizeChange() {
        super.onTextSizeChange();
        mAdapter.notifyDataSetChanged();
        needRecreat = true;
    }

    @Override
    public void release() {
        super.release();
        // Detaches mOnDeviceStateCallback from the device delegate when the base class releases
        // resources.
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(mOnDeviceStateCallback);
    }

    /**
     * The tip and the remote video are mutually exclusive: a visible tip hides the remote
     * container, and a hidden tip shows it.
     */
    private void setInvitingPartyTipData(final int tipData, final int contentData, final String invitingPartyTip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBinding.tvTip.setVisibility(tipData);
                mBinding.remoteVideoViewContainer.setVisibility(tipData == View.VISIBLE ? View.GONE : View.VISIBLE);
                mBinding.rvContent.setVisibility(contentData);
                mBinding.tvTip.setText(invitingPartyTip);
            }
        });
    }
    /**
     * Needs a device login response, otherwise it returns silently. The shared text is ROOM_ID +
     * room number + DOMAIN_NAME + q from the response, offered through the system share chooser; a
     * failure shows a toast.
     */
    private void toShare() {
        DeviceLoginResp deviceLoginResp = MApp.getDeviceDelegate().getDeviceLoginResp();
        if (deviceLoginResp == null) {
            return;
        }
        String leftLanguage = mOwnLang.toString();
        String rightLanguage = mTargetLang.toString();
        addDisposable(DataManager.from(BaseApp.getContext()).share(deviceLoginResp, true, leftLanguage, rightLanguage).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ShareBean>() {
            @Override
            public void accept(ShareBean shareBean) throws Exception {
                log(shareBean.toString());
                String roomID = ConfigurationUtil.ROOM_ID + shareBean.getRoomNo();
                String q = shareBean.getQ();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(roomID).append(ConfigurationUtil.DOMAIN_NAME).append(q);
                String theLink = stringBuilder.toString();
                log("视频通话链接：" + theLink);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, theLink);
                startActivity(Intent.createChooser(intent, "分享"));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                log(throwable.toString());
                SingleToast.show(BaseApp.getContext(), getString(R.string.calls_sharing_failed));
            }
        }));
    }
}
