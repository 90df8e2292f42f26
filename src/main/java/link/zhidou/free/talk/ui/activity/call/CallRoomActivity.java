/*
 * Runs a two-party voice call with live speech translation: an RtcEngine carries the audio, while
 * CallManager's RTM messages carry call control (callback, end, cancel, refuse, language) and the
 * peer's transcripts. Local speech goes through Translator.startRecordAndTrans, whose callback
 * adds or updates a "sending" row in mData and publishes each update to the room; peer transcripts
 * arrive through mRtmMsgListener and update a "receiving" row the same way. mData backs the
 * RecyclerView adapter. Final lines are saved one by one and also collected into textBeanList,
 * which saveData writes as a single CallHistoryList when the user hangs up, the peer goes offline
 * or the device is found disconnected. Comparing mRoomNo with CallManager's own room number
 * decides the role: a non-owner joins at once, while the owner waits for the peer's callback or
 * shows the invite panel until the answer button is pressed.
 */
package link.zhidou.free.talk.ui.activity.call;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import androidx.annotation.AnyRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.MessageEvent;
import io.agora.rtm.PresenceEvent;
import io.agora.rtm.PublishOptions;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.SubscribeOptions;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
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
import link.zhidou.video.call.databinding.CallsActivityCallRoomBinding;
import link.zhidou.zdlibrary.arrays.ArrayUtil;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.ItemOptPopup;

/**
 * All state lives on the UI thread except the work handler's file streams. RTC and RTM callbacks
 * reach the UI through runOnUiThread or the listener. Translator callbacks drive the rows in
 * mData.
 */
public class CallRoomActivity extends BaseCallActivity implements View.OnClickListener {
    private static final String TAG = CallRoomActivity.class.getSimpleName();
    /**
     * Set to this in initView, so it refers to the most recently initialised call room.
     */
    public static CallRoomActivity instance;
    /**
     * Intent extra keys written by startSelf and read back in onCreate.
     */
    private static final String EXTRA_ROOM_NO = "extra-room-no";
    private static final String EXTRA_RTC_TOKEN = "extra-rtc-token";
    private static final String EXTRA_CREATE_SHARE_LINK = "extra-create-share-link";
    private String mRoomNo;
    private String mRtcToken;
    /**
     * True from onUserJoined until onUserOffline. It decides whether hanging up sends CALL_END or
     * CALL_CANCEL, and whether back sends CALL_REFUSE.
     */
    private boolean mIsUserJoined = false;
    /**
     * When true, the owner creates a share link on start and joins the channel only after the
     * peer's CALL_CALLBACK message arrives.
     */
    private boolean mCreateShareLink = false;

    private CallsActivityCallRoomBinding mBinding;

    private RtcEngine mRtcEngine;
    /**
     * Built once in initEngineAndJoinChannel and reused when the answer button joins the channel,
     * so that join must come after engine setup.
     */
    private ChannelMediaOptions channelMediaOptions;

    private SurfaceView mLocalView;
    private SurfaceView mRemoteView;
    private boolean mCallEnd;
    /**
     * Local microphone mute state, toggled in onLocalVoiceMuteClicked and reapplied by
     * showButtons.
     */
    private boolean mMuted;
    /**
     * Inverted speaker flag: true means the speakerphone is turned off, because every use passes
     * !mVideoHorn to setEnableSpeakerphone.
     */
    private boolean mVideoHorn;
    private InputMethodManager mInputMethodManager;

    /**
     * Background looper for MWorkHandlerCallback. It is started in initView and quit in onDestroy.
     */
    private HandlerThread mWorkThread;
    private Handler mWorkHandler;
    /**
     * mOwnLang is the language the local user speaks, and mTargetLang the peer's. Both are read
     * from preferences in initLangPrompt, and mTargetLang can be replaced by the peer's
     * CALL_LANGUAGE message.
     */
    private Language mOwnLang;
    private Language mTargetLang;
    private MAdapter mAdapter;
    private static final int REQUEST_CODE_LANGUAGE = 0x0FF1;

    /**
     * Rows shown by MAdapter, in display order. The last element is normally the newest sending or
     * receiving row.
     */
    private final List<TransResultBean> mData = new ArrayList<TransResultBean>();

    /**
     * Preference keys for the two chosen languages. LEFT stores the own language and RIGHT the
     * target, as initLangPrompt reads them.
     */
    private static final String PREF_KEY_VOICE_TRANS_LANG_LEFT = "PREF_KEY_VOICE_TRANS_LANG_LEFT";
    private static final String PREF_KEY_VOICE_TRANS_LANG_RIGHT = "PREF_KEY_VOICE_TRANS_LANG_RIGHT";
    private boolean isPause = false;

    /**
     * Set when the engine is created and sent with the current time as the call span in
     * callUploadLog.
     */
    private long startTime;  // 通话开始时间
    private boolean mIsSpeaking = false;
    private boolean mIsLeft = false;
    private boolean mIsHeadset = false;
    private boolean mIsOnPlay = false;  // 播放中
    private boolean mIsOnPause = false; // 暂停的时候
    private boolean mIsPlay = false;
    /**
     * Transcript text size in sp. The stored "FONT_SIZE" value replaces the default of 18 in
     * initView.
     */
    private int fontSize = 18;

    /**
     * Handles RTM messages forwarded by CallManager. It is registered in initListener and
     * unregistered in onDestroy.
     */
    private CallManager.RtmMsgListener mRtmMsgListener = new CallManager.RtmMsgListener() {
        @Override
        public void onRtmMsg(String fromUid, RtmMsg msg) {
            // Only messages whose sender id equals this room number are handled; everything else
            // is ignored.
            if (mRoomNo.equalsIgnoreCase(fromUid)) {
                if (ConfigurationUtil.CALL_LANGUAGE.equalsIgnoreCase(msg.getType())) {
                    // Hyphens become underscores so the code can be compared with Language.name();
                    // for example "en-US" becomes "en_US".
                    String code = msg.getLanguageCode().replace("-", "_");
                    ArrayList<Language> conversationLangList = PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages();
                    // The loop does not break, so the last matching language wins. If nothing
                    // matches, mTargetLang and the label stay unchanged.
                    for (Language language : conversationLangList) {
                        if (code.equals(language.name())) {
                            mBinding.vLangActionBar.mBinding.tvLeft.setText(getString(language.resIdDesc));
                            mTargetLang = language;
                        }
                    }
                } else if (ConfigurationUtil.CALL_NORMAL.equalsIgnoreCase(msg.getType())) {
                    // A peer transcript, partial or final, shown as a receiving row through
                    // refreshReceivingBean.
                    refreshReceivingBean(msg.getText(), msg.getTranslate(), msg.isFinal());
                } else if (ConfigurationUtil.CALL_END.equals(msg.getType())) {
                    // The peer ended the call. This branch only shows a toast and does not finish
                    // the activity.
                    showToast(getString(R.string.calls_vt_peerHangup));
                } else if (ConfigurationUtil.CALL_CANCEL.equals(msg.getType())) {
                    showToast(getString(R.string.calls_vt_peerCancel));
                    // A cancel or a refusal from the peer closes the room at once.
                    finish();
                } else if (ConfigurationUtil.CALL_REFUSE.equals(msg.getType())) {
                    showToast(getString(R.string.calls_vt_he_refuse));
                    finish();
                } else if (ConfigurationUtil.CALL_LANGUAGE.equals(msg.getType())) {
                    mBinding.tvTip.setVisibility(View.GONE);
                    mBinding.rvContent.setVisibility(View.VISIBLE);
                    handleKeyDown(DeviceConsts.KeyConsts.keyCodeB());
                } else if (ConfigurationUtil.CALL_CALLBACK.equalsIgnoreCase(msg.getType()) && mCreateShareLink) {
                    if (mRtcEngine != null) {
                        ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
                        channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                        channelMediaOptions.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
                        mRtcEngine.joinChannelWithUserAccount(mRtcToken, mRoomNo, CallManager.getInstance().getUserId(), channelMediaOptions);
                    }
                    mBinding.chronometer.setVisibility(View.VISIBLE);
                    mBinding.chronometer.setBase(SystemClock.elapsedRealtime());
                    mBinding.chronometer.start();
                }
            }
        }

        @Override
        public void onMessageEvent(MessageEvent messageEvent) {

        }

        @Override
        public void onPresenceEvent(PresenceEvent presenceEvent) {

        }
    };

    private final IRtcEngineEventHandler mRtcEventHandler2 = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(int uid, int elapsed) {
            runOnUiThread(() -> {
                log("onUserJoined");
                mIsUserJoined = true;
                // The value 8 equals View.GONE, so the waiting tip is hidden and the transcript
                // list shown.
                setInvitingPartyTipData(8, View.VISIBLE, getString(R.string.calls_vt_waiting_join));
                mBinding.chronometer.setVisibility(View.VISIBLE);
                mBinding.chronometer.setBase(SystemClock.elapsedRealtime());
                mBinding.chronometer.start();
                // Once the peer joins, the language message is sent and recording starts through
                // handleKeyDown with keyCodeB.
                sendChannelMsg(mRoomNo);
                handleKeyDown(DeviceConsts.KeyConsts.keyCodeB());
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(() -> {
                log("onUserOffline");
                mIsUserJoined = false;
                // The peer left: the collected history is saved, the call span is uploaded, and
                // then onRemoteUserLeft finishes the activity.
                saveData();
                callUploadLog();
                onRemoteUserLeft();
            });
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            runOnUiThread(() -> log("onRemoteVideoStateChanged, reason: " + reason));
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            super.onTokenPrivilegeWillExpire(token);
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
        }

        @Override
        public void onError(int err) {
            super.onError(err);
        }

        @Override
        public void onRequestToken() {
            super.onRequestToken();
            log("onRequestToken");
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            // Logs only the number of speakers reported in this volume callback.
            log(TAG + " , onAudioVolumeIndication, 人数：" + speakers.length);
        }
    };

    /**
     * Returns true and records the time when at least 3000 ms have passed since the last recorded
     * time, or when the clock moved backwards. Inside the window it returns false and keeps the
     * old time. For example, with last = 10000: now = 11500 gives false, and now = 13500 gives
     * true and stores 13500. Because lastClickTime starts at 0, the first call returns true.
     */
    public static boolean isFastDoubleShake() {
        long cuTime = System.currentTimeMillis();
        long timeD = cuTime - lastClickTime;
        if ((0 < timeD) && (timeD < 3000)) {
            return false;
        }
        CallRoomActivity.lastClickTime = cuTime;
        return true;

    }

    private static String lastString;
    private static long lastClickTime;
    /**
     * Set to "voice" in initView and used as the category key when loading, clearing and saving
     * TransResultBean and CallHistoryList data.
     */
    private static String typeFrom;

    /**
     * Empty room numbers or tokens are not put into the intent, so onCreate then reads null for
     * them. The share-link flag is always set.
     */
    public static void startSelf(Context context, String roomNo, String rtcToken, boolean createShareLink) {
        Intent intent = new Intent(context, CallRoomActivity.class);
        if (!TextUtils.isEmpty(roomNo)) intent.putExtra(EXTRA_ROOM_NO, roomNo);
        if (!TextUtils.isEmpty(rtcToken)) intent.putExtra(EXTRA_RTC_TOKEN, rtcToken);
        intent.putExtra(EXTRA_CREATE_SHARE_LINK, createShareLink);
        context.startActivity(intent);
    }

    @Override
    public View getContentView() {
        // The status bar is coloured before the binding is inflated; getContentView returns the
        // binding's root view.
        coloredStatus(getResources().getColor(R.color.black), false);
        mBinding = CallsActivityCallRoomBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    public void initView() {
        instance = this;
        typeFrom = "voice";
        // Registers the inherited textSizeChangeReceiver for the clear-records broadcast action
        // through ReceiverCompat.
        ReceiverCompat.registerReceiver(this, textSizeChangeReceiver, "link.zhidou.appdata.ACTION_CLEAR_RECORDS");

        // Languages must be loaded before the engine starts, because toShare and handleKeyDown
        // read mOwnLang and mTargetLang.
        initLangPrompt();
        mWorkThread = new HandlerThread("MainRecordTransFragment");
        mWorkThread.start();

        // Messages sent to mWorkHandler are handled on mWorkThread by MWorkHandlerCallback, away
        // from the UI thread.
        mWorkHandler = new Handler(mWorkThread.getLooper(), new MWorkHandlerCallback());
        mAdapter = new MAdapter();
        mBinding.rvContent.setAdapter(mAdapter);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        mBinding.ivRecordL.setOnClickListener(this);
        mBinding.ivRecordR.setOnClickListener(this);
        mBinding.ivKeyboardL.setOnClickListener(this);
        mBinding.ivKeyboardR.setOnClickListener(this);
        mBinding.clytConnectState.setOnClickListener(this);
        mBinding.vVoice.setVisibility(View.GONE);
        mBinding.ivKeyboardR.setSelected(true);
        mBinding.ivRecordR.setSelected(true);
        // Reading the font size here, before any row is bound, lets bindData use it from the first
        // item.
        fontSize = SPUtils.getInt(this, "FONT_SIZE", 18);

        // If both permission groups are already granted, the call starts now. Otherwise
        // afterPermissionGranted starts it later, and a denial or a refused rationale finishes the
        // activity.
        if (checkAndRequestPermissions(ArrayUtil.combineList(IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION, IPermission.PERMISSION_RECORD))) {
            initEngineAndJoinChannel();
        }

        // Voice-only layout: both video containers are hidden and the voice call panel is shown.
        mBinding.remoteVideoViewContainer.setVisibility(View.GONE);
        mBinding.localVideoViewContainer.setVisibility(View.GONE);
        mBinding.clVoiceCall.setVisibility(View.VISIBLE);
    }

    private void initEngineAndJoinChannel() {
        // In share-link mode the share request is started before the engine exists; its result
        // only opens a share chooser.
        if (mCreateShareLink) {
            toShare();
        }

        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = getBaseContext();
        config.mAppId = CallManager.getInstance().getAppId();
        config.mEventHandler = mRtcEventHandler2;
        // If the engine cannot be created, the activity finishes and returns before any join or
        // subscription happens.
        try {
            mRtcEngine = RtcEngine.create(config);
        } catch (Exception e) {
            finish();
            return;
        }
        // Sets remote playback to 50, half of the engine's default level of 100.
        mRtcEngine.adjustPlaybackSignalVolume(50);

        // Video is disabled because this room carries audio only.
        mRtcEngine.disableVideo();

        startTime = System.currentTimeMillis();
        channelMediaOptions = new ChannelMediaOptions();
        channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
        channelMediaOptions.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;

        // The local side owns the room when mRoomNo matches CallManager's own room number,
        // compared ignoring case.
        boolean isInitiator = mRoomNo.equalsIgnoreCase(CallManager.getInstance().getRoomNo());
        if (!isInitiator) {
            // A non-owner tells the owner it has arrived through a callback message, then joins
            // right away with the shared options.
            sendChannelCallbackMsg(mRoomNo, false);
            mRtcEngine.joinChannelWithUserAccount(mRtcToken, mRoomNo, CallManager.getInstance().getUserId(), channelMediaOptions);
        } else {
            if (mCreateShareLink) {
                // An owner in share-link mode shows a waiting tip and hides the list until the
                // CALL_CALLBACK message triggers the join.
                setInvitingPartyTipData(View.VISIBLE, View.GONE, getString(R.string.calls_vt_waiting_join));
            } else {
                // An owner without a share link shows the invite panel. The join is deferred until
                // imAnswerR is clicked.
                setInvitingPartyTipData(View.VISIBLE, View.GONE, getString(R.string.calls_vt_be_invited));
                mBinding.rvContent.setVisibility(View.GONE);
                mBinding.clVoiceCall.setVisibility(View.GONE);
                mBinding.remoteVideoViewContainer.setVisibility(View.GONE);
                mBinding.tvTip.setVisibility(View.VISIBLE);
                mBinding.clVideoCallInvite.setVisibility(View.VISIBLE);
            }
        }
        if (!isInitiator) {
            // The timer starts here only if onUserJoined has already fired. Otherwise onUserJoined
            // starts it.
            if (mIsUserJoined) {
                mBinding.chronometer.setVisibility(View.VISIBLE);
                mBinding.chronometer.setBase(SystemClock.elapsedRealtime());
                mBinding.chronometer.start();
            }
        }

        // Subscription returns early for the owner. The language message is then sent to the room
        // in either role.
        startSubscribeRtmMsg();
        sendChannelMsg(mRoomNo);
    }

    /**
     * Replaces mData with the rows stored under typeFrom. The spinner is hidden on both success
     * and error.
     */
    private void loadData() {
        mBinding.llytLoading.setVisibility(View.VISIBLE);
        addDisposable(TransResultBean.load(typeFrom).subscribe(new Consumer<List<TransResultBean>>() {
            @Override
            public void accept(List<TransResultBean> transResultBeans) throws Exception {
                mData.clear();
                mBinding.llytLoading.setVisibility(View.GONE);
                mData.addAll(transResultBeans);
                // The list was cleared just before, so inserting the whole range from 0 matches
                // the new contents.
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

    /**
     * The size is captured before clearing so the range notification covers the rows that were on
     * screen.
     */
    private void clearData() {
        final int size = mData.size();
        addDisposable(CallHistoryList.clear(typeFrom).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer result) throws Exception {
                LoadingDialog.dismiss(CallRoomActivity.this);
                mData.clear();
                // The full data-set notification that follows makes the adapter rebind everything
                // after the list was emptied.
                mAdapter.notifyItemRangeChanged(0, size);
                mAdapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LoadingDialog.dismiss(CallRoomActivity.this);

            }
        }));
    }

    @Override
    @SuppressLint("NewApi")
    public void initData() {
        loadDataAndStart();
    }

    private void loadDataAndStart() {
        loadData();
    }

    /**
     * Binds one transcript row. It remembers its bean so a long press can delete exactly that row.
     */
    public class MViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ItemCallTransLeftResultBinding itemBinding;
        private TransResultBean bean;
        private AnimationDrawable drawable = null;

        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            itemBinding = ItemCallTransLeftResultBinding.bind(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bindData(int position) {
            bean = mData.get(position);
            itemBinding.tvOrigin.setText(bean.origText);
            itemBinding.tvTranslate.setText(bean.transText);
            // The row date uses sdf, the shared "yyyy/MM/dd HH:mm:ss" formatter in the default
            // locale.
            itemBinding.tvDate.setText(sdf.format(new Date(bean.createTime)));
            // All three texts use the current fontSize in sp, so notifyDataSetChanged after a size
            // change updates rows already on screen.
            itemBinding.tvOrigin.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            itemBinding.tvTranslate.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            itemBinding.tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            new ItemOptPopup(CallRoomActivity.this).setOpt1(R.string.calls_common_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up when the delete option is clicked, because rows may
                    // have been inserted or removed since binding.
                    final int position = mData.indexOf(bean);
                    mData.remove(bean);
                    mAdapter.notifyItemRemoved(position);
                    // Removes the stored copy after the row leaves the list, so the row does not
                    // come back on the next loadData.
                    bean.delete();
                }
            }).show(itemBinding.ivAvatar, mBinding.rvContent);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        /**
         * Keeps a single running animation: a previous animation that is still running is stopped
         * before the new one starts. The new drawable and index then become oldDrawable and
         * playIndex.
         */
        public void playAudio(final AnimationDrawable drawable, final int index) {
            Log.e("playIndex", playIndex + "  " + index);
            if (playIndex == -1) playIndex = index;
            if (oldDrawable == null) {
                drawable.start();
            } else {
                if (oldDrawable.isRunning()) {
                    stopDrawable(oldDrawable);
                }
                drawable.start();
            }
            playIndex = index;
            oldDrawable = drawable;
        }
    }

    public void finishActivity() {
        finish();
    }

    public class MAdapter extends RecyclerView.Adapter<MViewHolder> {
        MViewHolder holder = null;

        private MAdapter() {
        }

        @Override
        public int getItemViewType(int position) {
            // Receiving rows are created with isLeft2Right true, which selects the left layout
            // (type 0). Local sending rows use false and the right layout (type 1).
            return mData.get(position).isLeft2Right ? 0 : 1;
        }

        public void playItem(boolean isPlay) {
            isPlayDrawable = isPlay;
        }

        @NonNull
        @Override
        public MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both layouts are bound with ItemCallTransLeftResultBinding, so they must share the
            // same view ids.
            final int layoutId = viewType == 0 ? R.layout.item_call_trans_left_result : R.layout.item_call_trans_right_result;
            final View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = new MViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MViewHolder holder, int position) {
            // bind data
            holder.bindData(position);
            int itemCount = getItemCount();
            // Only the last row can hand its drawable to oldDrawable, and only while
            // playItem(true) is in effect.
            if (position == itemCount - 1) {
                if (isPlayDrawable) {
                    oldDrawable = holder.drawable;
                }
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * Besides showing or hiding the sound and horn buttons, this reapplies the current mute and
     * speaker state to the engine. mRtcEngine must therefore be non-null.
     */
    private void showButtons(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        mBinding.imVideoSoundOn.setVisibility(visibility);
        mBinding.imVideoHornOn.setVisibility(visibility);
        mRtcEngine.muteLocalAudioStream(mMuted);
        mRtcEngine.setEnableSpeakerphone(!mVideoHorn);
    }

    private final void showListening() {
        // Posting to the view queue makes the call usable from threads other than the UI thread.
        mBinding.vVoice.post(new Runnable() {
            @Override
            public void run() {
                mBinding.vVoice.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Turns video on with a 640x360, 15 fps, fixed-portrait encoder and resets the audio profile
     * and scenario to their defaults.
     */
    private void setupVideoConfig() {
        mRtcEngine.enableVideo();
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
        mRtcEngine.setAudioProfile(Constants.AudioProfile.DEFAULT.ordinal(), Constants.AudioScenario.DEFAULT.ordinal());
    }

    private void removeRemoteVideo() {
        if (mRemoteView != null) {
            mBinding.remoteVideoViewContainer.removeView(mRemoteView);
        }
        // The field is cleared even when no view was attached, so a later call does nothing.
        mRemoteView = null;
    }

    private void removeLocalVideo() {
        if (mLocalView != null) {
            mBinding.localVideoViewContainer.removeView(mLocalView);
        }
        mLocalView = null;
    }

    private void leaveChannel() {
        mRtcEngine.leaveChannel();
    }

    /**
     * Local and remote video views are removed before leaving the channel.
     */
    private void endCall() {
        removeLocalVideo();
        removeRemoteVideo();
        leaveChannel();
    }

    private AudioManager getAudioManager() {
        return (AudioManager) BaseApp.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private String getResourcesUri(@AnyRes int resId) {
        Resources resources = getResources();
        String uri = "android.resource://" + resources.getResourcePackageName(resId) + "/"
                + resources.getResourceTypeName(resId) + "/" + resources.getResourceEntryName(resId);
        Toast.makeText(this, "Uri:" + uri, Toast.LENGTH_SHORT).show();
        return uri;
    }

    private void startCall() {

    }

    @Override
    public void initListener() {
        // The listener and callback registered here are removed in onDestroy (RTM) and in release
        // (device state).
        CallManager.getInstance().registerMsgListener(mRtmMsgListener);
        MApp.getDeviceDelegate().registerDeviceStateCallback(mOnDeviceStateCallback);
        mInputMethodManager = (InputMethodManager) BaseApp.getContext().getSystemService(INPUT_METHOD_SERVICE);
        mBinding.clytConnectState.setVisibility(View.GONE);
        mBinding.imCancelL.setOnClickListener(this);
        mBinding.imAnswerR.setOnClickListener(this);
    }

    public void startSubscribeRtmMsg() {
        // Only the non-owner subscribes to the room channel. onDestroy unsubscribes under the same
        // condition, so the two stay paired.
        boolean isInitiator = mRoomNo.equalsIgnoreCase(CallManager.getInstance().getRoomNo());
        if (isInitiator) return;
        SubscribeOptions subscribeOptions = new SubscribeOptions();
        subscribeOptions.setWithMessage(true);
        CallManager.getInstance().subscribe(mRoomNo);
    }

    /**
     * The history is saved first, because finish follows at once. A peer that already joined gets
     * CALL_END, and one still being invited gets CALL_CANCEL. Recording is then stopped.
     */
    private void hangUpOperation() {
        saveData();
        isUserEnd = true;
        if (mIsUserJoined) {
            sendChannelEndMsg(mRoomNo, ConfigurationUtil.CALL_END);
        } else {
            sendChannelEndMsg(mRoomNo, ConfigurationUtil.CALL_CANCEL);
        }
        handleKeyUp(DeviceConsts.KeyConsts.keyCodeB());
        finish();
    }

    public void onVoiceCallClicked(View view) {//结束通话
        hangUpOperation();
    }

    /**
     * Returns early if the engine failed to start. Unmuting restarts recording through
     * handleKeyDown and muting stops it through handleKeyUp, so the translator only runs while the
     * microphone is live.
     */
    public void onLocalVoiceMuteClicked(View view) {
        if (mRtcEngine == null) return;
        mBinding.imVoiceSound.post(new Runnable() {
            @Override
            public void run() {
                mMuted = !mMuted;
                mRtcEngine.muteLocalAudioStream(mMuted);
                int res = mMuted ? R.mipmap.icon_sound_off : R.mipmap.calls_icon_sound_on;
                mBinding.imVoiceSound.setImageResource(res);
                if (!mMuted) {
                    handleKeyDown(DeviceConsts.KeyConsts.keyCodeB());
                } else {
                    handleKeyUp(DeviceConsts.KeyConsts.keyCodeB());
                }
            }
        });
    }

    public void onVoiceHornClicked(View view) {
        if (mRtcEngine == null) return;
        mBinding.imVoiceSound.post(new Runnable() {
            @Override
            public void run() {
                // mVideoHorn true means the speakerphone is off, and the icon switches to horn_off
                // to match.
                mVideoHorn = !mVideoHorn;
                mRtcEngine.setEnableSpeakerphone(!mVideoHorn);
                int res = mVideoHorn ? R.mipmap.calls_icon_horn_off : R.mipmap.calls_icon_horn_on;
                mBinding.imVoiceHorn.setImageResource(res);
            }
        });
    }

    /**
     * Drops any remote view and closes the room when the peer goes offline.
     */
    private void onRemoteUserLeft() {
        removeRemoteVideo();
        finish();
    }

    @Override
    public void release() {
        super.release();
        // Pairs with the device-state registration in initListener.
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(mOnDeviceStateCallback);
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume, a disconnected device shows the reconnect banner, saves the history,
        // uploads the call span, marks the end as user-initiated and stops recording.
        if (MApp.getDeviceDelegate().isDeviceConnected()) {
            mBinding.clytConnectState.setVisibility(View.GONE);
        } else {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            saveData();
            callUploadLog();
            isUserEnd = true;
            handleKeyUp(DeviceConsts.KeyConsts.keyCodeB());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    /**
     * Peer text is in mTargetLang and is translated into mOwnLang, shown on the left layout.
     */
    private void refreshReceivingBean(String orig, String dest, boolean isFinal) {
        addOrUpdateReceivingBean(mTargetLang, mOwnLang, orig, dest, true, isFinal);
    }

    /**
     * Keeps at most one in-progress receiving row. Partial updates refresh it in place, and a
     * final update saves it and clears mCurReceivingBean so the next message starts a new row. For
     * example, "Hel" (partial) appends a row, "Hello" (final) rewrites that same row, saves it and
     * adds a TextBean flagged true.
     */
    private void addOrUpdateReceivingBean(Language origLang, Language transLang, String origText, String transText, boolean isLeft2Right, boolean isFinal) {
        if (mCurReceivingBean != null) {
            final int index = mData.indexOf(mCurReceivingBean);
            mCurReceivingBean.refresh(origLang, transLang, origText, transText, isLeft2Right);
            mAdapter.notifyItemChanged(index);
        } else {
            mCurReceivingBean = new TransResultBean(System.currentTimeMillis(), origLang, transLang, origText, transText, isLeft2Right, typeFrom);
            mData.add(mCurReceivingBean);
            mAdapter.notifyItemInserted(mData.size() - 1);
        }
        log("addOrUpdateReceivingBean--isFinal:" + isFinal);
        if (isFinal) {
            CallHistoryList.TextBean textBean = new CallHistoryList.TextBean(origText, transText, true);
            if (callHistoryList == null) {
                // The history record is created lazily on the first final line. Its language order
                // is own then target, the same order the sending path uses.
                callHistoryList = new CallHistoryList(System.currentTimeMillis(),
                        System.currentTimeMillis(), "call_" + DateUtils.getCurrent(), typeFrom, transLang.name(), origLang.name());
            }
            textBeanList.add(textBean);
            mCurReceivingBean.save();
            mCurReceivingBean = null;
        }
        // Scrolls to the newest row after every update, partial or final.
        mBinding.rvContent.smoothScrollToPosition(mData.size() - 1);
    }

    /**
     * In-progress rows for each direction, kept separately so local and peer streams can be
     * updated at the same time.
     */
    private TransResultBean mCurSendingBean = null;
    private TransResultBean mCurReceivingBean = null;

    private void addOrUpdateSendingBean(Language origLang, Language transLang, String origText, String transText, boolean isLeft2Right, boolean isFinal) {
        // Empty or punctuation-only recognition results are dropped before they create a row or
        // reach the peer.
        if (TextUtils.isEmpty(origText) || Util.isPunctuation(origText)) return;
        if (mCurSendingBean == null) {
            mCurSendingBean = new TransResultBean(System.currentTimeMillis(), origLang, transLang, origText, transText, isLeft2Right, typeFrom);
            mData.add(mCurSendingBean);
            mAdapter.notifyItemInserted(mData.size() - 1);
        } else {
            mCurSendingBean.refresh(origLang, transLang, origText, transText, isLeft2Right);
            final int index = mData.indexOf(mCurSendingBean);
            mAdapter.notifyItemChanged(index);
        }
        log("addOrUpdateSendingBean--isFinal:" + isFinal);
        if (isFinal) {
            CallHistoryList.TextBean textBean = new CallHistoryList.TextBean(origText, transText, false);
            if (callHistoryList == null) {
                callHistoryList = new CallHistoryList(System.currentTimeMillis(),
                        System.currentTimeMillis(), "call_" + DateUtils.getCurrent(), typeFrom, origLang.name(), transLang.name());
            }
            textBeanList.add(textBean);
            mCurSendingBean.save();
            mCurSendingBean = null;
        }

        // Every update is published to the room, partial or final, so the peer's listener can
        // mirror it as a receiving row with the same isFinal flag.
        sendChannelTranslateMsg(mRoomNo, origText, transText, isFinal);

        mBinding.rvContent.smoothScrollToPosition(mData.size() - 1);
    }

    /**
     * Builds a row that is saved and appended in one step, without the in-progress row handling.
     */
    private void addTransResultTest(Language origLang, Language transLang, String origText, String transText, boolean isLeft2Right) {
        TransResultBean bean = new TransResultBean(System.currentTimeMillis(), origLang, transLang, origText, transText, isLeft2Right, typeFrom);
        log("addTransResult " + bean);
        bean.save();
        mData.add(bean);
        mAdapter.notifyItemInserted(mData.size() - 1);
        mBinding.rvContent.smoothScrollToPosition(mData.size() - 1);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads both languages from preferences and redraws the bar. The left label shows the target
     * language and the right label the own language. It runs again after a language pick or a
     * swap.
     */
    private void initLangPrompt() {
        Drawable rightDrawable = getResources().getDrawable(R.mipmap.calls_ic_arrdown_white);
        Drawable leftDrawable = getResources().getDrawable(R.mipmap.calls_ic_arrdown_white);
        // Shifts the two arrow icons 12 px outward, left for the left label and right for the
        // right label, without changing their size.
        leftDrawable.setBounds(-12, 0, leftDrawable.getMinimumWidth() - 12, leftDrawable.getMinimumHeight());
        rightDrawable.setBounds(12, 0, rightDrawable.getMinimumWidth() + 12, rightDrawable.getMinimumHeight());

        mOwnLang = PolicyManager.from(BaseApp.getContext()).getCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_LEFT);
        mTargetLang = PolicyManager.from(BaseApp.getContext()).getCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_RIGHT, mOwnLang);
        mBinding.vLangActionBar.mBinding.tvLeft.setText(mTargetLang.resIdDesc);
        mBinding.vLangActionBar.mBinding.tvRight.setText(mOwnLang.resIdDesc);
        mBinding.vLangActionBar.mBinding.tvLeft.setCompoundDrawables(null, null, leftDrawable, null);
        mBinding.vLangActionBar.mBinding.tvRight.setCompoundDrawablePadding(5);
        mBinding.vLangActionBar.mBinding.tvRight.setCompoundDrawables(rightDrawable, null, null, null);
        mBinding.vLangActionBar.mBinding.ivSettings.setVisibility(View.INVISIBLE);
        mBinding.vLangActionBar.mBinding.ivBack.setOnClickListener(this);
        mBinding.vLangActionBar.mBinding.tvLeft.setOnClickListener(this);
        mBinding.vLangActionBar.mBinding.tvRight.setOnClickListener(this);
        mBinding.vLangActionBar.mBinding.ivExchange.setOnClickListener(this);
    }

    /**
     * The tip and the invite panel share one visibility, and the list and the voice panel share
     * the other.
     */
    private void setTipData(int tipVisibility, int rvVisibility, String tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBinding.tvTip.setVisibility(tipVisibility);
                mBinding.rvContent.setVisibility(rvVisibility);
                mBinding.clVideoCallInvite.setVisibility(tipVisibility);
                mBinding.clVoiceCall.setVisibility(rvVisibility);
                mBinding.tvTip.setText(tip);
            }
        });
    }

    /**
     * Like setTipData but touches only the tip and the list, leaving the invite and voice panels
     * as they are.
     */
    private void setInvitingPartyTipData(int tipVisibility, int rvVisibility, String tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBinding.tvTip.setVisibility(tipVisibility);
                mBinding.rvContent.setVisibility(rvVisibility);
                mBinding.tvTip.setText(tip);
            }
        });
    }

    public void setData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private void toShare() {
        // Sharing needs a logged-in device. Without one, a toast is shown and nothing is
        // requested.
        DeviceLoginResp deviceLoginResp = MApp.getDeviceDelegate().getDeviceLoginResp();
        if (deviceLoginResp == null) {
            SingleToast.show(this, R.string.common_device_not_logged_in);
            return;
        }
        // The request runs on the io scheduler and the result is handled on the main thread, so
        // startActivity and the toasts run on the UI thread.
        addDisposable(DataManager.from(BaseApp.getContext()).share(deviceLoginResp, false, mOwnLang.toString(), mTargetLang.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ShareBean>() {
                    @Override
                    public void accept(ShareBean shareBean) throws Exception {
                        log(shareBean.toString());
                        // The link is built from ConfigurationUtil.ROOM_ID, the returned room
                        // number, ConfigurationUtil.DOMAIN_NAME and the returned q value, then
                        // sent as plain text through the system chooser.
                        String url = ConfigurationUtil.ROOM_ID + shareBean.getRoomNo() + ConfigurationUtil.DOMAIN_NAME + shareBean.getQ();
                        log("音频通话链接：" + url);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                        startActivity(Intent.createChooser(shareIntent, "分享"));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log(throwable.toString());
                        SingleToast.show(BaseApp.getContext(), getString(R.string.calls_sharing_failed));
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallManager.getInstance().unregisterMsgListener(mRtmMsgListener);
        mBinding.chronometer.stop();
        log("onDestroy");
        // Only the non-owner subscribed in startSubscribeRtmMsg, so only it unsubscribes.
        if (!mRoomNo.equalsIgnoreCase(CallManager.getInstance().getRoomNo())) {
            CallManager.getInstance().unSubscribe(mRoomNo);
        }

        // RtcEngine.destroy is static and releases the engine created in initEngineAndJoinChannel.
        // The field is then cleared so later null checks see that it is gone.
        RtcEngine.destroy();
        mRtcEngine = null;
        // quitSafely lets messages already queued on the work thread finish before the looper
        // stops.
        mWorkThread.quitSafely();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A text-size change while the activity was stopped is applied by recreating it once, on
        // return.
        if (needRecreat) {
            this.recreate();
            needRecreat = false;
        }
    }

    @Override
    public void onTextSizeChange() {
        super.onTextSizeChange();
        // Rebinding picks up the new size for visible rows. needRecreat then asks onRestart for a
        // full recreate.
        mAdapter.notifyDataSetChanged();
        needRecreat = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back before the peer has joined refuses the call for CallManager's room number. After
        // the join it hangs up normally. Either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mIsUserJoined) {
                sendChannelEndMsg(CallManager.getInstance().getRoomNo(), ConfigurationUtil.CALL_REFUSE);
                finish();
            } else {
                hangUpOperation();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void afterPermissionGranted(String... permissions) {
        super.afterPermissionGranted(permissions);
        // Runs the deferred start when initView had to request permissions.
        initEngineAndJoinChannel();
    }

    @Override
    public void onPermissionDenied(List denied, String... permissions) {
        super.onPermissionDenied(denied, permissions);
        finish();
    }

    @Override
    public void onRationaleRefused(String... permissions) {
        super.onRationaleRefused(permissions);
        finish();
    }

    /**
     * Dispatches by identity comparison against each bound view.
     */
    @Override
    public void onClick(View v) {
        if (v == mBinding.clytConnectState) {
            // The Bluetooth settings screen opens only when the Bluetooth permissions are already
            // granted; otherwise they are requested.
            if (checkAndRequestPermissions(IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION)) {
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }
        } else if (v == mBinding.vLangActionBar.mBinding.ivBack) {
            if (!mIsUserJoined) {
                sendChannelEndMsg(CallManager.getInstance().getRoomNo(), ConfigurationUtil.CALL_REFUSE);
                finish();
            } else {
                hangUpOperation();
            }
        } else if (v == mBinding.vLangActionBar.mBinding.ivSettings) {
        } else if (v == mBinding.vLangActionBar.mBinding.tvLeft) {
            // Recording is stopped before the language picker opens. The third argument, 1 here
            // and 0 for the right label, is passed through to LanguageSelectActivity unchanged.
            handleKeyUp(v == mBinding.ivRecordL ? DeviceConsts.KeyConsts.keyCodeA() : DeviceConsts.KeyConsts.keyCodeB());

            ArrayList<Language> languages = PolicyManager.from(BaseApp.getContext()).getSupportedVoiceTransLanguages();
            LanguageSelectActivity.startForResultFromActivity(CallRoomActivity.this, REQUEST_CODE_LANGUAGE, 1, mOwnLang, mTargetLang, languages, languages);
        } else if (v == mBinding.vLangActionBar.mBinding.tvRight) {
            handleKeyUp(v == mBinding.ivRecordL ? DeviceConsts.KeyConsts.keyCodeA() : DeviceConsts.KeyConsts.keyCodeB());

            ArrayList<Language> languages = PolicyManager.from(BaseApp.getContext()).getSupportedVoiceTransLanguages();
            LanguageSelectActivity.startForResultFromActivity(CallRoomActivity.this, REQUEST_CODE_LANGUAGE, 0, mOwnLang, mTargetLang, languages, languages);
        } else if (v == mBinding.vLangActionBar.mBinding.ivExchange) {
            // Swapping writes each language to the other preference key, then initLangPrompt reads
            // them back, so the fields and labels swap together.
            PolicyManager.from(BaseApp.getContext()).setCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_LEFT, mTargetLang);
            PolicyManager.from(BaseApp.getContext()).setCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_RIGHT, mOwnLang);
            initLangPrompt();
        } else if (mBinding.imCancelL == v) {
            // Declines the invitation for CallManager's room number and closes the room.
            sendChannelEndMsg(CallManager.getInstance().getRoomNo(), ConfigurationUtil.CALL_REFUSE);
            finish();
        } else if (mBinding.imAnswerR == v) {
            // Answering switches from the invite panel to the conversation layout and joins with
            // the options prepared at engine setup.
            mBinding.rvContent.setVisibility(View.VISIBLE);
            mBinding.tvTip.setVisibility(View.GONE);
            mBinding.clVoiceCall.setVisibility(View.VISIBLE);
            mBinding.clVideoCallInvite.setVisibility(View.GONE);
            mRtcEngine.joinChannelWithUserAccount(mRtcToken, mRoomNo, CallManager.getInstance().getUserId(), channelMediaOptions);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the language picker that carries data is applied. Both
        // picked languages are stored and then reloaded through initLangPrompt.
        if (requestCode == REQUEST_CODE_LANGUAGE && resultCode == RESULT_OK && data != null) {
            PolicyManager.from(BaseApp.getContext()).setCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_LEFT, (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
            PolicyManager.from(BaseApp.getContext()).setCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_RIGHT, (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
            initLangPrompt();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before handing off to the base class, so the room number, token and
        // share flag are already set for any setup that follows.
        mRoomNo = getIntent().getStringExtra(EXTRA_ROOM_NO);
        mRtcToken = getIntent().getStringExtra(EXTRA_RTC_TOKEN);
        mCreateShareLink = getIntent().getBooleanExtra(EXTRA_CREATE_SHARE_LINK, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClearRecord() {
        super.onClearRecord();
        // Recreating reloads the list from storage through initData after the records were
        // cleared.
        this.recreate();
    }

    /**
     * Runs on mWorkThread and switches on msg.what, which holds the engine code forwarded by
     * mOnTranslateCallback. Case 0 closes the streams and forgets them; 10070 closes them but
     * keeps the references.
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

        private void writeSttResult(Message msg) {
            // Writes only when the stream is open and msg.obj is a non-empty String. A write
            // failure is printed and otherwise ignored.
            if (fOutStt != null && !TextUtils.isEmpty((CharSequence) msg.obj)) {
                try {
                    fOutStt.write(((String) msg.obj).getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private void writeTransResult(Message msg) {
            if (fOutTrans != null && !TextUtils.isEmpty((CharSequence) msg.obj)) {
                try {
                    fOutTrans.write(((String) msg.obj).getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private void openStream() {
        }

        /**
         * Null entries are skipped, and a failure while closing one stream is printed without
         * stopping the others.
         */
        private void closeClosable(Closeable... closeableList) {
            if (closeableList != null) {
                for (Closeable closeable : closeableList) {
                    if (closeable != null) {
                        try {
                            closeable.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Set when the local side ends the call: on hang-up, or on resume with the device
     * disconnected.
     */
    private boolean isUserEnd = false;

    private final Translator.OnTranslateCallback mOnTranslateCallback = new Translator.OnTranslateCallback() {
        @Override
        public void onTranslateStatus(EngError error, int engine, SttResult stt, TransResult trans, TtsResult
                tts, OcrResult ocr) {
            // Any error ends the callback here. An in-progress sending row that is not valid is
            // removed from the list and from storage. A toast is shown unless the engine is 0x7558
            // or the error is ERR_STOP_ALL.
            if (!EngError.ERR_NONE.equals(error)) {
                log("onTranslateStatus error: " + error.name());

                if (mCurSendingBean != null && !mCurSendingBean.isValid()) {
                    final int index = mData.indexOf(mCurSendingBean);
                    // The row is removed and the adapter notified only when it is still in mData,
                    // which avoids notifying with index -1.
                    if (index >= 0 && mData.remove(mCurSendingBean)) {
                        mAdapter.notifyItemRemoved(index);
                    }
                    mCurSendingBean.delete();
                    mCurSendingBean = null;
                }

                if (engine == 0x7558 || EngError.ERR_STOP_ALL.equals(error)) {
                    //do nothing
                } else {
                    SingleToast.showLong(BaseApp.getContext(), error.errorMsgRes);
                }
                return;
            }

            if (!EngError.ERR_NONE.equals(error)) {
                if (EngError.ERR_RECORD_OPEN.equals(error) || EngError.ERR_RECORD_CACHE_FILE.equals(error) || EngError.ERR_RECORD_OTHER.equals(error)) {
                    SingleToast.show(BaseApp.getContext(), error.errorMsgRes);
                } else if (EngError.ERR_STOP_ALL.equals(error) && VoiceRecorder.isRecording()) {
                    mWorkHandler.sendEmptyMessage(10070);
                }
            } else if (error == EngError.ERR_NONE) {
                // A successful callback from engine 10010 is forwarded to the work handler under
                // the same code.
                if (engine == 10010) {
                    mWorkHandler.sendEmptyMessage(engine);
                }
            }

            if (engine == 20020) {
                // A non-empty translation finalises the sending row with its text and translation.
                // An empty one discards the in-progress row without saving it.
                if (!TextUtils.isEmpty(trans.result)) {
                    addOrUpdateSendingBean(trans.langOrig, mTargetLang, trans.orig, trans.result, false, true);
                } else if (mCurSendingBean != null) {
                    final int index = mData.indexOf(mCurSendingBean);
                    if (index != -1) {
                        mData.remove(index);
                        mAdapter.notifyItemRemoved(index);
                    }
                    mCurSendingBean = null;
                }
            } else {
                if (engine == 10050) {
                    // Recognition updates from engine 10050 refresh the sending row as partial
                    // with an empty translation. Engine 10070 does the same after forwarding its
                    // code to the work handler.
                    addOrUpdateSendingBean(stt.langOrig, mTargetLang, stt.result, "", false, false);
                } else if (engine == 10070) {
                    mWorkHandler.sendEmptyMessage(engine);
                    addOrUpdateSendingBean(stt.langOrig, mTargetLang, stt.result, "", false, false);
                }
            }
        }
    };

    /**
     * Set by onTextSizeChange and consumed once in onRestart.
     */
    private boolean needRecreat = false;
    private boolean isPlayDrawable = false;
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    /* 设备连接状态监听 */
    private final OnDeviceStateCallback mOnDeviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceConnected(String deviceName, BluetoothDevice bluetoothDevice) {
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
        public void onDeviceMessage(byte[] bytes) {
        }

        @Override
        public void onDeviceBatteryChanged(int level) {
            OnDeviceStateCallback.super.onDeviceBatteryChanged(level);
        }

        @Override
        public boolean onDeviceKeyDown(int keyCode) {
            // Returning false leaves device key presses unhandled here.
            return false;
        }

        @Override
        public boolean onDeviceKeyUp(int keyCode) {
            return false;
        }
    };

    private AtomicBoolean mIsDeviceKeyEventFinished = new AtomicBoolean(true);
    private int mCurrentDeviceKey = DeviceConsts.KeyConsts.keyCodeA();

    /**
     * Clears the speaking and playback flags, then stops listening and all translator work. The
     * key code is not used to choose what stops.
     */
    private void handleKeyUp(int keyCode) {
        mIsSpeaking = false;
        mIsOnPause = false;
        mIsOnPlay = false;

        Translator.from(MApp.get()).stopListening();
        Translator.from(MApp.get()).stopAll();
    }

    /**
     * Hides the soft keyboard and starts recording in FREE_TALK mode from the own language to the
     * target. The results go to mOnTranslateCallback.
     */
    private void handleKeyDown(int keyCode) {
        mIsSpeaking = true;
        mInputMethodManager.hideSoftInputFromWindow(mBinding.edtInputTrans.getWindowToken(), 0);
        Translator.from(MApp.get()).startRecordAndTrans(CallCredentialProvider.get(),
                new Language[]{mOwnLang},
                mTargetLang,
                null,
                mOnTranslateCallback,
                SttEngine.Mode.FREE_TALK);
    }

    private void callUploadLog() {
        // The uploaded span runs from startTime to now. Without a device login, nothing is sent.
        long endTime = System.currentTimeMillis();
        DeviceLoginResp deviceLoginResp = MApp.getDeviceDelegate().getDeviceLoginResp();
        if (deviceLoginResp == null) return;
        // A random UUID with its hyphens removed gives a 32-character hex request id.
        String requestId = UUID.randomUUID().toString().replace("-", "");
        addDisposable(DataManager.from(BaseApp.getContext()).callUploadLogs(deviceLoginResp, requestId, startTime, endTime, 3)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object result) throws Exception {
                log(result.toString());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                log(throwable.toString());
            }
        }));
    }

    private CallHistoryList callHistoryList = null;

    /**
     * Final lines from both directions in arrival order, each flagged true for received and false
     * for sent. saveData serialises them and then clears them.
     */
    private List<CallHistoryList.TextBean> textBeanList = new ArrayList<>();
    TransResultBean refreshBean = null;
    private AnimationDrawable oldDrawable;
    public int playIndex = -1;

    /**
     * Does nothing unless at least one final line created callHistoryList. Both success and
     * failure clear the list and the record, so a second call without new lines saves nothing.
     */
    private void saveData() {
        if (callHistoryList != null) {
            callHistoryList.setTextData(textBeanList);
            long endTime = System.currentTimeMillis();
            callHistoryList.setEndTime(endTime);
            String endTimeString = String.valueOf(endTime);
            // Takes the last six digits of the end time in milliseconds. For example, a value
            // ending in ...123456 gives "123456", which is appended after the formatted date in
            // the voice name.
            String endTimeStringCut = endTimeString.substring(endTimeString.length() - 6, endTimeString.length());
            String endTimeDate = DateUtils.longToString(endTime);
            callHistoryList.setVoiceName("call_" + endTimeDate + "_" + endTimeStringCut);
            callHistoryList.from = "CALL_HISTORY_LIST";
            // The languages are reset to the current pair on save, so a language change during the
            // call overrides the pair captured when the record was created.
            callHistoryList.setOrigLanguage(mOwnLang.name());
            callHistoryList.setTransLanguage(mTargetLang.name());
            String list = new Gson().toJson(textBeanList);
            callHistoryList.setTextBeanString(list);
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

    /**
     * Publishes a fixed text to the room channel. Only on success does it start recording and
     * translation with the same arguments handleKeyDown uses; a failure is only logged.
     */
    private void sendChannelMsg() {
        PublishOptions option = new PublishOptions();
        option.setCustomType("");
        CallManager.getInstance().getRtmClient().publish(mRoomNo, "我是消息内容", option, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                String msg = "Message sent to channel " + mRoomNo + " : " + "我是消息内容" + "\n";
                log(msg);
                Translator.from(MApp.get()).startRecordAndTrans(CallCredentialProvider.get(),
                        new Language[]{mOwnLang},
                        mTargetLang,
                        null,
                        mOnTranslateCallback,
                        SttEngine.Mode.FREE_TALK);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                String msg = "Message fails to send to channel " + mRoomNo + " Error: " + errorInfo + "\n";
                log(msg);
            }
        });
    }
}
