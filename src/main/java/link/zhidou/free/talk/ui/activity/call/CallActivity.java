/*
 * Before a call, the user picks a video or voice call and the language pair for it on this screen.
 * initData asks for the needed permissions, and initView shows the left and right languages saved
 * in PolicyManager. Tapping a language row opens LanguageSelectActivity; onActivityResult saves
 * the returned pair and refreshes the labels. The invite button opens VideoCallActivity or
 * CallRoomActivity, depending on the video/voice toggle. Both get the room number and RTC token
 * that CallManager holds.
 */
package link.zhidou.free.talk.ui.activity.call;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import androidx.annotation.Nullable;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import link.zhidou.app.base.BaseApp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.utils.CallManager;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.video.call.databinding.CallsActivityCallBinding;
import link.zhidou.zdlibrary.net.NetworkState;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("MissingPermission")
public class CallActivity extends BaseCallActivity implements View.OnClickListener, NetworkState.NetworkStateListener {
    private CallsActivityCallBinding mBinding;
    private AtomicBoolean mIsDeviceKeyEventFinished = new AtomicBoolean(true);
    private int mCurrentDeviceKey = DeviceConsts.KeyConsts.keyCodeA();
    private Context mContext;
    private static final String PREF_KEY_VOICE_TRANS_LANG_LEFT = "PREF_KEY_VOICE_TRANS_LANG_LEFT";//翻译
    private static final String PREF_KEY_VOICE_TRANS_LANG_RIGHT = "PREF_KEY_VOICE_TRANS_LANG_RIGHT";
    /**
     * 0X00FF1 is 4081. onActivityResult uses it to tell the language picker's result apart from
     * the permission settings screen.
     */
    private static final int REQUEST_CODE_LANGUAGE = 0X00FF1;
    private static final int REQUEST_CODE_PERMISSIONS = 123;

    private Language mLeftLang;
    private Language mRightLang;
    private int flag = -1;
    private boolean isClickAble = false;
    /**
     * Chooses which call screen the invite button opens. It starts as video and is switched by
     * btVideo and btVoice.
     */
    private boolean isVideo = true;

    public CallActivity() {
    }

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, CallActivity.class);
        context.startActivity(intent);
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSIONS)
    private void afterPermissionGranted() {
        MApp.getDeviceDelegate().setEnabled(true);
    }

    /**
     * Returns true only when all required permissions are held. Otherwise it builds a prompt that
     * adds the last-dot suffix of each missing permission. For example,
     * "android.permission.CAMERA" adds the line ".CAMERA", dot included.
     */
    private boolean checkPermission() {
        if (EasyPermissions.hasPermissions(this, BaseRtmActivity.PERMISSIONS_REQUIRED)) {
            MApp.getDeviceDelegate().setEnabled(true);
            return true;
        } else {
            MApp.getDeviceDelegate().setEnabled(true);
            String tips = getResources().getString(R.string.splash_request_permissions);
            for (String string : BaseRtmActivity.PERMISSIONS_REQUIRED) {
                if (!EasyPermissions.hasPermissions(this, string)) {
                    tips = tips + "\n" + string.substring(string.lastIndexOf("."));
                }
            }
            EasyPermissions.requestPermissions(this, tips, REQUEST_CODE_PERMISSIONS, BaseRtmActivity.PERMISSIONS_REQUIRED);
        }
        return false;
    }

    @Override
    public View getContentView() {
        mBinding = CallsActivityCallBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    public void initData() {
        // The result is not checked, so the screen sets itself up whether or not permissions are
        // granted yet.
        checkPermission();
        mBinding.top.tvTitle.setText(getResources().getString(R.string.calls_video_call));
        mBinding.top.ivSettings.setVisibility(View.INVISIBLE);

        BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDevice();
        // Without a connected Bluetooth device, setup stops here after the title and settings icon
        // are set.
        if (device == null) {
            return;
        }
        Util.mac2Sn(device.getAddress()); // 当前设备
    }

    @Override
    public void initListener() {
        mBinding.top.ivBack.setOnClickListener(this);
        mBinding.top.ivSettings.setOnClickListener(this);
        mBinding.btInvite.setOnClickListener(this);
        mBinding.tvRoomNumberAdded.setOnClickListener(this);
        mBinding.btVideo.setOnClickListener(this);
        mBinding.btVoice.setOnClickListener(this);
        mBinding.llOurLanguage.setOnClickListener(this);
        mBinding.llTheOtherSide.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mContext = BaseApp.getContext();
        mLeftLang = PolicyManager.from(mContext).getCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_LEFT);
        // mLeftLang is passed as the second argument when the right language is read.
        mRightLang = PolicyManager.from(mContext).getCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_RIGHT, mLeftLang);
        mBinding.tvOurLanguage.setText(mLeftLang.resIdDesc);
        mBinding.tvTheOtherSide.setText(mRightLang.resIdDesc);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16061: returning from EasyPermissions' app settings screen
        if (requestCode == 16061) {
            if (EasyPermissions.hasPermissions(this, PERMISSIONS_REQUIRED)) {
                afterPermissionGranted();
            }
        } else if (requestCode == REQUEST_CODE_LANGUAGE) {
            // A cancelled pick or a missing result Intent leaves the saved languages and labels
            // unchanged.
            if (resultCode != Activity.RESULT_OK || data == null) return;
            // Saves both returned languages, then reads them back from PolicyManager, so the
            // labels show what was actually stored.
            PolicyManager.from(mContext).setCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_LEFT,
                    (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
            PolicyManager.from(mContext).setCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_RIGHT,
                    (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
            mLeftLang = PolicyManager.from(mContext).getCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_LEFT);
            mRightLang = PolicyManager.from(mContext).getCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_RIGHT, mLeftLang);
            mBinding.tvOurLanguage.setText(mLeftLang.resIdDesc);
            mBinding.tvTheOtherSide.setText(mRightLang.resIdDesc);
        }
    }

    private boolean isBluetoothHeadsetOn() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return false;
        // Counts a headset as on when either the SCO or the A2DP route is active.
        return audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn();
    }

    @Override
    public void onClick(View view) {
        if (view == mBinding.btInvite) {
            if (isVideo) {
                // Both screens get the room number and RTC token from CallManager, so those must
                // be set before the user taps invite.
                VideoCallActivity.startSelf(this, CallManager.getInstance().getRoomNo(), CallManager.getInstance().getRtcToken(), true);
            } else {
                CallRoomActivity.startSelf(this, CallManager.getInstance().getRoomNo(), CallManager.getInstance().getRtcToken(), true);
            }
        } else if (view == mBinding.tvRoomNumberAdded) {
            RtmTestActivity.startSelf(this);
        } else if (view == mBinding.top.ivSettings) {
        } else if (view == mBinding.btVideo) {
            // The two buttons act as a pair: one shows the on image and the other the off image,
            // matching isVideo.
            mBinding.btVideo.setBackgroundResource(R.mipmap.icon_call_on);
            mBinding.btVoice.setBackgroundResource(R.mipmap.icon_call_off);
            isVideo = true;
        } else if (view == mBinding.btVoice) {
            mBinding.btVideo.setBackgroundResource(R.mipmap.icon_call_off);
            mBinding.btVoice.setBackgroundResource(R.mipmap.icon_call_on);
            isVideo = false;
        } else if (view == mBinding.top.ivBack) {
            finish();
        } else if (view == mBinding.llOurLanguage) {
            ArrayList<Language> languageList = PolicyManager.from(mContext).getSupportedVoiceTransLanguages();
            // Argument 0 marks the own-language side as tapped, and 1 marks the other side. Both
            // lists passed are the same supported voice translation list.
            LanguageSelectActivity.startForResultFromActivity(this, REQUEST_CODE_LANGUAGE, 0,
                    mLeftLang, mRightLang, languageList, languageList);
        } else if (view == mBinding.llTheOtherSide) {
            ArrayList<Language> languageList = PolicyManager.from(mContext).getSupportedVoiceTransLanguages();
            LanguageSelectActivity.startForResultFromActivity(this, REQUEST_CODE_LANGUAGE, 1,
                    mLeftLang, mRightLang, languageList, languageList);
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onNetworkStateChanged(boolean isConnect, boolean isMobile) {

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
}
