/*
 * Shows the incoming video call screen, where the user answers or declines. It checks runtime
 * permissions, creates an RTC engine with a local camera preview, and reacts to RTM messages from
 * CallManager for the current room: these update the peer's language label or close the screen
 * when the caller hangs up, cancels or refuses. Answering with a device connected sends "accept",
 * opens VideoCallActivity with the room number and RTC token, and sets isAccept so onDestroy skips
 * engine teardown. Declining sends a refuse message, and onDestroy then stops the preview, leaves
 * the channel and destroys the engine. The language pair is kept by PolicyManager under two
 * preference keys and redrawn by initLangPrompt.
 */
package link.zhidou.free.talk.ui.activity.call;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import io.agora.rtm.MessageEvent;
import io.agora.rtm.PresenceEvent;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import link.zhidou.app.base.BaseApp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.RtmMsg;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.utils.CallManager;
import link.zhidou.free.talk.utils.ConfigurationUtil;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.video.call.databinding.CallsActivityVideoCallInvitedBinding;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdlibrary.sco.AudioControl;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import androidx.core.app.ActivityCompat;

import android.annotation.SuppressLint;
import androidx.core.content.ContextCompat;

/**
 * 视频通话来电界面。
 */
public class VideoCallInvitedActivity extends BaseCallActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks{
    private CallsActivityVideoCallInvitedBinding mBinding;
    /**
     * Request code for the language picker. onActivityResult matches it to store the chosen pair.
     */
    private static final int REQUEST_CODE_LANGUAGE = 4081;
    /**
     * Preference keys for the stored language pair. initLangPrompt shows them crosswise: the LEFT
     * key appears on tvRight and the RIGHT key on tvLeft.
     */
    private static final String PREF_KEY_VOICE_TRANS_LANG_LEFT = "PREF_KEY_VOICE_TRANS_LANG_LEFT";
    private static final String PREF_KEY_VOICE_TRANS_LANG_RIGHT = "PREF_KEY_VOICE_TRANS_LANG_RIGHT";
    private static final String TAG = "VideoCallInvitedActivity";
    private final List<TransResultBean> mData = new ArrayList<>();
    private Handler mWorkHandler = null;
    private HandlerThread mWorkThread = null;
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * EasyPermissions request code, used by checkPermission and bound to afterPermissionGranted
     * through the annotation.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 123;
    /**
     * Request code for the ActivityCompat request issued in initView. onRequestPermissionsResult
     * creates the engine once every permission under it is granted.
     */
    private static final int PERMISSION_REQ_ID = 22;
    private static boolean mIsRoomNumberEntered = false;
    private Language mLeftLang;
    private Language mRightLang;
    private boolean mIsSpeaking = false;
    private RtcEngine mRtcEngine;
    private VideoCallInvitedActivity activity;
    private boolean mMuted;
    private boolean mVideoHorn;
    private boolean mCallEnd;
    /**
     * Set to true only when the call is answered with a device connected. onDestroy reads it to
     * decide whether to tear the RTC engine down.
     */
    private boolean isAccept;
    private InputMethodManager mInputMethodManager;
    /**
     * Static reference to the running screen, assigned in initView.
     */
    public static VideoCallInvitedActivity instance = null;

    /**
     * Reads the stored pair and labels the two language buttons with it. The RIGHT key is read
     * with mLeftLang as its second argument. Both drawables get their bounds set before use
     * because setCompoundDrawables, unlike the intrinsic-bounds variant, draws with whatever
     * bounds the drawable already has.
     */
    private void initLangPrompt() {
        Drawable topLeftDrawable = getResources().getDrawable(R.mipmap.calls_ic_arrdown_white);
        Drawable topRightDrawable = getResources().getDrawable(R.mipmap.calls_ic_arrdown_white);
        // Shifts the arrow 12 px left. For a minimum width of 24 the bounds run from -12 to 12.
        topLeftDrawable.setBounds(-12, 0, topLeftDrawable.getMinimumWidth() - 12, topLeftDrawable.getMinimumHeight());
        // Both drawables load the same image, so the left one's sizes also fit the right one. A
        // width of 24 gives bounds from 12 to 36.
        topRightDrawable.setBounds(12, 0, topLeftDrawable.getMinimumWidth() + 12, topLeftDrawable.getMinimumHeight());
        mLeftLang = PolicyManager.from(BaseApp.getContext())
                .getCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_LEFT);
        mRightLang = PolicyManager.from(BaseApp.getContext())
                .getCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_RIGHT, mLeftLang);
        // Crosswise on purpose: tvLeft shows the RIGHT-key language and tvRight the LEFT-key one,
        // which matches the side indices passed to the picker in onClick.
        mBinding.vLangActionBar.mBinding.tvLeft.setText(mRightLang.resIdDesc);
        mBinding.vLangActionBar.mBinding.tvRight.setText(mLeftLang.resIdDesc);
        mBinding.vLangActionBar.mBinding.tvLeft.setCompoundDrawables(null, null, topLeftDrawable, null);
        mBinding.vLangActionBar.mBinding.tvRight.setCompoundDrawablePadding(5);
        mBinding.vLangActionBar.mBinding.tvRight.setCompoundDrawables(topRightDrawable, null, null, null);
    }

    /**
     * RTC 引擎事件回调。
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
               // RTC callbacks do not arrive on the main thread, so every handler that touches
               // view or activity state hops over with runOnUiThread.
               @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("onFirstRemoteVideoDecoded");
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("onJoinChannelSuccess， uid：" + (uid));
                }
            });
        }

        @Override
        public void onRequestToken() {
            // Only logs the request; no token is renewed here.
            super.onRequestToken();
            log("onRequestToken");
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            // Marks the peer as present and sends the current room number over the channel once it
            // joins.
            super.onUserJoined(uid, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("onUserJoined");
                    mIsUserJoined = true;
                    sendChannelMsg(CallManager.getInstance().getRoomNo());
                }
            });
        }

        // When the peer drops out, the flag is cleared and onRemoteUserLeft removes the remote
        // view and closes the screen.
        @Override
        public void onUserOffline(int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIsUserJoined = false;
                    log("onUserOffline");
                    onRemoteUserLeft();
                }
            });
        }
    };
    private boolean mIsLeft = false;
    private boolean mIsHeadset = false;
    private boolean mIsOnPlay = false;
    private boolean mIsOnPause = false;
    private boolean mIsPlay = false;
    private boolean mIsUserJoined = false;

    /**
     * RTM 消息回调：处理对方语言、挂断、取消和拒绝。
     */
    private CallManager.RtmMsgListener mRtmMsgListener = new CallManager.RtmMsgListener() {
        @Override
        public void onRtmMsg(String roomNo, RtmMsg msg) {
            // Messages for any other room are ignored; the room numbers are compared without
            // regard to case.
            if (CallManager.getInstance().getRoomNo().equalsIgnoreCase(roomNo)) {
                // The language type is compared without regard to case, while the end, cancel and
                // refuse types below must match exactly.
                if (ConfigurationUtil.CALL_LANGUAGE.equalsIgnoreCase(msg.getType())) {
                    String lncode = msg.getLanguageCode();
                    // Converts the peer's code to the form of Language.name(), so "xx-YY" becomes
                    // "xx_YY". If no supported language matches, the label stays as it was.
                    lncode = lncode.replace("-", "_");
                    for (Language language : PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages()) {
                        if (lncode.equals(language.name())) {
                            mBinding.vLangActionBar.mBinding.tvLeft.setText(getString(language.resIdDesc));
                        }
                    }
                } else if (ConfigurationUtil.CALL_END.equals(msg.getType())) {
                    // The caller's hang-up, cancel and refuse each show their own toast and close
                    // the screen. isAccept is still false then, so onDestroy tears the engine
                    // down.
                    showToast(getString(R.string.calls_vt_peerHangup));
                    finish();
                } else if (ConfigurationUtil.CALL_CANCEL.equals(msg.getType())) {
                    showToast(getString(R.string.calls_vt_peerCancel));
                    finish();
                } else if (ConfigurationUtil.CALL_REFUSE.equals(msg.getType())) {
                    showToast(getString(R.string.calls_vt_he_refuse));
                    finish();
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
    private boolean isPause = false;
    private int fontSize = 18;
    private StringBuilder mCurrentSttResult = new StringBuilder();;
    private TransResultBean mCurrentTransBean = null;
    @Override
    public View getContentView() {
        // Colors the status bar and inflates the binding. mBinding is assigned here, and every
        // later view access goes through it.
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        mBinding = CallsActivityVideoCallInvitedBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @SuppressLint("NewApi")
    @Override
    public void initData() {
        // Engine setup starts here, but only if the permissions are already held (see loadData).
        loadData();
    }

    @Override
    public void initListener() {
        // Registered here and removed in release, so RTM messages reach this screen only while it
        // is set up.
        CallManager.getInstance().registerMsgListener(mRtmMsgListener);
        mInputMethodManager = (InputMethodManager) (BaseApp.getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hidden at first; onResume and the device callback switch it according to the device's
        // connection state.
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

    /**
     * Passes no extras. The room number and token are read from CallManager when they are needed.
     */
    public static void startSelf(Context context){
        context.startActivity(new Intent(context,VideoCallInvitedActivity.class));
    }

    @Override
    public void initView() {
        instance = this;
        // If any permission is missing, the system request starts here. Its result arrives in
        // onRequestPermissionsResult under PERMISSION_REQ_ID, which creates the engine or closes
        // the screen.
        if( !checkPermissions()) {
            ActivityCompat.requestPermissions(this, getRequiredPermissions(), PERMISSION_REQ_ID);
        }
        // Listens for the clear-records action on textSizeChangeReceiver.
        ReceiverCompat.registerReceiver(this, textSizeChangeReceiver, "link.zhidou.appdata.ACTION_CLEAR_RECORDS");
        initLangPrompt();
        activity = this;
        // A background looper for MWorkHandlerCallback. onDestroy quits it.
        mWorkThread = new HandlerThread("MainRecordTransFragment");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper(), new MWorkHandlerCallback());
        mBinding.ivRecordL.setOnClickListener(this);
        mBinding.ivRecordR.setOnClickListener(this);
        mBinding.ivKeyboardL.setOnClickListener(this);
        mBinding.ivKeyboardR.setOnClickListener(this);
        mBinding.ivSound.setOnClickListener(this);
        mBinding.clytConnectState.setOnClickListener(this);
        mBinding.vLangActionBar.setOnSettingsClickListener(this);
        mBinding.ivSound.setOnClickListener(this);
        mBinding.vVoice.setVisibility(View.GONE);
        mBinding.ivKeyboardR.setSelected(true);
        mBinding.ivRecordR.setSelected(true);
        // The stored font size falls back to 18 when none is saved.
        fontSize = SPUtils.getInt(this, "FONT_SIZE", 18);
    }

    /**
     * Set by onTextSizeChange and consumed in onRestart, so the screen is rebuilt once when the
     * user comes back to it rather than while it is hidden.
     */
    private boolean needRecreat=false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a return with this request code, afterPermissionGranted runs only if every
        // permission in BaseRtmActivity.PERMISSIONS_REQUIRED is now held.
        if (requestCode == 16061) {
            if (EasyPermissions.hasPermissions(this, BaseRtmActivity.PERMISSIONS_REQUIRED)) {
                afterPermissionGranted();
            }
        } else if (REQUEST_CODE_LANGUAGE == requestCode) {
            // A cancelled picker or one with no data changes nothing. Otherwise both sides are
            // stored and the labels redrawn.
            if (RESULT_OK == resultCode && data != null) {
                PolicyManager.from(BaseApp.getContext()).setCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_LEFT,
                        (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
                PolicyManager.from(BaseApp.getContext()).setCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_RIGHT,
                        (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
                initLangPrompt();
            }
        }
    }

    @Override
    public void onClearRecord() {
        // Rebuilds the whole screen after the base class has cleared its records.
        super.onClearRecord();
        recreate();
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSIONS)
    private void afterPermissionGranted() {
    }

    /**
     * 检查权限
     */
    private boolean checkPermission() {
        if (EasyPermissions.hasPermissions(this, BaseRtmActivity.PERMISSIONS_REQUIRED)) {
            return true;
        }
        String tipsSb = getResources().getString(R.string.calls_splash_request_permissions);
        for (String permission : BaseRtmActivity.PERMISSIONS_REQUIRED) {
            if (!EasyPermissions.hasPermissions(this, permission)) {
                tipsSb = tipsSb + "\n" + permission.substring(permission.lastIndexOf("."));
            }
        }
        EasyPermissions.requestPermissions(this, tipsSb, REQUEST_CODE_PERMISSIONS, BaseRtmActivity.PERMISSIONS_REQUIRED);
        return false;
    }

    /**
     * Returns false at the first permission not granted; an empty list would count as all granted.
     */
    private boolean checkPermissions() {
        for (String permission : getRequiredPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    private String[] getRequiredPermissions() {
        // From Android 12 (S) on, four permissions are needed, adding phone state and Bluetooth
        // connect; older releases need only audio and camera.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            return new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
        } else {
            return new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
            };
        }
    }


    /**
     * 初始化 RTC 引擎并开启本地预览。
     */
    private void initEngineAndJoinChannel() {
        // The engine takes the base context, the app id from CallManager, and mRtcEventHandler for
        // its callbacks.
        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = getBaseContext();
        config.mAppId = CallManager.getInstance().getAppId();
        config.mEventHandler = mRtcEventHandler;
        // If creation throws, the screen closes and returns before mRtcEngine is used. mRtcEngine
        // stays null, so onDestroy skips teardown.
        try {
            mRtcEngine = RtcEngine.create(config);
        } catch (Exception e) {
            finish();
            return;
        }
        // Video is turned on and the preview started before the local surface is attached;
        // setupLocalVideo repeats both calls.
        mRtcEngine.enableVideo();
        mRtcEngine.startPreview();
        setupLocalVideo();
        ChannelMediaOptions options = new ChannelMediaOptions();
        options.clientRoleType = 1;
        options.channelProfile = 1;
    }

    /**
     * 设置视频编码和音频参数。
     */
    private void setupVideoConfig() {
        // Encodes at 240x180, 15 fps, in a fixed portrait orientation, with the default audio
        // profile and scenario.
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_240x180,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        ));
        mRtcEngine.setAudioProfile(Constants.AudioProfile.DEFAULT.ordinal(), Constants.AudioScenario.DEFAULT.ordinal());
    }

    /**
     * 加载数据并初始化引擎。
     */
    private void loadData() {
        // Without the permissions, no engine is created here. The request started in initView
        // creates it once all are granted.
        CallManager.getInstance().getRoomNo();
        if (checkPermissions()) {
            initEngineAndJoinChannel();
        }
    }

    /**
     * 对方离开频道  接收的回调。
     */
    private void onRemoteUserLeft() {
        // Removes the remote surface, if any, and then closes the screen.
        removeRemoteVideo();
        finish();
    }

    /**
     * 移除本地预览视图。
     */
    private void removeLocalVideo() {
        // The reference is cleared even when no view was attached, so repeated calls are harmless.
        if (mLocalView != null) {
            mBinding.localVideoViewContainer.removeView(mLocalView);
        }
        mLocalView = null;
    }

    /**
     * 移除远程视频视图。
     */
    private void removeRemoteVideo() {
        // Same pattern as removeLocalVideo, for the remote container.
        if (mRemoteView != null) {
            mBinding.remoteVideoViewContainer.removeView(mRemoteView);
        }
        mRemoteView = null;
    }

    private SurfaceView mLocalView;
    private SurfaceView mRemoteView;
    /**
     * 设置本地预览视图。
     */
    private void setupLocalVideo() {
        // The surface is added to the container found by id before the engine binds it as the
        // local canvas, so the preview has a view to render into.
        mRtcEngine.enableVideo();
        mRtcEngine.startPreview();
        RelativeLayout tiny = (RelativeLayout) findViewById(R.id.local_video_view_container);
        SurfaceView surface = new SurfaceView(getBaseContext());
        tiny.addView(surface);
        mRtcEngine.setupLocalVideo(new VideoCanvas(surface, 1, 0));
    }

    private void setupRemoteVideo(int uid) {
        // setZOrderMediaOverlay places this surface above other SurfaceViews in the window, so the
        // remote video stays visible over the local preview.
        SurfaceView surface = new SurfaceView(getBaseContext());
        surface.setZOrderMediaOverlay(true);
        mBinding.remoteVideoViewContainer.addView(surface);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(surface, 1, uid));
    }

    @Override
    public void onClick(View v) {
        // Bluetooth settings open only when the permissions are already held. Otherwise
        // checkPermission has started a request, and this click does nothing more.
        if (v == mBinding.clytConnectState) {
            if (checkPermission()) {
                startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
            }else {
                return;
            }
        }else if (v == mBinding.vLangActionBar.mBinding.ivBack){
            // Back and the cancel button act the same way: they send CALL_REFUSE and close the
            // screen with isAccept false, so onDestroy releases the engine.
            isAccept = false;
            sendChannelEndMsg(CallManager.getInstance().getRoomNo(), ConfigurationUtil.CALL_REFUSE);
            finish();
        }else if (v == mBinding.vLangActionBar.mBinding.ivSettings) {

        }else if (v == mBinding.vLangActionBar.mBinding.tvLeft) {
            ArrayList<Language> from = PolicyManager.from(BaseApp.getContext()).getSupportedVoiceTransLanguages();
            // The third argument picks the side being edited: tvLeft shows the RIGHT key, the "to"
            // side (1); tvRight below the "from" side (0).
            LanguageSelectActivity.startForResultFromActivity(this, REQUEST_CODE_LANGUAGE,
                    1, mLeftLang, mRightLang, from, from);
        }else if (v == mBinding.vLangActionBar.mBinding.tvRight) {
            ArrayList<Language> from = PolicyManager.from(BaseApp.getContext()).getSupportedVoiceTransLanguages();
            LanguageSelectActivity.startForResultFromActivity(this, REQUEST_CODE_LANGUAGE,
                    0, mLeftLang, mRightLang, from, from);
        }else if (v == mBinding.vLangActionBar.mBinding.ivExchange) {
            // Swaps the two stored keys and redraws the labels. With LEFT=A and RIGHT=B, tvLeft
            // shows B; after the swap LEFT=B and RIGHT=A, so tvLeft shows A.
            PolicyManager.from(BaseApp.getContext()).setCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_LEFT, mRightLang);
            PolicyManager.from(BaseApp.getContext()).setCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_RIGHT, mLeftLang);
            initLangPrompt();
        }else if (mBinding.imCancelL == v) {
            isAccept = false;
            sendChannelEndMsg(CallManager.getInstance().getRoomNo(), ConfigurationUtil.CALL_REFUSE);
            finish();
        }else if (mBinding.imAnswerR == v) {
            // The "accept" message and the call screen both depend on the device being connected.
            // Without a device, answering just closes this screen and onDestroy tears the engine
            // down.
            if (MApp.getDeviceDelegate().isDeviceConnected()) {
                isAccept = true;
                sendChannelEndMsg(CallManager.getInstance().getRoomNo(), "accept");
                // Hands the current room number and RTC token to the call screen. isAccept was set
                // just before this, so this screen's onDestroy leaves the engine alone.
                VideoCallActivity.startSelf(this,
                        CallManager.getInstance().getRoomNo(),
                        CallManager.getInstance().getRtcToken(),
                        false);
            }
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages already queued on the worker run before the looper stops.
        super.onDestroy();
        if (mWorkThread != null) {
            mWorkThread.quitSafely();
        }
        // Teardown runs in this order: stop the preview, leave the channel, then destroy the
        // engine. It is skipped after an accept, or when creation failed and mRtcEngine is null.
        if (!isAccept && mRtcEngine != null){
            mRtcEngine.stopPreview();
            leaveChannel();
            RtcEngine.destroy();
        }
    }



    public void onSwitchCameraClicked(View view) {
        // Switches between the front and rear cameras on the current engine.
        mRtcEngine.switchCamera();
    }

    private void leaveChannel() {

        mRtcEngine.leaveChannel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records that the screen has gone to the background.
        isPause = true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, @Nullable List<String> perms) {
        // Any denial reported by EasyPermissions leads to the app-settings dialog.
        showPermissionDenyAlert();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @Nullable List<String> perms) {

    }

    private void showPermissionDenyAlert() {
        // Builds the same rationale as checkPermission, with each missing permission shown by the
        // text from its last dot, and offers to open the app settings.
        String tipsSb = getResources().getString(R.string.calls_splash_request_permissions);
        for (String permission : BaseRtmActivity.PERMISSIONS_REQUIRED) {
            if (!EasyPermissions.hasPermissions(this, permission)) {
                tipsSb = tipsSb + "\n" + permission.substring(permission.lastIndexOf("."));
            }
        }
        new AppSettingsDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setRationale(tipsSb)
                .setPositiveButton(R.string.calls_splash_agree)
                .setNegativeButton(android.R.string.cancel)
                .build()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to EasyPermissions so its callbacks fire for REQUEST_CODE_PERMISSIONS. The
        // request made in initView is handled by the switch below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode) {
            case PERMISSION_REQ_ID: {
                // 请求的权限数量随系统版本变化，逐个检查
                boolean allGranted = grantResults.length > 0;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    initEngineAndJoinChannel();
                } else {
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Rebuilds once after a text-size change made while the screen was away, then clears the
        // flag.
        if (needRecreat) {
            recreate();
            needRecreat=false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the device on each resume. The "not connected" banner shows only while no
        // device is connected.
        if (MApp.getDeviceDelegate().isDeviceConnected()) {
            mBinding.clytConnectState.setVisibility(View.GONE);
        } else {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTextSizeChange() {
        super.onTextSizeChange();
        // Only marks the change; onRestart does the rebuild.
        needRecreat = true;
    }


    /**
     * Handles messages on mWorkThread. Its two output streams are touched only from that thread,
     * so they need no locking.
     */
    public class MWorkHandlerCallback implements Handler.Callback {
        private FileOutputStream fOutStt;
        private FileOutputStream fOutTrans;

        private MWorkHandlerCallback() {
        }

        private void openStream() {
        }

        /**
         * Skips a null array and null entries. A failing close is printed and does not stop the
         * remaining streams from closing.
         */
        private void closeClosable(Closeable... closeables) {
            if (closeables != null) {
                for (Closeable c : closeables) {
                    if (c != null) {
                        try {
                            c.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        private void writeSttResult(Message m) {
            // Writes only when the stream is set and the message holds a non-empty string.
            // String.getBytes() encodes with the platform's default charset.
            if (fOutStt != null &&
                    !TextUtils.isEmpty((CharSequence) m.obj)) {
                try {
                    fOutStt.write(((String) m.obj).getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private void writeTransResult(Message m) {
            if (fOutTrans != null &&
                    !TextUtils.isEmpty((CharSequence) m.obj)) {
                try {
                    fOutTrans.write(((String) m.obj).getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Case 0 closes both streams and clears their fields; 10070 closes them but keeps the
            // fields. Returning true marks every message as handled, unknown codes included.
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
                case 10070:
                    closeClosable(fOutStt, fOutTrans);
                    break;
                case 20020:
                    writeTransResult(msg);
                    break;
            }
            return true;
        }
    }


    @Override
    public void release() {
        // Removes the RTM listener registered in initListener and the device state callback from
        // the delegate.
        super.release();
        CallManager.getInstance().unregisterMsgListener(mRtmMsgListener);
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(mOnDeviceStateCallback);
    }


    /**
     * Starts as true; the SCO callback only reads and logs it.
     */
    private AtomicBoolean mIsDeviceKeyEventFinished = new AtomicBoolean(true);
    private int mCurrentDeviceKey = DeviceConsts.KeyConsts.keyCodeA();
    /**
     * Keeps the connection banner in step with the device: hidden on connect, shown on disconnect
     * or when no device is found.
     */
    private final OnDeviceStateCallback mOnDeviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceConnected(String name, BluetoothDevice device) {
            mBinding.clytConnectState.setVisibility(View.GONE);
        }

        @Override
        public void onDeviceDisConnected() {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean onDeviceKeyDown(int code) {
            return false;
        }

        @Override
        public boolean onDeviceKeyUp(int keycode) {
            return false;
        }

        @Override
        public void onDeviceBatteryChanged(int electricity) {
            // Falls back to the interface's default battery handling.
            OnDeviceStateCallback.super.onDeviceBatteryChanged(electricity);
        }

        @Override
        public void onDeviceNotFound() {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDeviceMessage(byte[] msg) {

        }
    };
    /**
     * Logs the SCO on/off state together with the device-key flag.
     */
    private final AudioControl.StartBluetoothScoCallback mScoStateCallback =
            isOn -> {
                log("mScoStateCallback isOn=" + isOn);
                log("mIsDeviceKeyEventFinished =" + mIsDeviceKeyEventFinished.get());
                mIsDeviceKeyEventFinished.get();
            };

}
