/*
 * Home-screen fragment that lets the user pick the two call languages, switch between video and
 * voice mode, and start or join a call. Language choices are stored through PolicyManager under
 * the left and right voice-translation keys and read back by refreshLanguages, while a language
 * message for the current room arriving over RTM overwrites the right-hand key. Device and login
 * callbacks show or hide a connection banner; they and the RTM listener are attached when the
 * fragment becomes selected and detached when it is deselected or released. A main-looper handler
 * drives a one-second tick that formats elapsed time, and helpers save and zero the ring and music
 * volumes.
 */
package belreria.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import io.agora.rtm.MessageEvent;
import io.agora.rtm.PresenceEvent;

import java.util.Locale;

import link.zhidou.app.base.IPermission;
import link.zhidou.app.base.SingleToast;
import link.zhidou.appdata.bean.CallRoomInfo;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.RtmMsg;
import link.zhidou.free.talk.ble.OnDeviceLoginStateCallback;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.databinding.FragmentVideoCallBinding;
import link.zhidou.free.talk.ui.activity.CallHistoryActivity;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.call.CallRoomActivity;
import link.zhidou.free.talk.ui.activity.call.JoinCallActivity;
import link.zhidou.free.talk.ui.activity.call.VideoCallActivity;
import link.zhidou.free.talk.utils.CallManager;
import link.zhidou.free.talk.utils.ConfigurationUtil;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdlibrary.log.LogUtils;

public class VideoCallFragment extends BaseHomeFragment implements View.OnClickListener {
    public static final String TAG = "u0";

    public static final String KEY_CONVERT_ORIG_LANG = "PREF_CONVERT_ORIG_LANG";
    public static final String KEY_CONVERT_TRANS_LANG = "PREF_CONVERT_TRANS_LANG";
    public FragmentVideoCallBinding binding;
    public static final String KEY_VOICE_TRANS_LANG_LEFT = "PREF_KEY_VOICE_TRANS_LANG_LEFT";
    public static final String KEY_VOICE_TRANS_LANG_RIGHT = "PREF_KEY_VOICE_TRANS_LANG_RIGHT";
    public Language ourLanguage;
    public Language otherLanguage;
    public CallRoomInfo callRoomInfo;
    /**
     * Request code passed to LanguageSelectActivity by both language rows; onActivityResult only
     * accepts results carrying this same value.
     */
    public final int languageRequestCode = 0xFFF1;
    /**
     * Advanced by 1000 on each tick handled by TickCallback and turned into mm:ss text by
     * updateDurationText.
     */
    public long elapsedMillis = 0;
    public long startTime = 0;
    /**
     * Created in initView on the main looper, so every tick message and its re-posting run on the
     * UI thread.
     */
    public Handler handler;
    /**
     * Filled by disableRing with the stream volumes read just before they are set to zero.
     */
    public int userRingVolume = 0;
    public int userMusicVolume = 0;
    /**
     * Chosen by the video and voice buttons; decides whether the invite button opens
     * VideoCallActivity or CallRoomActivity and is passed to JoinCallActivity.
     */
    public boolean isVideoCall = true;

    /**
     * Re-applies every visible string after a display-locale broadcast, because views keep text
     * resolved under the old resources until it is set again.
     */
    public final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                SysLocale sysLocale = (SysLocale) (intent.getSerializableExtra("SysLocale"));
                // The locale must be applied to the resources before the setText calls below,
                // otherwise they would resolve to the previous language.
                SysLocale.setResourceToLocale(getContext(), sysLocale);

                binding.tvOurTitle.setText(R.string.calls_our_language);
                binding.tvOtherTitle.setText(R.string.calls_language_of_the_other_party);
                binding.tvVideoCall.setText(R.string.calls_video_call);
                binding.tvVoiceCall.setText(R.string.calls_voice_call);
                binding.tvVoiceCall.setText(R.string.calls_voice_call);
                binding.btInvite.setText(R.string.calls_invite_friends_to_call);
                binding.tvRoomNumberAdded.setText(R.string.calls_join_the_call);

                binding.tvTitle.setText(R.string.calls_video_call);

                // Relies on refreshLanguages having run in initView; if either language is still
                // null the exception is caught and printed and the update stops here.
                binding.tvOurLanguage.setText(ourLanguage.resIdDesc);
                binding.tvTheOtherSide.setText(otherLanguage.resIdDesc);

            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reacts only to messages for the room CallManager currently holds and only to the
     * CALL_LANGUAGE type; all others, and the raw message and presence events, are ignored.
     */
    public final CallManager.RtmMsgListener rtmMsgListener = new CallManager.RtmMsgListener() {
        @Override
        public void onRtmMsg(String channelId, final RtmMsg rtmMsg) {
            if (channelId.equalsIgnoreCase(CallManager.getInstance().getRoomNo())) {
                if (ConfigurationUtil.CALL_LANGUAGE.equalsIgnoreCase(rtmMsg.getType())) {
                    // The peer sends codes with hyphens while Language.from is given underscores,
                    // so for example "en-US" is looked up as "en_US".
                    final Language language = Language.from(rtmMsg.getLanguageCode().replace("-", "_"));
                    // Posting to a view runs the update on that view's UI thread whatever thread
                    // delivered the message; the new language is both shown and saved as the
                    // right-hand key so later refreshLanguages calls keep it.
                    binding.tvOtherTitle.post(new Runnable() {
                        @Override
                        public void run() {
                            binding.tvTheOtherSide.setText(getString(language.resIdDesc));

                            PolicyManager.from(MApp.get()).setCustomLanguage(KEY_VOICE_TRANS_LANG_RIGHT, language);
                        }
                    });
                }
            }
        }

        @Override
        public void onMessageEvent(final MessageEvent messageEvent) {}

        @Override
        public void onPresenceEvent(final PresenceEvent presenceEvent) {}
    };

    public final int timerMessageId = 0x01;
    /**
     * Login failure shows the banner with a retry label; a login start or success hides it again.
     */
    public final OnDeviceLoginStateCallback deviceLoginStateCallback = new OnDeviceLoginStateCallback() {
        @Override
        public void onDeviceLoginFailed(final Throwable error) {
            binding.tvConnectInfo.setText(R.string.common_unauthorized);
            binding.clytConnectState.setVisibility(View.VISIBLE);
            binding.tvConnect.setText(R.string.common_retry);
        }

        @Override
        public void onDeviceLoginStart() {
            binding.clytConnectState.setVisibility(View.GONE);
        }

        @Override
        public void onDeviceLoginSuccess(final String address , final BluetoothDevice device, final DeviceLoginResp deviceLoginResp) {
            binding.clytConnectState.setVisibility(View.GONE);
            LogUtils.d(TAG, deviceLoginResp.toString());
        }
    };

    /**
     * Not-found and disconnected both show the banner with a connect label; connecting hides it.
     */
    public final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceNotFound() {
            binding.tvConnectInfo.setText(R.string.device_not_connected);
            binding.clytConnectState.setVisibility(View.VISIBLE);
            binding.tvConnect.setText(R.string.device_connecte);
        }

        @Override
        public void onDeviceConnected(final String address , final BluetoothDevice device) {
            binding.clytConnectState.setVisibility(View.GONE);
        }

        @Override
        public void onDeviceDisConnected() {
            binding.tvConnectInfo.setText(R.string.device_not_connected);
            binding.clytConnectState.setVisibility(View.VISIBLE);
            binding.tvConnect.setText(R.string.device_connecte);
        }

        @Override
        public void onDeviceBatteryChanged(final int battery) {
            OnDeviceStateCallback.super.onDeviceBatteryChanged(battery);
        }

        @Override
        public void onDeviceMessage(final byte[] message) {}

        // Key events are answered with the fragment's isBusy result for both key down and key up.
        @Override
        public boolean onDeviceKeyDown(final int keyCode) {
            return isBusy();
        }

        @Override
        public boolean onDeviceKeyUp(final int keyCode) {
            return isBusy();
        }
    };


    public VideoCallFragment() {}

    @Override
    public void initData() {

    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        binding = FragmentVideoCallBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void initView(View view) {
        // The tick handler must exist before anything posts timerMessageId, since TickCallback
        // reads this field.
        handler = new Handler(Looper.getMainLooper(), new TickCallback());
        binding.llOurLanguage.setOnClickListener(this);
        binding.llTheOtherSide.setOnClickListener(this);
        binding.ivHistory.setOnClickListener(this);
        binding.btVideo.setOnClickListener(this);
        binding.btVoice.setOnClickListener(this);
        binding.btInvite.setOnClickListener(this);
        binding.tvRoomNumberAdded.setOnClickListener(this);
        binding.tvConnect.setOnClickListener(this);
        boolean ready = MApp.getDeviceDelegate().isDeviceReady();
        binding.clytConnectState.setVisibility(ready ? View.VISIBLE : View.GONE);

        refreshLanguages();
        // Registered here and unregistered in onDestroyView, so each view creation pairs with
        // exactly one teardown.
        ReceiverCompat.registerReceiver(getContext(), localeReceiver, "link.zhidou.free.talk.ui.fragment.HomeBelreRiaFragment.ACTION_DISPLAY_LOCALE_CHANGED");
    }

    @Override
    public void initListener() {
        CallManager.getInstance().registerMsgListener(rtmMsgListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both languages are written from one result regardless of which row opened the picker,
        // then the labels are reread from storage.
        if (requestCode == languageRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            PolicyManager.from(MApp.get()).setCustomLanguage(KEY_VOICE_TRANS_LANG_LEFT, (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
            PolicyManager.from(MApp.get()).setCustomLanguage(KEY_VOICE_TRANS_LANG_RIGHT, (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
            refreshLanguages();
        }
    }

    /**
     * Dispatches on view identity; every branch returns, so at most one action runs per click.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }

        if (binding.ivHistory == v) {
            CallHistoryActivity.startSelf(getContext());
            return;
        }
        if (binding.tvConnect == v) {
            if (getActivity() != null) {
                // Bluetooth settings are opened only when the permission check returns true.
                if (checkAndRequestPermissions(IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION)) {
                    startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                }
            }
            return;
        }
        if (binding.llOurLanguage == v) {
            // The two language rows differ only in the third argument, 0 here and 1 for the other
            // side; both offer the same supported voice-translation list for each side.
            LanguageSelectActivity.startForResultFromFragment(this, languageRequestCode, 0, ourLanguage, otherLanguage, PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages(), PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages());
            return;
        }
        if (binding.llTheOtherSide == v) {
            LanguageSelectActivity.startForResultFromFragment(this, languageRequestCode, 1, ourLanguage, otherLanguage, PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages(), PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages());
            return;
        }
        if (binding.btVideo == v) {
            binding.btVideo.setBackgroundResource(R.mipmap.icon_call_blue_on);
            binding.btVoice.setBackgroundResource(R.mipmap.icon_call_blue_off);
            isVideoCall = true;
            return;
        }
        if (binding.btVoice == v) {
            binding.btVideo.setBackgroundResource(R.mipmap.icon_call_blue_off);
            binding.btVoice.setBackgroundResource(R.mipmap.icon_call_blue_on);
            isVideoCall = false;
            return;
        }
        if (binding.btInvite == v) {
            // Inviting needs the device ready and an RTM login; otherwise the click is dropped
            // silently with no message.
            if (!MApp.getDeviceDelegate().isDeviceReady() || !CallManager.getInstance().isLoggedIn()) {
                return;
            }
            // With quota, the room number and RTC token from CallManager are handed to the video
            // or voice screen chosen by isVideoCall; without it only a recharge toast is shown.
            if (CallManager.getInstance().isQuotaEnough()) {
                if (isVideoCall) {
                    VideoCallActivity.startSelf(getContext(), CallManager.getInstance().getRoomNo(), CallManager.getInstance().getRtcToken(), true);
                } else {
                    CallRoomActivity.startSelf(getContext(), CallManager.getInstance().getRoomNo(), CallManager.getInstance().getRtcToken(), true);
                }
                return;
            } else {
                SingleToast.show(getContext(), R.string.recharge_please);
                return;
            }
        }
        if (binding.tvRoomNumberAdded == v) {
            // Joining checks only the device connection, not the login, before the same quota test
            // as inviting.
            if (!MApp.getDeviceDelegate().isDeviceConnected()) {
                return;
            }
            if (CallManager.getInstance().isQuotaEnough()) {
                JoinCallActivity.startSelf(getContext(), isVideoCall);
            } else {
                SingleToast.show(getContext(), R.string.recharge_please);
            }
            return;
        }
    }

    @Override
    public void onLocaleChanged() {
        // Reloads the language labels and resets the title and banner texts so they pick up the
        // new locale.
        refreshLanguages();

        binding.tvTitle.setText(R.string.calls_video_call);
        binding.tvConnectInfo.setText(R.string.device_not_connected);
        binding.tvConnect.setText(R.string.device_connecte);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is hidden when the device is ready and shown when it is not, recomputed each
        // time the fragment resumes.
        boolean ready = MApp.getDeviceDelegate().isDeviceReady();
        binding.clytConnectState.setVisibility(ready ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSelectStateChanged(boolean isSelect) {
        super.onSelectStateChanged(isSelect);
        // Callbacks are held only while this tab is selected, so banner updates and RTM language
        // changes do not reach a hidden fragment.
        if (isSelect) {
            CallManager.getInstance().registerMsgListener(rtmMsgListener);
            MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);
            MApp.getDeviceDelegate().registerDeviceLoginStateCallback(deviceLoginStateCallback);
        } else {
            MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
            MApp.getDeviceDelegate().unRegisterDeviceLoginStateCallback(deviceLoginStateCallback);
            CallManager.getInstance().unregisterMsgListener(rtmMsgListener);
        }
    }

    /**
     * Reads the left language first because it is handed to the right-hand lookup as its second
     * argument; both labels are then set from the stored values.
     */
    public void refreshLanguages() {
        ourLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(KEY_VOICE_TRANS_LANG_LEFT);
        otherLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(KEY_VOICE_TRANS_LANG_RIGHT, ourLanguage);
        binding.tvOurLanguage.setText(ourLanguage.resIdDesc);
        binding.tvTheOtherSide.setText(otherLanguage.resIdDesc);
    }

    @Override
    public void onDestroyView() {
        // Unregisters with the context before super.onDestroyView, matching the registration made
        // in initView.
        ReceiverCompat.unregisterReceiver(getContext(), localeReceiver);
        super.onDestroyView();
    }

    @Override
    public void release() {
        super.release();
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        MApp.getDeviceDelegate().unRegisterDeviceLoginStateCallback(deviceLoginStateCallback);
        CallManager.getInstance().unregisterMsgListener(rtmMsgListener);
    }

    // Advances the elapsed call time once per second.
    public class TickCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(final Message msg) {
            handler.removeMessages(timerMessageId);
            updateDurationText();
            elapsedMillis += 1000;
            handler.sendEmptyMessageDelayed(timerMessageId, 1000);
            return true;
        }
    }

    /**
     * Converts elapsedMillis to whole seconds and splits it into minutes and seconds, padding
     * minutes to two digits below 100; for example 125000 ms gives 125 s and "02:05", while 6005 s
     * gives "100:05".
     */
    private void updateDurationText() {
        final int s = (int) (elapsedMillis / 1000);
        final int display_from_minutes = 100;
        final String format = (s / 60 < display_from_minutes) ? "%02d:%02d" : "%d:%02d";
        final String durationText = String.format(Locale.getDefault(), format, s / 60, s % 60);
    }

    /**
     * Saves the current ring and music volumes into the fields first, then zeroes both streams and
     * logs the levels actually in effect afterwards.
     */
    private void disableRing() {
        final AudioManager audioManager = (AudioManager) MApp.get().getSystemService(Context.AUDIO_SERVICE);
        userRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        userMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        log("disableRing mUserRingVolume=" + userRingVolume + ", mUserMusicVolume=" + userMusicVolume);
        setStreamVolumes(audioManager, 0, 0);
        log("disableRing after disabled ring=" + audioManager.getStreamVolume(AudioManager.STREAM_RING) + ", music=" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Each stream is set in its own try block, so a failure on music still lets ring be set and
     * vice versa; flag 0 changes the volume without showing the system volume UI.
     */
    private void setStreamVolumes(final AudioManager audioManager, final int ring, final int music) {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, music, 0);
        } catch (final Exception e) {
            log("setStreamVolume STREAM_MUSIC failed : " + LogUtils.getCause(e));
        }

        try {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, ring, 0);
        } catch (final Exception e) {
            log("setStreamVolume STREAM_RING failed : " + LogUtils.getCause(e));
        }
    }
}
