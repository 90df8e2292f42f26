/*
 * Incoming-call screen that previews the local camera while an invitation is shown, then lets the
 * user decline or answer. The static startSelf methods store the call details in static fields
 * before launching the activity, and initView reads them later. initView fills the language bar
 * and, only when room info was supplied, creates an RTC engine, starts the preview and joins the
 * room's channel as audience. Declining sends an end message with reason "refuse" and closes the
 * screen. Answering opens a video or audio call screen using CallManager's room number and token.
 * Both paths and onDestroy call releaseEngine, and the network listener added in initListener is
 * removed in release.
 */
package link.zhidou.free.talk.ui.activity.call;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtm.RtmClient;

import java.util.concurrent.atomic.AtomicBoolean;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.bean.CallRoomInfo;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.utils.CallManager;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.video.call.databinding.CallsActivityReceivedInvitationBinding;
import link.zhidou.zdlibrary.net.NetworkState;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("MissingPermission")
public class ReceivedInvitationActivity extends BaseCallActivity implements android.view.View.OnClickListener,
        NetworkState.NetworkStateListener {

    private static final int PERMISSION_REQ_ID = 22;

    private static final String PREF_KEY_VOICE_TRANS_LANG_LEFT = "PREF_KEY_VOICE_TRANS_LANG_LEFT";

    private static final String PREF_KEY_VOICE_TRANS_LANG_RIGHT = "PREF_KEY_VOICE_TRANS_LANG_RIGHT";

    private static final int REQUEST_CODE_PERMISSIONS = 123;

    /**
     * Order matters here, because requestPermission reads entries 0, 1 and 2 by position.
     */
    private static final String[] REQUESTED_PERMISSIONS = {"android.permission.RECORD_AUDIO",
            "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private CallsActivityReceivedInvitationBinding mBinding;

    /**
     * These statics are written by startSelf before startActivity and read once the new instance
     * initializes; they are shared by all instances and keep their values after the activity
     * finishes.
     */
    private static boolean mIsVideo;

    private static String mRoomNo;

    private static RtmClient mRtmClient;

    private static boolean mIsRoomNumberEntered;

    /**
     * Supplies the app id, RTC token, room number and user id for the engine; when null, initView
     * skips the engine entirely.
     */
    private static CallRoomInfo mCallRoomInfo;


    private Language mLeftLang, mRightLang;

    /**
     * Non-null only between initEngineAndJoinChannel and releaseEngine.
     */
    private RtcEngine mRtcEngine;


    private int flag = -1;

    private boolean isClickAble = false;

    private boolean isSubscribe = false;


    /**
     * 检测
     */
    private boolean checkPermission() {

        // Returns true at once when everything is granted; otherwise it builds a prompt naming
        // each missing permission, asks through EasyPermissions and returns false so the caller
        // waits for the result.
        String[] PERMISSIONS_REQUIRED = BaseRtmActivity.PERMISSIONS_REQUIRED;

        if (EasyPermissions.hasPermissions(this, PERMISSIONS_REQUIRED)) {
            return true;
        }

        String tips = getResources().getString(R.string.calls_splash_request_permissions);

        for (int i = 0; i < PERMISSIONS_REQUIRED.length; i++) {
            if (!EasyPermissions.hasPermissions(this, PERMISSIONS_REQUIRED[i])) {
                String tipss = PERMISSIONS_REQUIRED[i];
                // lastIndexOf keeps the dot, so "android.permission.CAMERA" becomes ".CAMERA",
                // appended to the prompt on its own line.
                int je = tipss.lastIndexOf(".");
                String substring = tipss.substring(je);
                tips = tips + "\n" + substring;
            }
        }

        // 申请权限
        EasyPermissions.requestPermissions(this, tips, REQUEST_CODE_PERMISSIONS, PERMISSIONS_REQUIRED);
        return false;
    }


    @AfterPermissionGranted(REQUEST_CODE_PERMISSIONS)
    private void afterPermissionGranted() {
    }


    /**
     * Requests the whole REQUESTED_PERMISSIONS array whenever the single given permission is
     * missing, so one call can prompt for all three; it returns whether that one permission was
     * already granted.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode);
            return false;
        }

        return true;
    }


    /**
     * The return values are ignored, and each missing permission triggers a request for the full
     * set.
     */
    private void requestPermission() {
        String[] permissions = REQUESTED_PERMISSIONS;
        checkSelfPermission(permissions[0], PERMISSION_REQ_ID);
        checkSelfPermission(permissions[1], PERMISSION_REQ_ID);
        checkSelfPermission(permissions[2], PERMISSION_REQ_ID);
    }


    /**
     * Builds the engine from the room's app id with mRtcEventHandler attached; the engine must
     * exist before setupLocalVideo and the join call use it. A creation failure is rethrown
     * unchecked and ends initView.
     */
    private void initEngineAndJoinChannel() {
        String appId = mCallRoomInfo.getAppId();
        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = getBaseContext();
        config.mAppId = appId;
        config.mEventHandler = mRtcEventHandler;
        try {
            mRtcEngine = RtcEngine.create(config);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


        mRtcEngine.enableVideo();
        mRtcEngine.startPreview();

        setupLocalVideo();


        ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
        // The audience role in the live-broadcasting profile joins without publishing this
        // client's stream. Joining by user account uses the userId string, not a numeric uid.
        channelMediaOptions.clientRoleType = io.agora.rtc2.Constants.CLIENT_ROLE_AUDIENCE;
        channelMediaOptions.channelProfile = io.agora.rtc2.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
        String rtcToken = mCallRoomInfo.getRtcToken();
        String roomNo = mCallRoomInfo.getRoomNo();
        String userId = mCallRoomInfo.getUserId();
        mRtcEngine.joinChannelWithUserAccount(rtcToken, roomNo, userId, channelMediaOptions);
    }


    /**
     * Each call adds a new SurfaceView to the container and binds it as the local render target.
     */
    private void setupLocalVideo() {
        mRtcEngine.enableVideo();
        mRtcEngine.startPreview();
        ViewGroup container = (RelativeLayout) findViewById(R.id.local_video_view_container);
        SurfaceView surfaceView = new SurfaceView(getBaseContext());
        container.addView(surfaceView);
        // render mode 1, local uid 0
        mRtcEngine.setupLocalVideo(new VideoCanvas(surfaceView, 1, 0));
    }


    /**
     * Engine callbacks hop to the UI thread through runOnUiThread, except onRequestToken, which
     * logs directly on the calling thread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("SGF, onFirstRemoteVideoDecoded");
                }
            });

        }

        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("SGF, onJoinChannelSuccess， uid：" + uid);
                }
            });
        }


        @Override
        public void onRequestToken() {
            super.onRequestToken();
            log("SGF, onRequestToken");
        }


        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("SGF, onUserJoined");
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("SGF, onUserOffline");
                }
            });
        }
    };


    private void initLangPrompt() {
        // 箭头
        int ld = R.mipmap.calls_ic_arrdown_white;
        Drawable ldrawable = getResources().getDrawable(ld);
        int rd = R.mipmap.calls_ic_arrdown_white;
        Drawable rdrawable = getResources().getDrawable(rd);
        // setCompoundDrawables draws nothing without bounds, hence setBounds. Offsetting by 12 px
        // pushes the left arrow 12 px leftward and the right one 12 px rightward.
        ldrawable.setBounds(-12, 0, ldrawable.getMinimumWidth() - 12, ldrawable.getMinimumHeight());
        rdrawable.setBounds(12, 0, ldrawable.getMinimumWidth() + 12, ldrawable.getMinimumHeight());

        // Both languages come from PolicyManager under the two pref keys; the right lookup also
        // receives the left language as a second argument. Each label shows the language's
        // resIdDesc string.
        PolicyManager manager = PolicyManager.from(BaseApp.getContext());
        mLeftLang = manager.getCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_LEFT); // 自定义语言左
        mRightLang = manager.getCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_RIGHT, mLeftLang); // 自定义语言右
        mBinding.vLangActionBar.mBinding.tvLeft.setText(mLeftLang.resIdDesc);
        mBinding.vLangActionBar.mBinding.tvRight.setText(mRightLang.resIdDesc);

        mBinding.vLangActionBar.mBinding.tvLeft.setCompoundDrawables(null, null, ldrawable, null);
        mBinding.vLangActionBar.mBinding.tvRight.setCompoundDrawablePadding(5);
        mBinding.vLangActionBar.mBinding.tvRight.setCompoundDrawables(rdrawable, null, null, null);

        // INVISIBLE still reserves the back button's space, so the bar's layout does not shift.
        mBinding.vLangActionBar.mBinding.ivBack.setVisibility(View.INVISIBLE);
    }


    private AtomicBoolean mIsDeviceKeyEventFinished = new AtomicBoolean(true);
    private int mCurrentDeviceKey = DeviceConsts.KeyConsts.keyCodeA();
    /**
     * Every handler here is empty or returns false; battery changes are passed to the interface's
     * default method.
     */
    private final OnDeviceStateCallback mOnDeviceStateCallback = new OnDeviceStateCallback() {

        @Override
        public void onDeviceNotFound() {

        }

        @Override
        public void onDeviceMessage(byte[] message) {

        }

        @Override
        public void onDeviceDisConnected() {


        }

        @Override
        public void onDeviceConnected(final String deviceId, BluetoothDevice device) {

        }

        @Override
        public boolean onDeviceKeyDown(int keyCode) {
            return false;
        }


        @Override
        public boolean onDeviceKeyUp(int keyCode) {
            return false;
        }


        @Override
        public void onDeviceBatteryChanged(int power) {
            OnDeviceStateCallback.super.onDeviceBatteryChanged(power);
        }
    };


    /**
     * mBinding is created here, and initView and initListener rely on it being set first.
     */
    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        mBinding = CallsActivityReceivedInvitationBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }


    /**
     * The language bar is filled first; the engine starts only if startSelf provided room info.
     */
    @Override
    public void initView() {
        initLangPrompt();

        if (mCallRoomInfo != null) {
            initEngineAndJoinChannel();
        }
    }

    @Override
    public void initData() {
    }

    /**
     * The network listener added here is the one removed in release.
     */
    @Override
    public void initListener() {
        mBinding.imCancelL.setOnClickListener(this);
        mBinding.imAnswerR.setOnClickListener(this);

        NetworkState.from(BaseApp.getContext()).addNetworkStateListener(this);
    }

    @Override
    public void onNetworkStateChanged(boolean connected, boolean isWifi) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from the app settings screen
        if (requestCode == 16061 && EasyPermissions.hasPermissions(this, BaseRtmActivity.PERMISSIONS_REQUIRED)) {
            afterPermissionGranted();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBinding.imCancelL) {
            // 拒绝
            // 发送消息

            sendChannelEndMsg(CallManager.getInstance().getRoomNo(), "refuse");
            releaseEngine();
            finish();
        } else if (v == mBinding.imAnswerR) {
            // 接听

            releaseEngine();
            // A video call opens VideoCallActivity and an audio call CallRoomActivity; neither
            // creates a share link.
            if (mIsVideo) {
                VideoCallActivity.startSelf(ReceivedInvitationActivity.this, CallManager.getInstance().getRoomNo(),
                        CallManager.getInstance().getRtcToken(), false);
            } else {
                CallRoomActivity.startSelf(ReceivedInvitationActivity.this, CallManager.getInstance().getRoomNo(),
                        CallManager.getInstance().getRtcToken(), false);
            }

            finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Covers exits that skip the buttons, such as back navigation, so the preview engine is still
     * torn down.
     */
    @Override
    public void onDestroy() {
        releaseEngine();
        super.onDestroy();
    }

    /**
     * Leaves the channel, stops the preview, destroys the engine and clears the field; the null
     * check makes repeated calls do nothing.
     */
    private void releaseEngine() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            mRtcEngine.stopPreview();
            RtcEngine.destroy();
            mRtcEngine = null;
        }
    }

    @Override
    public void release() {
        super.release();
        NetworkState.from(BaseApp.getContext()).removeNetworkStateListener(this);
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }


    /**
     * The Intent carries no extras; every value reaches the new instance through the static fields
     * set here.
     */
    public static void startSelf(Context context, boolean isVideo, String roomNo, RtmClient rtmClient, boolean isRoomNumberEntered, CallRoomInfo callRoomInfo) {
        mIsVideo = isVideo;
        mRoomNo = roomNo;
        mRtmClient = rtmClient;
        mIsRoomNumberEntered = isRoomNumberEntered;
        mCallRoomInfo = callRoomInfo;
        context.startActivity(new Intent(context, ReceivedInvitationActivity.class));
    }


    /**
     * Updates only mIsVideo. The other statics keep whatever an earlier call left, and
     * mCallRoomInfo may still be null, in which case initView skips the engine.
     */
    public static void startSelf(Context context, boolean isVideo) {
        mIsVideo = isVideo;
        context.startActivity(new Intent(context, ReceivedInvitationActivity.class));
    }


}
