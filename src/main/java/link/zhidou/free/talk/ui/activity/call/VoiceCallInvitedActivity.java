/*
 * Runs the incoming voice-call screen. It shows the stored language pair and lets the user decline
 * or answer, and answering is allowed only while the translation device is connected. A message
 * listener watches call-control messages for the current room and closes the screen when the peer
 * ends, cancels or refuses the call, or updates the peer language label. Device callbacks and
 * onResume toggle a "not connected" banner. initListener registers the message and device
 * listeners and release unregisters them. Language choices are stored through PolicyManager under
 * two preference keys and reloaded into the labels by initLangPrompt after each change.
 */
package link.zhidou.free.talk.ui.activity.call;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.agora.rtm.MessageEvent;
import io.agora.rtm.PresenceEvent;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.bean.CallRoomInfo;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.RtmMsg;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.utils.CallManager;
import link.zhidou.free.talk.utils.ConfigurationUtil;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.video.call.databinding.CallsActivityVoiceCallInvitedBinding;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.sco.AudioControl;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class VoiceCallInvitedActivity extends BaseCallActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
     /**
      * Request code for the language picker; onActivityResult uses it, together with RESULT_OK and
      * non-null data, to tell a language result apart from the settings-dialog return.
      */
     private static final int REQUEST_CODE_LANGUAGE = 0x0FF1;
     private static final int REQUEST_CODE_PERMISSIONS = 0x007b;
     /**
      * Preference keys handed to PolicyManager; initLangPrompt shows the language stored under the
      * LEFT key on the right-hand label and vice versa.
      */
     private static final String PREF_KEY_VOICE_TRANS_LANG_LEFT = "PREF_KEY_VOICE_TRANS_LANG_LEFT";
     private static final String PREF_KEY_VOICE_TRANS_LANG_RIGHT = "PREF_KEY_VOICE_TRANS_LANG_RIGHT";
     private static final String[] REQUESTED_PERMISSIONS = {"android.permission.RECORD_AUDIO",
             "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
     /**
      * Static handle to the screen, assigned in initView so other code can reach the live
      * instance.
      */
     public static VoiceCallInvitedActivity instance = null;
     private CallsActivityVoiceCallInvitedBinding mBinding;
     private boolean mCallEnd;
     private Handler mWorkHandler;
     private Language mLeftLang;
     private Language mRightLang;
     private SurfaceView mLocalView;
     private SurfaceView mRemoteView;
     private AudioControl mBluetoothScoManager;
     private static final String TAG = "VoiceCallInvitedActivity";
     private CallRoomInfo infoBean;
     private VoiceCallInvitedActivity activity;

     /**
      * Reacts only to messages whose room number matches CallManager's current room, ignoring
      * case, so stray messages for other rooms are dropped. The end, cancel and refuse types each
      * show their own toast and then close this screen.
      */
     private CallManager.RtmMsgListener mRtmMsgListener = new CallManager.RtmMsgListener() {
          @Override
          public void onRtmMsg(String roomNo, RtmMsg rtmMsg) {
               if (CallManager.getInstance().getRoomNo().equalsIgnoreCase(roomNo)) {
                    if (ConfigurationUtil.CALL_LANGUAGE.equalsIgnoreCase(rtmMsg.getType())) {
                         // The peer sends codes with a hyphen while Language names use an
                         // underscore, so "en-US" becomes "en_US" before it is compared with each
                         // supported Language name; a match sets the left label's text.
                         String msgLanguage = rtmMsg.getLanguageCode().replace("-", "_");//过滤的时候是_号
                         for (Language language : PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages()) {
                              if (msgLanguage.equals(language.name())) {
                                   mBinding.vLangActionBar.mBinding.tvLeft.setText(getString(language.resIdDesc));
                              }
                         }
                    } else if (ConfigurationUtil.CALL_END.equals(rtmMsg.getType())) {//对方挂电话
                         showToast(getString(R.string.calls_vt_peerHangup));
                         finish();
                    } else if (ConfigurationUtil.CALL_CANCEL.equals(rtmMsg.getType())) {//对方取消电话
                         showToast(getString(R.string.calls_vt_peerCancel));
                         finish();
                    } else if (ConfigurationUtil.CALL_REFUSE.equals(rtmMsg.getType())) { // 对方拒接了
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


     /**
      * Starts true and is only read, for logging, in the SCO callback.
      */
     private AtomicBoolean mIsDeviceKeyEventFinished = new AtomicBoolean(true);
     private int mCurrentDeviceKey = DeviceConsts.KeyConsts.keyCodeA();


     /**
      * Colors the status bar with the theme color, then inflates the layout. mBinding is assigned
      * here and every other method reads it.
      */
     @Override
     public View getContentView() {
          coloredStatus(getResources().getColor(R.color.color_theme), false);
          mBinding = CallsActivityVoiceCallInvitedBinding.inflate(getLayoutInflater());
          return mBinding.getRoot();
     }

     /**
      * Each registration here is undone in release. AudioControl.init runs before AudioControl.get
      * so that the SCO callback is attached to the initialized instance.
      */
     @Override
     public void initListener() {
          CallManager.getInstance().registerMsgListener(mRtmMsgListener);
          MApp.getDeviceDelegate().registerDeviceStateCallback(mOnDeviceStateCallback);
          AudioControl.init(MApp.get());
          mBluetoothScoManager = AudioControl.get();
          mBluetoothScoManager.setStartBluetoothScoCallback(mScoStateCallback);
          // Hidden at first; onResume and the device callbacks then set it from the real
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
      * Shows the "not connected" banner when the device disconnects or is not found, and hides it
      * on connect. Key events are reported as unhandled by returning false.
      */
     private final OnDeviceStateCallback mOnDeviceStateCallback = new OnDeviceStateCallback() {
          @Override
          public void onDeviceConnected(final String deviceId, final BluetoothDevice device) {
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
          public boolean onDeviceKeyDown(int keyCode) {
               return false;
          }

          @Override
          public boolean onDeviceKeyUp(int keyCode) {
               return false;
          }

          @Override
          public void onDeviceMessage(byte[] message) {

          }

          @Override
          public void onDeviceBatteryChanged(int level) {
               OnDeviceStateCallback.super.onDeviceBatteryChanged(level);
          }
     };

     /**
      * Only logs the SCO state and the key-event flag; it changes no state.
      */
     private final AudioControl.StartBluetoothScoCallback mScoStateCallback = new AudioControl.StartBluetoothScoCallback() {
          @Override
          public void onBluetoothScoStart(boolean isOn) {
               log("mScoStateCallback isOn=" + isOn);
               log("mIsDeviceKeyEventFinished =" + mIsDeviceKeyEventFinished.get());
               mIsDeviceKeyEventFinished.get();
          }
     };

     @Override
     public void initView() {
          instance = this;

          // Listens for the clear-records broadcast through the base class receiver.
          ReceiverCompat.registerReceiver(VoiceCallInvitedActivity.this,
                  textSizeChangeReceiver, "link.zhidou.appdata.ACTION_CLEAR_RECORDS");

          initLangPrompt();
          activity = this;
          mBinding.ivRecordL.setOnClickListener(this);
          mBinding.ivRecordR.setOnClickListener(this);
          mBinding.ivKeyboardL.setOnClickListener(this);
          mBinding.ivKeyboardR.setOnClickListener(this);
          mBinding.clytConnectState.setOnClickListener(this);
          mBinding.vLangActionBar.setOnSettingsClickListener(this);

          mBinding.vVoice.setVisibility(View.GONE);
          // Marks the right-side keyboard and record buttons as selected at start.
          mBinding.ivKeyboardR.setSelected(true);
          mBinding.ivRecordR.setSelected(true);

          // 检查权限
          if (!checkPermissions()) {
               ActivityCompat.requestPermissions(this, getRequiredPermissions(), 22);
          }
          // Both video containers stay hidden because this screen handles voice calls only.
          mBinding.remoteVideoViewContainer.setVisibility(View.GONE);
          mBinding.localVideoViewContainer.setVisibility(View.GONE);
     }

     @Override
     @SuppressLint("NewApi")
     public void initData() {

     }

     /**
      * Returns true at once when all base permissions are held. Otherwise it builds a rationale
      * from the prompt string plus one line per missing permission, asks through EasyPermissions
      * and returns false, so the caller's action waits for a later tap.
      */
     private boolean checkPermission() {
          String permissionName;
          String[] mRequestedPermissions = BaseRtmActivity.PERMISSIONS_REQUIRED;
          if (EasyPermissions.hasPermissions(this, mRequestedPermissions)) {
               return true;
          } else {
               permissionName = getResources().getString(R.string.calls_splash_request_permissions);
               for (int i = 0; i < mRequestedPermissions.length; i++) {
                    String pName = mRequestedPermissions[i];
                    if (!EasyPermissions.hasPermissions(this, pName)) {
                         // Keeps the suffix starting at the last dot, so
                         // "android.permission.CAMERA" adds the line ".CAMERA" to the rationale.
                         String pKeyName = pName.substring(pName.lastIndexOf("."));
                         permissionName += "\n" + pKeyName;
                    }
               }
               EasyPermissions.requestPermissions(this,
                       permissionName,
                       REQUEST_CODE_PERMISSIONS,
                       BaseRtmActivity.PERMISSIONS_REQUIRED);
               return false;
          }
     }

     @AfterPermissionGranted(value = REQUEST_CODE_PERMISSIONS)
     private void afterPermissionGranted() {
     }

     /**
      * Handles two results. The first is the return from the app-settings dialog, which rechecks
      * permissions. The second is a language choice: the picker's from-language is stored under
      * the left key and its to-language under the right key, and then the labels are rebuilt.
      */
     @Override
     public void onActivityResult(int requestCode,
                                  int resultCode,
                                  @Nullable Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
               if (EasyPermissions.hasPermissions(this, BaseRtmActivity.PERMISSIONS_REQUIRED)) {
                    afterPermissionGranted();
               }
          } else if (requestCode == REQUEST_CODE_LANGUAGE && resultCode == Activity.RESULT_OK && data != null) {
               //更新语言
               PolicyManager.from(BaseApp.getContext()).setCustomLanguage(
                       PREF_KEY_VOICE_TRANS_LANG_LEFT,
                       (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
               PolicyManager.from(BaseApp.getContext()).setCustomLanguage(
                       PREF_KEY_VOICE_TRANS_LANG_RIGHT,
                       (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));

               initLangPrompt();
          }
     }

     /**
      * A cleared record set makes the whole screen rebuild itself.
      */
     @Override
     public void onClearRecord() {
          super.onClearRecord();
          recreate();
     }

     /**
      * Set by onTextSizeChange and consumed once in onRestart, so a text-size change made while
      * the screen is in the background takes effect when the user comes back.
      */
     private boolean needRecreat = false;

     @Override
     public void onClick(View view) {
          // Tapping the banner opens the system Bluetooth settings, but only once the permissions
          // are granted.
          if (view == mBinding.clytConnectState) {//点击未连接
               if (checkPermission()) {
                    startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
               }
          } else if (view == mBinding.vLangActionBar.mBinding.ivBack) {//返回
               // Back acts like decline: it sends a refuse message for the current room before
               // closing, so the caller is notified.
               sendChannelEndMsg(CallManager.getInstance().getRoomNo(),ConfigurationUtil.CALL_REFUSE);
               finish();
          } else if (view == mBinding.vLangActionBar.mBinding.ivSettings) {//设置
          } else if (view == mBinding.vLangActionBar.mBinding.tvLeft) {//左侧语言

               // Both the source and target lists passed to the picker are this same supported
               // set.
               ArrayList<Language> supportNoVideoTransLanguages = PolicyManager.from(
                       BaseApp.getContext()).getSupportedVoiceTransLanguages();


               // tvLeft shows the RIGHT key, so the third argument is 1 ("to") here and 0 for the
               // right label. Both lists are the same supported voice-translation set.
               LanguageSelectActivity.startForResultFromActivity(this,
                       REQUEST_CODE_LANGUAGE,
                       1,
                       mLeftLang,
                       mRightLang,
                       supportNoVideoTransLanguages,
                       supportNoVideoTransLanguages);
          } else if (view == mBinding.vLangActionBar.mBinding.tvRight) {//右侧语言
               ArrayList<Language> supportNoVideoTransLanguages = PolicyManager.from(
                       BaseApp.getContext()).getSupportedVoiceTransLanguages();
               LanguageSelectActivity.startForResultFromActivity(this,
                       REQUEST_CODE_LANGUAGE,
                       0,
                       mLeftLang,
                       mRightLang,
                       supportNoVideoTransLanguages,
                       supportNoVideoTransLanguages);
          } else if (view == mBinding.vLangActionBar.mBinding.ivExchange) {//交换语言

               // Swaps the two stored languages crosswise and reloads them, so the two labels
               // exchange texts.
               PolicyManager.from(BaseApp.getContext()).setCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_LEFT, mRightLang);
               PolicyManager.from(BaseApp.getContext()).setCustomLanguage(PREF_KEY_VOICE_TRANS_LANG_RIGHT, mLeftLang);
               initLangPrompt();

          } else if (mBinding.imCancelL == view) {//拒绝
               sendChannelEndMsg(CallManager.getInstance().getRoomNo(),ConfigurationUtil.CALL_REFUSE);
               finish();
          } else if (mBinding.imAnswerR == view) {//接听
               // Answering needs a connected device, otherwise the tap does nothing. The "accept"
               // message goes out before CallRoomActivity starts with the room number and RTC
               // token, and this screen then closes.
               if (MApp.getDeviceDelegate().isDeviceConnected()) {
                    sendChannelEndMsg(CallManager.getInstance().getRoomNo(),"accept");
                    CallRoomActivity.startSelf(this,
                            CallManager.getInstance().getRoomNo(),
                            CallManager.getInstance().getRtcToken(),
                            false);
                    finish();
               }
          }

     }

     /**
      * Passes results to EasyPermissions for its callbacks and separately handles the code-22
      * request made in initView.
      */
     @Override
     public void onRequestPermissionsResult(int requestCode,
                                            @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
          super.onRequestPermissionsResult(requestCode, permissions, grantResults);
          EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
          if (requestCode == 22) {
               // the number of requested permissions depends on the SDK level
               boolean allGranted = grantResults.length > 0;
               for (int result : grantResults) {
                    // 0 is PackageManager.PERMISSION_GRANTED, so any other value means that
                    // permission was refused.
                    if (result != 0) {
                         allGranted = false;
                         break;
                    }
               }
               if (allGranted) {
                    initData();
               } else {
                    finish();
               }
          }
     }

     @Override
     public void onPermissionsGranted(int requestCode,
                                      @Nullable List<String> perms) {
     }

     /**
      * A denial through EasyPermissions leads to the settings dialog instead of closing the
      * screen.
      */
     @Override
     public void onPermissionsDenied(int requestCode,
                                     @Nullable List<String> perms) {
          showPermissionDenyAlert();
     }

     /**
      * Builds the same rationale as checkPermission, one ".NAME" line per missing permission, and
      * offers a dialog that sends the user to app settings. The return comes back in
      * onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
      */
     private void showPermissionDenyAlert() {
          String permissionName = getResources().getString(R.string.calls_splash_request_permissions);
          String[] mRequestedPermissions = BaseRtmActivity.PERMISSIONS_REQUIRED;
          for (int i = 0; i < mRequestedPermissions.length; i++) {
               String pName = mRequestedPermissions[i];
               if (!EasyPermissions.hasPermissions(this, pName)) {
                    String pKeyName = pName.substring(pName.lastIndexOf("."));
                    permissionName += "\n" + pKeyName;
               }
          }
          new AppSettingsDialog.Builder(this).setTitle(R.string.app_name)
                  .setRationale(permissionName)
                  .setPositiveButton(R.string.calls_splash_agree)
                  .setNegativeButton(android.R.string.cancel)
                  .build()
                  .show();
     }


     /**
      * Detaches the remote view only if one exists, and clears the field in every case.
      */
     private void removeRemoteVideo() {
          if (mRemoteView != null) {
               mBinding.remoteVideoViewContainer.removeView(mRemoteView);
          }
          mRemoteView = null;
     }


     private void onRemoteUserLeft() {
          removeRemoteVideo();
          finish();
     }

     /**
      * Both labels use the same down-arrow icon, shifted 12 px apart. With a 24 px-wide icon,
      * tvLeft's trailing arrow gets bounds (-12, 0, 12, h), so it is drawn 12 px toward the text,
      * and tvRight's leading arrow gets (12, 0, 36, h).
      */
     private void initLangPrompt() {
          // 设置右边的Drawable资源，并设置其宽高
          Drawable rigetDrawable = getResources().getDrawable(R.mipmap.calls_ic_arrdown_white);
          // 设置左边的Drawable资源，并设置其宽高
          Drawable leftDrawable = getResources().getDrawable(R.mipmap.calls_ic_arrdown_white);
          //左边的按钮
          rigetDrawable.setBounds(-12,
                  0,
                  rigetDrawable.getMinimumWidth() - 12,
                  rigetDrawable.getMinimumHeight());
          //右边的按钮
          leftDrawable.setBounds(12,
                  0,
                  rigetDrawable.getMinimumWidth() + 12,
                  rigetDrawable.getMinimumHeight());

          mLeftLang = PolicyManager.from(BaseApp.getContext()).getCustomLanguage(
                  PREF_KEY_VOICE_TRANS_LANG_LEFT);
          // The right key is read with mLeftLang passed as the second argument, so mLeftLang must
          // already be loaded at this point.
          mRightLang = PolicyManager.from(BaseApp.getContext()).getCustomLanguage(
                  PREF_KEY_VOICE_TRANS_LANG_RIGHT,
                  mLeftLang);
          // The labels are crossed: tvLeft shows mRightLang and tvRight shows mLeftLang, matching
          // the picker modes set in onClick.
          mBinding.vLangActionBar.mBinding.tvLeft.setText(mRightLang.resIdDesc);
          mBinding.vLangActionBar.mBinding.tvRight.setText(mLeftLang.resIdDesc);
          mBinding.vLangActionBar.mBinding.tvLeft.setCompoundDrawables(null, null, rigetDrawable, null);
          mBinding.vLangActionBar.mBinding.tvRight.setCompoundDrawablePadding(5);
          mBinding.vLangActionBar.mBinding.tvRight.setCompoundDrawables(leftDrawable, null, null, null);
          // INVISIBLE keeps the settings icon's space in the bar, so the labels do not shift.
          mBinding.vLangActionBar.mBinding.ivSettings.setVisibility(View.INVISIBLE);
     }


     @Override
     public void onDestroy() {
          super.onDestroy();
     }

     @Override
     public void onRestart() {
          super.onRestart();

          if (needRecreat) {
               recreate();
               needRecreat = false;
          }

     }

     @Override
     public void onResume() {
          super.onResume();
          // Re-reads the connection on every return to the foreground instead of relying only on
          // the device callbacks.
          if (MApp.getDeviceDelegate().isDeviceConnected()) {
               mBinding.clytConnectState.setVisibility(View.GONE);
          } else {
               mBinding.clytConnectState.setVisibility(View.VISIBLE);
          }
     }

     @Override
     public void onTextSizeChange() {
          super.onTextSizeChange();
          // Only sets the flag; the rebuild happens in onRestart.
          needRecreat = true;
     }

     @Override
     public void release() {
          super.release();
          CallManager.getInstance().unregisterMsgListener(mRtmMsgListener);
          MApp.getDeviceDelegate().unRegisterDeviceStateCallback(mOnDeviceStateCallback);
     }


     /**
      * A Handler callback that maps message codes to file actions. Code 0 closes both streams and
      * clears them, 10010 calls openStream, 10050 writes recognized text, 10070 closes both
      * streams but keeps the fields set, and 20020 writes translated text. The write methods skip
      * when their stream is null or the text is empty.
      */
     public class MWorkHandlerCallback implements Handler.Callback {
          private FileOutputStream fOutStt;
          private FileOutputStream fOutTrans;

          private MWorkHandlerCallback() {
          }

          private void openStream() {
          }

          /**
           * Skips a null array and null entries. Each close failure is printed and the loop goes
           * on, so one failing stream does not keep the next one open.
           */
          private void closeClosable(Closeable... closeables) {
               if (null != closeables) {
                    for (Closeable closeable : closeables) {
                         if (null != closeable) {
                              try {
                                   closeable.close();
                              } catch (Exception e) {
                                   e.printStackTrace();
                              }
                         }
                    }
               }
          }

          private void writeSttResult(Message message) {
               // message.obj must be a String: it is cast to CharSequence for the emptiness check
               // and to String for writing, and the bytes use the platform default charset.
               if ((null != fOutStt) && (!TextUtils.isEmpty((CharSequence) message.obj))) {
                    try {
                         fOutStt.write(((String) message.obj).getBytes());
                    } catch (IOException e) {
                         e.printStackTrace();
                    }
               }
          }

          private void writeTransResult(Message message) {
               if ((null != fOutTrans) && (!TextUtils.isEmpty((CharSequence) message.obj))) {
                    try {
                         fOutTrans.write(((String) message.obj).getBytes());
                    } catch (IOException e) {
                         e.printStackTrace();
                    }
               }
          }

          @Override
          public boolean handleMessage(Message message) {
               switch (message.what) {
                    case 0:
                         closeClosable(this.fOutStt, this.fOutTrans);
                         // Clearing the fields here makes later write messages skip until the
                         // streams are set again.
                         this.fOutStt = null;
                         this.fOutTrans = null;
                         break;
                    case 10010:
                         openStream();
                         break;
                    case 10050:
                         writeSttResult(message);
                         break;
                    case 10070:
                         closeClosable(this.fOutStt, this.fOutTrans);
                         break;
                    // Falls through into default, which only breaks.
                    case 20020:
                         writeTransResult(message);
                    default:
                         break;
               }

               // Returns true for every code, marking each message as handled so the Handler does
               // nothing further with it.
               return true;
          }


     }

     /**
      * Starts the screen with no extras; the room data comes from CallManager.
      */
     public static void startSelf(Context context) {
          Intent intent = new Intent(context, VoiceCallInvitedActivity.class);
          context.startActivity(intent);
     }


     private boolean isPlayDrawable = false;

     private AnimationDrawable oldDrawable;
     private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
             Locale.getDefault());
     public int playIndex = -1;


     /**
      * get required permissions
      */
     private String[] getRequiredPermissions() {
          // On API 31 and above, READ_PHONE_STATE and BLUETOOTH_CONNECT are also required; below
          // that only RECORD_AUDIO is needed.
          if (Build.VERSION.SDK_INT >= 31) {
               // Android 12+
               return new String[]{
                       Manifest.permission.RECORD_AUDIO,
                       Manifest.permission.READ_PHONE_STATE,
                       Manifest.permission.BLUETOOTH_CONNECT
                              };
          } else {
               return new String[]{
                       Manifest.permission.RECORD_AUDIO};
          }
     }

     /**
      * Same value as the literal request code used in initView and onRequestPermissionsResult.
      */
     private static final int PERMISSION_REQ_ID = 22;

     /**
      * check if all required permissions are granted
      */
     private boolean checkPermissions() {
          String[] permissions = getRequiredPermissions();
          // Stops at the first permission not granted, so a single missing one makes the whole
          // check false.
          for (String permission : permissions) {
               if (ContextCompat.checkSelfPermission(this, permission) !=
                       PackageManager.PERMISSION_GRANTED) {
                    return false;
               }
          }
          return true;
     }

     /**
      * Posts to the UI thread, so it can be called from any thread. The two ints are View
      * visibility constants, for the tip and the content list.
      */
     private void setInvitingPartyTipData(int tipState, int contentState, String s) {
          runOnUiThread(new Runnable() {
               public void run() {
                    mBinding.tvTip.setVisibility(tipState);
                    mBinding.rvContent.setVisibility(contentState);
                    mBinding.tvTip.setText(s);
               }
          });

     }


     /**
      * Like setInvitingPartyTipData, but tipState also drives the invite panel and contentState
      * the voice panel. For example, (VISIBLE, GONE, text) shows the tip and invite panel and
      * hides the list and voice panel.
      */
     private void setTipData(int tipState, int contentState, String s) {
          runOnUiThread(new Runnable() {
               public void run() {
                    mBinding.tvTip.setVisibility(tipState);
                    mBinding.rvContent.setVisibility(contentState);
                    mBinding.clVideoCallInvite.setVisibility(tipState);
                    mBinding.clVoiceCall.setVisibility(contentState);
                    mBinding.tvTip.setText(s);
               }
          });

     }

}
