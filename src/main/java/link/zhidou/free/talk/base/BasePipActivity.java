/*
 * Base activity that wraps each subclass's content view in a layout with a picture-in-picture
 * panel, and drives that panel from device and translation events. setContentView puts the
 * subclass view at index 0 of the wrapper, and onPictureInPictureModeChanged swaps that view with
 * the panel. From onStart to onStop it listens to the shared DeviceDelegate for connection, key
 * and translation updates, and to broadcasts from the PiP play and pause buttons. Play speaks the
 * last translation, pause stops all translator output, and playback codes flip the button between
 * play and pause. It also applies a stored font scale, both on request and on old platform
 * versions.
 */
package link.zhidou.free.talk.base;

import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Rational;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.app.base.BaseApp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.ble.OnlineCredentialProvider;
import link.zhidou.free.talk.databinding.ViewPipBinding;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Translator;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.pref.SPUtils;

public abstract class BasePipActivity extends BaseActivity {

    /**
     * Created in setContentView. The device, translation and PiP callbacks all dereference it, so
     * a subclass must set its content through setContentView(View) before onStart.
     */
    private ViewPipBinding mPipBinding;

    /**
     * Last non-empty translation, which the PiP play button speaks. It is cleared on connect, on
     * key down, and on a failed or empty translation.
     */
    private TransResultBean mCurTransResultBean;

    private final OnDeviceStateCallback mPipOnDeviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceMessage(byte[] content) {

        }

        // Connect shows an empty result line without the mic and drops the stored translation, so
        // play does nothing until a new result arrives.
        @Override
        public void onDeviceConnected(String name, BluetoothDevice device) {
            mPipBinding.llytPipDisconnected.setVisibility(View.GONE);
            mPipBinding.tvPipTransResult.setVisibility(View.VISIBLE);
            mPipBinding.ivPipMic.setVisibility(View.GONE);
            mPipBinding.tvPipTransResult.setText(R.string.common_none);
            mCurTransResultBean = null;
        }

        @Override
        public void onDeviceDisConnected() {
            mPipBinding.llytPipDisconnected.setVisibility(View.VISIBLE);
            mPipBinding.tvPipTransResult.setVisibility(View.GONE);
            mPipBinding.ivPipMic.setVisibility(View.GONE);
        }

        // Key down shows the mic and clears the previous result and its stored translation.
        @Override
        public boolean onDeviceKeyDown(int keyCode) {
            mPipBinding.llytPipDisconnected.setVisibility(View.GONE);
            mPipBinding.tvPipTransResult.setVisibility(View.VISIBLE);
            mPipBinding.ivPipMic.setVisibility(View.VISIBLE);
            mPipBinding.tvPipTransResult.setText(R.string.common_none);
            mCurTransResultBean = null;
            return false;
        }

        // Key up hides the mic but keeps the shown text, which the next translation result
        // replaces.
        @Override
        public boolean onDeviceKeyUp(int keyCode) {
            mPipBinding.llytPipDisconnected.setVisibility(View.GONE);
            mPipBinding.tvPipTransResult.setVisibility(View.VISIBLE);
            mPipBinding.ivPipMic.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onDeviceNotFound() {
            mPipBinding.llytPipDisconnected.setVisibility(View.VISIBLE);
            mPipBinding.tvPipTransResult.setVisibility(View.GONE);
            mPipBinding.ivPipMic.setVisibility(View.GONE);
        }
    };

    /**
     * Receives events both from the device delegate and from startTts. On error, a stop-all error
     * or code 30040 only resets the PiP button to play and keeps the text. Any other error clears
     * the text and the stored translation.
     */
    private final Translator.OnTranslateCallback mPipOnTranslateCallback = (error, code, orign, trans, stt, tts) -> {
        if (!EngError.ERR_NONE.equals(error)) {
            if (EngError.ERR_STOP_ALL.equals(error) || code == 30040) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//画中画模式
                    if (isInPictureInPictureMode()) {
                        setPictureInPictureParams(getPipParams(false));
                    }
                }
                return;
            }
            mPipBinding.tvPipTransResult.setText(R.string.common_none);
            mCurTransResultBean = null;
            return;
        }
        if (code == 20020) {//翻译成功
            // The bean is built before the emptiness check, so an empty result never stays as the
            // play target.
            mCurTransResultBean = new TransResultBean(System.currentTimeMillis(), trans.langOrig, trans.langTrans, trans.orig, trans.result, true);
            if (TextUtils.isEmpty(trans.result)) {
                mPipBinding.tvPipTransResult.setText(R.string.common_none);
                mCurTransResultBean = null;
                return;
            }
            mPipBinding.tvPipTransResult.setText(trans.result);

        } else if (code == 30020) {//开始播放
            // Playback start swaps the PiP action to pause, but only while in PiP; showPip builds
            // fresh params when entering.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isInPictureInPictureMode()) {
                    setPictureInPictureParams(getPipParams(true));
                }
            }
        } else if (code == 30030) {//播放结束
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isInPictureInPictureMode()) {
                    setPictureInPictureParams(getPipParams(false));
                }
            }
        }
    };
    /**
     * Used both as the actions of the PendingIntent broadcasts built in getPipParams and as the
     * receiver filter in onStart.
     */
    private final String ACTION_PIP_PLAY = "ACTION_PIP_PLAY";
    private final String ACTION_PIP_PAUSE = "ACTION_PIP_PAUSE";
    private final BroadcastReceiver mPipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_PIP_PLAY.equals(action)) {//播放
                if (mCurTransResultBean != null) {
                    mPipBinding.getRoot().removeCallbacks(mPipTtsRunnable);
                    // Any pending speak request is removed first, so repeated taps within the 2000
                    // ms delay start TTS only once.
                    mPipBinding.getRoot().postDelayed(mPipTtsRunnable, 2000);
                }
            } else if (ACTION_PIP_PAUSE.equals(action)) {//暂停
                // Stops all translator work. The translate callback maps a stop-all error back to
                // the play button.
                Translator.from(MApp.get()).stopAll();
            }
        }
    };
    private final Runnable mPipTtsRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks the bean again because it may have been cleared during the delay. Speaks the
            // translated text in its target language and routes playback codes back into
            // mPipOnTranslateCallback.
            if (mCurTransResultBean != null) {
                Translator.from(MApp.get()).startTts(OnlineCredentialProvider.get(),
                        mCurTransResultBean.transLanguage(),
                        false,
                        mCurTransResultBean.transText,
                        mPipOnTranslateCallback);
            }
        }
    };


    /**
     * Returns false below Android O. Otherwise it asks AppOpsManager whether PiP is allowed for
     * the application's own uid and package. Q and later use unsafeCheckOpNoThrow, because
     * checkOpNoThrow is deprecated there.
     */
    public static boolean isPipPermitted(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) MApp.get().getSystemService(Context.APP_OPS_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    MApp.get().getApplicationInfo().uid, MApp.get().getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } else {
            return appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    MApp.get().getApplicationInfo().uid, MApp.get().getPackageName()) == AppOpsManager.MODE_ALLOWED;
        }
    }


    /**
     * 子页面文字变化时调用
     */
    public class TextSizeChangeReceiver extends BroadcastReceiver {

        /**
         * Private constructor, so the only instance is the one setContentView creates and
         * registers.
         */
        private TextSizeChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("link.zhidou.appdata.ACTION_DEVICE_TEXT_SIZE_CHANGED")) {
                onTextSizeChange();
            }
        }
    }

    protected TextSizeChangeReceiver textSizeChangeReceiver;

    /**
     * An empty or null action resets the font scale to 1. Any other value loads the stored
     * FONT_SCALE preference, which defaults to 1. Example: a stored 1.3 on a 2.75-density screen
     * gives a scaledDensity of 3.575.
     */
    public void changeFontSize(String action) {
        Configuration configuration = getResources().getConfiguration();

        configuration.fontScale = !TextUtils.isEmpty(action)
                ? (float) SPUtils.get(this, "FONT_SCALE", 1.f)
                : 1;

        //设置字体大小需要同时改变 fontScale 和 scaledDensity
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(realDisplayMetrics);
        realDisplayMetrics.scaledDensity = realDisplayMetrics.density * configuration.fontScale;

        // Both the activity resources and the base context resources get the new configuration,
        // but only the base context receives the recomputed scaledDensity.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        getBaseContext().getResources().updateConfiguration(configuration, realDisplayMetrics);
    }

    /**
     * Builds a single RemoteAction. isPlay true means audio is playing, so the button is pause
     * with request code 1; false gives play with request code 2. The implicit broadcast reaches
     * mPipReceiver while the activity is started. Returns null below O, and the 2:1 ratio makes
     * the window twice as wide as it is tall.
     */
    public PictureInPictureParams getPipParams(boolean isPlay) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//不做
            return null;
        }
        String action = isPlay ? ACTION_PIP_PAUSE : ACTION_PIP_PLAY;
        int requestCode = isPlay ? 1 : 2;
        int iconRes = isPlay ? R.drawable.activity_main_pip_pause : R.drawable.activity_main_pip_play;
        RemoteAction remoteAction = new RemoteAction(Icon.createWithResource(MApp.get(), iconRes),
                "",
                "",
                PendingIntent.getBroadcast(MApp.get(), requestCode, new Intent(action), PendingIntent.FLAG_IMMUTABLE));
        List<RemoteAction> actions = new ArrayList<>();
        actions.add(remoteAction);
        return new PictureInPictureParams.Builder().setAspectRatio(new Rational(2, 1)).setActions(actions).build();
    }

    public void onTextSizeChange() {
        changeFontSize("FONT_SCALE");
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // On Android 7.0 and earlier, every getResources call forces the stored font scale into
        // the configuration.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {//android 7.0 以下
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = (float) SPUtils.get(BaseApp.getContext(), "FONT_SCALE", 1.f);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * When PiP is enabled in device settings, leaving shrinks the activity into PiP; otherwise the
     * whole task moves to the background without finishing.
     */
    public void leaveApp() {
        if (DeviceConsts.BelreRiaConsts.isEnableShowPip(MApp.get())) {
            showPip();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        mPipBinding.clytPip.setVisibility(isInPictureInPictureMode ? View.VISIBLE : View.GONE);
        // Child 0 of the wrapper is the subclass content inserted by setContentView.
        mPipBinding.getRoot().getChildAt(0).setVisibility(isInPictureInPictureMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // In PiP the activity stays started, so these registrations keep the panel updated until
        // onStop.
        MApp.getDeviceDelegate().registerDeviceStateCallback(mPipOnDeviceStateCallback);
        MApp.getDeviceDelegate().registerDeviceTransCallback(mPipOnTranslateCallback);
        ReceiverCompat.registerReceiver(this,
                mPipReceiver,
                ACTION_PIP_PAUSE,
                ACTION_PIP_PLAY);
    }

    @Override
    public void onStop() {
        super.onStop();
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(mPipOnDeviceStateCallback);
        MApp.getDeviceDelegate().unRegisterDeviceTransCallback(mPipOnTranslateCallback);
        ReceiverCompat.unregisterReceiver(this, mPipReceiver);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        //home
        if (DeviceConsts.BelreRiaConsts.isEnableShowPip(MApp.get())) {
            // A home press enters PiP only when it is enabled; unlike leaveApp, there is no
            // fallback.
            showPip();
        }
    }

    public void showPip() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Enters with the play button, which matches the idle state.
        enterPictureInPictureMode(getPipParams(false));

    }

    @Override
    public void setContentView(View view) {
        mPipBinding = ViewPipBinding.inflate(getLayoutInflater());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Index 0 keeps the content beneath the PiP panel and makes getChildAt(0) refer to it.
        mPipBinding.getRoot().addView(view, 0, layoutParams);
        super.setContentView(mPipBinding.getRoot());
        mPipBinding.clytPip.setVisibility(View.GONE);
        mPipBinding.getRoot().getChildAt(0).setVisibility(View.VISIBLE);
        // The null check stops repeated setContentView calls from registering a second receiver.
        if (textSizeChangeReceiver == null) {
            textSizeChangeReceiver = new TextSizeChangeReceiver();
            ReceiverCompat.registerReceiver(this, textSizeChangeReceiver, "link.zhidou.appdata.ACTION_DEVICE_TEXT_SIZE_CHANGED");
        }
    }
}
