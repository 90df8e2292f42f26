/*
 * Shows the call invitation screen, where the user picks a voice-translation language and then
 * enters the video or voice call room using the room number and RTC token held by CallManager.
 * getContentView inflates the binding that initData, initListener and initView then fill, so it
 * must run before them. The language choice goes out to LanguageSelectActivity and comes back
 * through onActivityResult, which saves it in PolicyManager and has initLangPrompt read it again.
 * SPUtils.isVideoType picks between video and voice both when the view is built and when the call
 * is entered.
 */
package link.zhidou.free.talk.ui.activity.call;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import androidx.annotation.Nullable;

import io.agora.rtm.RtmClient;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import link.zhidou.app.base.BaseApp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.utils.CallManager;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.video.call.databinding.CallsActivityInvitationCallBinding;
import link.zhidou.video.call.utils.SPUtils;
import link.zhidou.zdlibrary.net.NetworkState;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("MissingPermission")
public class InvitationCallActivity extends BaseCallActivity implements View.OnClickListener, NetworkState.NetworkStateListener {

    /**
     * PolicyManager keys for the stored languages: the left one is written when the picker returns
     * and read for the label, and the right one is read with the left language passed as its
     * second argument.
     */
    private static final String PREF_KEY_VOICE_TRANS_LANG_LEFT = "PREF_KEY_VOICE_TRANS_LANG_LEFT";
    private static final String PREF_KEY_VOICE_TRANS_LANG_RIGHT = "PREF_KEY_VOICE_TRANS_LANG_RIGHT";
    private static final String PREF_KEY_SINGLE_VOICE_TRANS_LANG = "PREF_KEY_SINGLE_VOICE_TRANS_LANG";
    /**
     * Request code that onActivityResult matches to tell the language picker's result apart from
     * the permission result.
     */
    private static final int REQUEST_CODE_LANGUAGE = 4081;

    /**
     * Set to this screen in initView; being public and static, it lets code outside this class
     * reach the current instance, for example to call finishActivity.
     */
    public static InvitationCallActivity instance = null;

    public void finishActivity() {
        finish();
    }

    private CallsActivityInvitationCallBinding mBinding;
    private int flag = -1;
    private static final int REQUEST_CODE_PERMISSIONS = 123;
    private RtmClient mRtmClient;
    private boolean isClickAble = false;

    private Language mLeftLang;
    private Language mRightLang;

    private AtomicBoolean mIsDeviceKeyEventFinished = new AtomicBoolean(true);
    private int mCurrentDeviceKey = DeviceConsts.KeyConsts.keyCodeA();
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

    /**
     * Returns true at once if every permission in BaseRtmActivity.PERMISSIONS_REQUIRED is held;
     * otherwise it asks for the whole set and returns false, so the caller must wait for the grant
     * callback instead.
     */
    private boolean checkPermission() {
        String[] permissions = BaseRtmActivity.PERMISSIONS_REQUIRED;
        if (EasyPermissions.hasPermissions(this, permissions)) {
            return true;
        }
        // list the short names of the permissions still missing
        String rationale = getResources().getString(R.string.calls_splash_request_permissions);
        for (String permission : permissions) {
            if (!EasyPermissions.hasPermissions(this, permission)) {
                // The text from the last dot onward is appended, dot included:
                // "android.permission.CAMERA" adds the line ".CAMERA".
                rationale = rationale + "\n" + permission.substring(permission.lastIndexOf("."));
            }
        }
        EasyPermissions.requestPermissions(this, rationale, REQUEST_CODE_PERMISSIONS, BaseRtmActivity.PERMISSIONS_REQUIRED);
        return false;
    }

    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        mBinding = CallsActivityInvitationCallBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    public void initData() {
        mBinding.top.tvTitle.setText(getResources().getString(R.string.app_name));
        mBinding.top.ivSettings.setVisibility(View.INVISIBLE);

    }

    @Override
    public void initListener() {
        mBinding.top.ivBack.setOnClickListener(this);
        mBinding.top.ivSettings.setOnClickListener(this);
        mBinding.btEnter.setOnClickListener(this);
        mBinding.llLanguageSettings.setOnClickListener(this);
    }

    @Override
    public void initView() {
        instance = this;
        initLangPrompt();
        if (SPUtils.isVideoType(this)) {
            mBinding.imCall.setImageResource(R.mipmap.icon_more_gray_arrow);
            mBinding.tvInvitationRreminder.setText(getString(R.string.calls_video_call_invitation_prompt));
        } else {
            mBinding.imCall.setImageResource(R.mipmap.icon_call);
            mBinding.tvInvitationRreminder.setText(getString(R.string.calls_voice_call_invitation_prompt));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the full permission set again and calls afterPermissionGranted only when all of
        // it is now held; partial grants do nothing.
        if (requestCode == 16061) {
            if (EasyPermissions.hasPermissions(this, BaseRtmActivity.PERMISSIONS_REQUIRED)) {
                afterPermissionGranted();
            }
        }else if (requestCode == REQUEST_CODE_LANGUAGE && resultCode == RESULT_OK && data != null) {
            // 语音翻译(单向)
            Language defLanguage = (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE");
            // The picker's "EXTRA_FROM_LANGUAGE" result is stored only under the left key, and the
            // right key is left as it is. The label is then refreshed from storage rather than
            // from the intent.
            PolicyManager policyMgr = PolicyManager.from(BaseApp.getContext());
            policyMgr.setCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_LEFT, defLanguage);
            // update UI to show changes
            initLangPrompt();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBinding.btEnter) {

            if (SPUtils.isVideoType(this)){
                // The room number and token are read from CallManager at click time, so it must
                // already hold them for this room.
                VideoCallActivity.startSelf(this,CallManager.getInstance().getRoomNo(),CallManager.getInstance().getRtcToken(),false);
            }else {
                CallRoomActivity.startSelf(this, CallManager.getInstance().getRoomNo(), CallManager.getInstance().getRtcToken(), false);
            }
            // Closing this screen after starting the call keeps the back button from returning to
            // the invitation.
            this.finish();
        } else if (v == mBinding.top.ivSettings) {

        } else if (v == mBinding.top.ivBack) {
            finish();
        } else if (v == mBinding.llLanguageSettings) {
            // 语言选择界面
            ArrayList<Language> supportLangs = PolicyManager.from(BaseApp.getContext()).getSupportedVoiceTransLanguages();
            // Mode 0 is passed with the current left and right languages, and the same supported
            // list serves as both source and target choices.
            LanguageSelectActivity.startForResultFromActivity(this, REQUEST_CODE_LANGUAGE, 0,
                    mLeftLang, mRightLang, supportLangs, supportLangs);
        }
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSIONS)
    private void afterPermissionGranted() {

    }

    /**
     * 初始化可见的 HINT 文字
     */
    private void initLangPrompt() {
        // Both fields are read again from PolicyManager on every call, so they always match what
        // is stored rather than what the picker last returned.
        mLeftLang = PolicyManager.from(BaseApp.getContext()).getCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_LEFT);
        mRightLang = PolicyManager.from(MApp.get()).getCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_RIGHT, mLeftLang);
        // Only the left language's description is shown; mLeftLang is dereferenced directly, so a
        // stored left language must exist.
        mBinding.tvLanguage.setText(mLeftLang.resIdDesc);
    }

    /**
     * True when Bluetooth SCO or A2DP audio routing is on; returns false if the audio service
     * cannot be obtained.
     */
    private boolean isBluetoothHeadsetOn() {
        // 是否开启了蓝牙
        AudioManager audioMgr;
        audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioMgr == null) {
            return false;
        }

        return (audioMgr.isBluetoothScoOn() || audioMgr.isBluetoothA2dpOn());
    }

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, InvitationCallActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void release() {
        super.release();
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNetworkStateChanged(boolean connected, boolean isWifi) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
