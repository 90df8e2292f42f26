/*
 * Wraps the system AudioManager as a process-wide singleton that routes call audio either to a
 * Bluetooth headset over SCO or to the speaker. init must run before get. The constructor
 * registers the instance for SCO audio state broadcasts, and onReceive keeps the last settled
 * state in mScoAudioState. startBluetoothSco stores a one-shot callback and switches to
 * communication mode. It then either answers at once from the cached state or asks the system to
 * connect and posts a 2 second timeout on the main thread. A state broadcast or the timeout,
 * whichever comes first, delivers the result through notifyBluetoothScoStart, which then clears
 * the callback.
 */
package link.zhidou.zdlibrary.sco;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import link.zhidou.zdlibrary.bean.ErrBody;
import link.zhidou.zdlibrary.log.IDefaultLogTool;

import log.LogUtilsKt;

public class AudioControl extends BroadcastReceiver implements IDefaultLogTool {

    private static final boolean SCO_FEATURE_ENABLED = true;

    /**
     * Milliseconds to wait for a settled SCO state broadcast after startBluetoothSco before
     * reporting failure.
     */
    private static final long SCO_AUDIO_STATE_CHECK_TIMEOUT = 2000;
    /**
     * Matches none of the AudioManager SCO states, so isScoLinkEstablished stays false until the
     * first broadcast arrives.
     */
    private static final int SCO_AUDIO_STATE_UNKNOWN = -2; // 状态未知

    private Context mContext;
    private AudioManager mAudioManager;
    private int mScoAudioState = SCO_AUDIO_STATE_UNKNOWN;
    /**
     * Receives the next start result only; notifyBluetoothScoStart clears it after calling it.
     */
    private StartBluetoothScoCallback mCallback;
    private Handler mUiHandler;
    /**
     * Posted by startBluetoothSco; it reports failure unless a settled broadcast removes it within
     * the timeout.
     */
    private Runnable mStartBluetoothScoTimoutRunnable = new Runnable() {
        @Override
        public void run() {
            notifyBluetoothScoStart(false);
        }
    };

    private volatile static AudioControl INSTANCE;

    /**
     * The application context keeps the receiver registration and the service independent of any
     * Activity passed in, and the main-looper handler makes the timeout run on the UI thread.
     */
    private AudioControl(Context context) {
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mContext.registerReceiver(this, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Throws RuntimeException until init has created the instance.
     */
    public final static AudioControl get() {
        if (INSTANCE == null) {
            throw new RuntimeException("Please call init method first!");
        }
        return INSTANCE;
    }

    /**
     * Double-checked locking on the volatile INSTANCE; later calls do nothing, so the first
     * context is the one used.
     */
    public final static void init(Context context) {
        if (INSTANCE == null) {
            synchronized (AudioControl.class) {
                if (INSTANCE == null)
                    INSTANCE = new AudioControl(context);
            }
        }
    }

    /**
     * Turns a state into its constant name for logging; other values, such as the initial -2, give
     * the unknown label.
     */
    private static String from(int scoAudioState) {
        if (AudioManager.SCO_AUDIO_STATE_ERROR == scoAudioState) {
            return "SCO_AUDIO_STATE_ERROR";
        }
        if (AudioManager.SCO_AUDIO_STATE_CONNECTED == scoAudioState) {
            return "SCO_AUDIO_STATE_CONNECTED";
        }
        if (AudioManager.SCO_AUDIO_STATE_DISCONNECTED == scoAudioState) {
            return "SCO_AUDIO_STATE_DISCONNECTED";
        }
        if (AudioManager.SCO_AUDIO_STATE_CONNECTING == scoAudioState) {
            return "SCO_AUDIO_STATE_CONNECTING";
        }
        return "UNKNOWN_SCO_AUDIO_STATE";
    }

    /**
     * Reads the cached broadcast state, not the system, so it is only true after a CONNECTED
     * broadcast.
     */
    private boolean isScoLinkEstablished() {
        return AudioManager.SCO_AUDIO_STATE_CONNECTED == mScoAudioState;
    }

    private boolean isScoSupported() {
        return mAudioManager.isBluetoothScoAvailableOffCall();
    }

    /**
     * A broadcast or timeout arriving with no pending callback does nothing here.
     */
    private void notifyBluetoothScoStart(boolean started) {
        if (mCallback == null) {
            return;
        }
        mCallback.onBluetoothScoStart(started);
        mCallback = null;
    }

    /**
     * This is the AudioManager's own SCO flag, which is separate from the cached link state.
     */
    public boolean isBluetoothScoOn() {
        return mAudioManager.isBluetoothScoOn();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to -1, which is SCO_AUDIO_STATE_ERROR, so it is logged and
        // handled as an error.
        final int scoAudioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
        log("onReceive: " + intent.getAction() + ", scoAudioState: " + from(scoAudioState));
        // 忽略中间的连接中状态
        if (AudioManager.SCO_AUDIO_STATE_CONNECTING == scoAudioState) {
            // Returning here leaves the timeout pending, so a link that stays in CONNECTING still
            // ends in failure.
            return;
        }
        // CONNECTED, DISCONNECTED or ERROR settle the request: the timeout is cancelled and the
        // callback gets true only for CONNECTED.
        mScoAudioState = scoAudioState;
        mUiHandler.removeCallbacks(mStartBluetoothScoTimoutRunnable);
        notifyBluetoothScoStart(AudioManager.SCO_AUDIO_STATE_CONNECTED == mScoAudioState);
    }

    public void setBluetoothScoOn(boolean on) {
        // Writes only when the requested value differs from the current flag.
        if (isBluetoothScoOn() != on) {
            mAudioManager.setBluetoothScoOn(on);
        }
    }

    public void setStartBluetoothScoCallback(StartBluetoothScoCallback callback) {
        mCallback = callback;
    }

    public final void startBluetoothSco(StartBluetoothScoCallback callback) {
        log("startBluetoothSco");
        // Storing the callback before any check means every exit path reports through it. If SCO
        // is unavailable off-call it gets false at once; with a cached CONNECTED state it gets
        // true at once; otherwise onReceive or the timeout answers.
        mCallback = callback;

        if (!SCO_FEATURE_ENABLED || !isScoSupported()) {
            notifyBluetoothScoStart(false);
            return;
        }

        // Set before the link check, so communication mode also applies when an existing link is
        // reused.
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        // if sco link exists
        if (isScoLinkEstablished()) {
            notifyBluetoothScoStart(true);
            return;
        }

        // Posted before the request so a state broadcast that follows it can cancel it.
        mUiHandler.postDelayed(mStartBluetoothScoTimoutRunnable, SCO_AUDIO_STATE_CHECK_TIMEOUT);
        mAudioManager.startBluetoothSco();
    }

    public final void stopBluetoothSco() {
        log("stopBluetoothSco");

        // Returns without touching mode or link when SCO is unsupported off-call.
        if (!SCO_FEATURE_ENABLED || !isScoSupported()) {
            return;
        }

        // 1.切换回正常模式
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        // 2.关闭 isBluetoothScoOn
        if (isBluetoothScoOn()) { // 它代表当前是否与蓝牙耳机建立 audio。
            setBluetoothScoOn(false);
        }
        // 3.断开 sco 链接
        if (isScoLinkEstablished()) {
            // Only stopped when the cached state is CONNECTED, so a link still in CONNECTING is
            // left as it is.
            mAudioManager.stopBluetoothSco(); // 断开音频链接
        }
    }

    /**
     * Both toggles change only the mode and the speakerphone flag and leave any SCO link as it is.
     */
    public final void toggleToDefault() {
        log("toggleToDefault");
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(false);
    }

    public final void toggleToSpeaker() {
        log("toggleToSpeaker");
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setSpeakerphoneOn(true);
    }

    /**
     * The IDefaultLogTool methods from here on delegate to LogUtilsKt and pass this instance
     * along.
     */
    @Override
    public void enableLog(boolean enable) {
        LogUtilsKt.enableLog(this, enable);
    }

    @Override
    public void enableLogToFile(Context context, boolean enable) {
        LogUtilsKt.enableLogToFile(this, context, enable);
    }

    @Override
    public String getCause(Throwable s) {
        return LogUtilsKt.getCause(this, s);
    }

    @Override
    public ErrBody getErrorBody(Throwable s) {
        return LogUtilsKt.getErrorBody(this, s);
    }

    @Override
    public String getErrorMsg(Throwable s) {
        return LogUtilsKt.getErrorMsg(this, s);
    }

    @Override
    public String getLogTag() {
        return LogUtilsKt.getDevelopLogTag(this);
    }

    @Override
    public String getThrowableStr(Throwable e) {
        return LogUtilsKt.getThrowableStr(this, e);
    }

    @Override
    public void log(String s) {
        LogUtilsKt.logDebug(this, s);
    }

    @Override
    public void loge(String s) {
        LogUtilsKt.logError(this, s);
    }

    @Override
    public void loge(String s, Throwable e) {
        LogUtilsKt.logDebugWithThrowable(this, s, e);
    }

    @Override
    public void loge(Throwable s) {
        LogUtilsKt.logThrowableDebug(this, s);
    }

    @Override
    public void writeCrashLogToFile(Context ctx, Throwable e) {
        LogUtilsKt.writeCrashLog(this, ctx, e);
    }

    /**
     * Called on the caller's thread for immediate answers and on the main thread for the timeout
     * and for broadcasts.
     */
    public interface StartBluetoothScoCallback {
        /*
         *  @param started true表示开始成功
         */
        void onBluetoothScoStart(boolean started);
    }
}
