/*
 * Lets the user type a room number and join that call as a video or voice call, depending on the
 * flag passed to startSelf. On Enter, onClick checks the input and the login state, subscribes to
 * the room's messaging channel, sends a channel message and asks DataManager to join. When the
 * join succeeds, the RTC token it returns opens VideoCallActivity or CallRoomActivity.
 * initListener registers a network listener that release removes, so those two calls stay paired.
 */
package link.zhidou.free.talk.ui.activity.call;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.SubscribeOptions;

import java.util.concurrent.atomic.AtomicBoolean;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.SingleToast;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.CallJoinBean;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.utils.CallManager;
import link.zhidou.video.call.databinding.CallsActivityJoinCallBinding;
import link.zhidou.zdlibrary.net.NetworkState;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class JoinCallActivity extends BaseCallActivity implements View.OnClickListener, NetworkState.NetworkStateListener {
    private CallsActivityJoinCallBinding mBinding;
    private int flag = -1;
    private InputMethodManager mInputMethodManager;
    private boolean isClickAble = false;
    /**
     * Intent extra key that startSelf writes and onCreate reads to set mIsVideo.
     */
    private static final String EXTRA_IS_VIDEO = "extra-is-video";
    private boolean mIsVideo = false;


    private static final String PREF_KEY_VOICE_TRANS_LANG_LEFT = "PREF_KEY_VOICE_TRANS_LANG_LEFT";



    private AtomicBoolean mIsDeviceKeyEventFinished = new AtomicBoolean(true);
    private final OnDeviceStateCallback mOnDeviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public boolean onDeviceKeyDown(int keyCode) {
            return false;
        }

        @Override
        public boolean onDeviceKeyUp(int keyCode) {
            return false;
        }

        @Override
        public void onDeviceConnected(String addr, BluetoothDevice device) {

        }

        @Override
        public void onDeviceDisConnected() {

        }

        @Override
        public void onDeviceNotFound() {

        }

        @Override
        public void onDeviceMessage(byte[] bytes) {

        }
    };

    @Override
    public void initView() {
        mBinding.top.ivBack.setVisibility(View.VISIBLE);



    }

    @Override
    public void onClick(View v) {
        // An empty room number shows a prompt; when the user is not logged in in CallManager,
        // nothing happens.
        if (v == mBinding.btEnter) {
            String roomNumber = mBinding.roomEditText.getText().toString();
            if (TextUtils.isEmpty(roomNumber)) {
                SingleToast.show(BaseApp.getContext(), getString(R.string.calls_enter_room_number));
            } else {
                if (CallManager.getInstance().isLoggedIn()) {
                    // Joining one's own room is refused by comparing the typed number with
                    // CallManager's room number as exact strings.
                    if(roomNumber.equals(CallManager.getInstance().getRoomNo())){
                        SingleToast.show(BaseApp.getContext(),getString(R.string.calls_vt_join_self));
                        return;
                    }
                    // sendChannelMsg runs here right away and again from the subscribe success
                    // callback, whichever comes first, while joinCall starts at the same time
                    // without waiting for either.
                    subscribeRtmMsg(roomNumber);
                    sendChannelMsg(roomNumber);
                    joinCall(roomNumber);
                }
            }
        } else if (v == mBinding.top.ivSettings) {

        } else if (v == mBinding.top.ivBack) {
            finish();
        } else if (v == mBinding.llView){
            // Tapping the background area hides the keyboard; mInputMethodManager is only set in
            // initListener, which must have run first.
            mInputMethodManager.hideSoftInputFromWindow(mBinding.roomEditText.getWindowToken(), 0);
        }
    }

    /**
     * Requires a device login response; without one it shows a toast and sends no request.
     */
    private void joinCall(final String roomNumber) {
        DeviceLoginResp loginResp = MApp.getDeviceDelegate().getDeviceLoginResp();
        if(loginResp == null) {
            SingleToast.show(this, R.string.common_device_not_logged_in);
            return;
        }

        // The join request runs on the IO scheduler and its result is handled on the main thread,
        // so the callbacks below may touch views and start activities. The subscription is
        // registered through addDisposable.
        addDisposable(DataManager.from(BaseApp.getContext())
                .join(roomNumber, loginResp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CallJoinBean>() {
                    @Override
                    public void accept(CallJoinBean callJoinBean) throws Exception {
                        log(callJoinBean.toString());
                        // mIsVideo comes from the launch intent, so the video or voice choice is
                        // fixed when the screen opens.
                        if (mIsVideo) {
                            VideoCallActivity.startSelf(JoinCallActivity.this, roomNumber, callJoinBean.getRtcToken(), false);
                        } else {
                            CallRoomActivity.startSelf(JoinCallActivity.this, roomNumber, callJoinBean.getRtcToken(), false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log(throwable.toString());
                        // Every join error, whether network or server, shows the same wrong-room
                        // message; the details only go to the log.
                        SingleToast.show(BaseApp.getContext(), getString(R.string.calls_vt_wrong_room));
                    }
                }));
    }

    /**
     * The isVideo flag rides in the intent and picks which call screen a successful join opens.
     */
    public static void startSelf(Context context, boolean isVideo) {
        Intent intent = new Intent(context, JoinCallActivity.class);
        intent.putExtra(EXTRA_IS_VIDEO, isVideo);
        context.startActivity(intent);
    }

    /**
     * Subscribes the shared RTM client to a channel named after the room number, with message
     * delivery enabled; a failure is only logged and does not stop the join.
     */
    private void subscribeRtmMsg(String roomNumber) {
        SubscribeOptions options = new SubscribeOptions();
        options.setWithMessage(true);
        CallManager.getInstance().getRtmClient().subscribe(roomNumber, options, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                sendChannelMsg(roomNumber);
                log("Successfully subscribe to the channel!\n");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                log("Fail to subscribe to the channel!\n");
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onNetworkStateChanged(boolean connected, boolean isWifi) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void release() {
        super.release();
        // Removes the listener that initListener added, so the NetworkState singleton no longer
        // holds this activity.
        NetworkState.from(BaseApp.getContext()).removeNetworkStateListener(this);

    }

    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        mBinding = CallsActivityJoinCallBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    public void initData() {
        mBinding.top.tvTitle.setText(getResources().getString(R.string.calls_join_the_call));
        mBinding.top.ivSettings.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {
        // Taken from the application context so the service reference does not hold this activity.
        mInputMethodManager = (InputMethodManager) BaseApp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mBinding.top.ivBack.setOnClickListener(this);
        mBinding.top.ivSettings.setOnClickListener(this);
        mBinding.btEnter.setOnClickListener(this);

        // 点击后隐藏键盘实现
        mBinding.btEnter.setOnClickListener(this);
        mBinding.llView.setOnClickListener(this);
        // Registered here and removed in release; if either call moves, the other must move with
        // it.
        NetworkState.from(BaseApp.getContext()).addNetworkStateListener(this);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mIsVideo = intent.getBooleanExtra(EXTRA_IS_VIDEO, false);
        // The flag is read before super.onCreate, so mIsVideo already holds the caller's choice
        // while the base class's own creation steps run.
        super.onCreate(savedInstanceState);
    }


}
