/*
 * Plays raw PCM audio through one streaming AudioTrack owned by a single worker thread. Public
 * calls never touch the track: start, push, complete and stop only post messages to a Handler on a
 * max-priority HandlerThread. TtsCallback creates, feeds and releases the track there, in posting
 * order. Callers start, push chunks, then either complete to end after the queued data or stop to
 * cut playback short. The volatile mStopped flag lets stop interrupt a write loop already running,
 * and listener callbacks fire on the worker thread.
 */
package link.zhidou.translate.engine.engines;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import compat.PlaybackParamsFactory;

import link.zhidou.zdlibrary.bean.ErrBody;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.log.LogUtils;


/**
 * android PCM 音频播放工具类
 */
public class PCMPlayer implements IDefaultLogTool {

    private static final String TAG = PCMPlayer.class.getSimpleName();

    private static final boolean DEBUG = false;

    private static final int MSG_START = 1;
    private static final int MSG_RUNNING = 2;
    private static final int MSG_STOP = 3;
    private static final int MSG_COMPLETE = 4;
    private static final int MSG_FLOAT_RUNNING = 5;

    /**
     * volatile so the double-checked lock in getInstance cannot hand out a partly constructed
     * player.
     */
    private static volatile PCMPlayer INSTANCE;

    /**
     * Byte size chosen in MSG_START for the track buffer. It is also reused as the largest chunk
     * passed to a single write call.
     */
    private int mBufferSize;
    private AudioTrack mAudioTrack;
    private Handler mWorkHandler;
    private volatile boolean mStopped = false; // 停止后丢弃待写入的数据
    private PlayListener mListener;

    private PCMPlayer() {
        HandlerThread mThread = new HandlerThread("tts");
        mThread.setPriority(Thread.MAX_PRIORITY); // 设置最高优先级
        mThread.start();
        mWorkHandler = new Handler(mThread.getLooper(), new TtsCallback());
    }

    private static String fromWhat(int what) {
        switch (what) {
            case MSG_START: return "MSG_START";
            case MSG_RUNNING: return "MSG_RUNNING";
            case MSG_STOP: return "MSG_STOP";
            case MSG_COMPLETE: return "MSG_COMPLETE";
            default: return "MSG_UNKNOWN";
        }
    }

    /**
     * Return the number of bytes per sample for an AudioFormat constant.
     *
     * @param format the AudioFormat constant
     * @return number of bytes per sample
     * @throws IllegalArgumentException if the format is not known
     */
    public static final int getBytesPerSample(int format) {
        // Maps an encoding to its sample width, with ENCODING_DEFAULT treated as 16-bit. Any other
        // value throws; in MSG_START this happens on the worker thread, before the new track is
        // built.
        switch (format) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case AudioFormat.ENCODING_PCM_16BIT:
            case AudioFormat.ENCODING_DEFAULT:
                return 2;
            case AudioFormat.ENCODING_PCM_FLOAT:
                return 4;
            case AudioFormat.ENCODING_IEC61937:
                return 2;
            default:
                throw new IllegalArgumentException("Bad audio format " + format);
        }
    }

    public static final PCMPlayer getInstance() {
        if (INSTANCE == null) {
            synchronized (PCMPlayer.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PCMPlayer();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void enableLog(boolean enable) {
        // These overrides pass straight to the IDefaultLogTool defaults; only getLogTag returns a
        // value of its own.
        IDefaultLogTool.super.enableLog(enable);
    }

    @Override
    public void enableLogToFile(Context context, boolean enable) {
        IDefaultLogTool.super.enableLogToFile(context, enable);
    }

    @Override
    public String getCause(Throwable e) {
        return IDefaultLogTool.super.getCause(e);
    }

    @Override
    public ErrBody getErrorBody(Throwable e) {
        return IDefaultLogTool.super.getErrorBody(e);
    }

    @Override
    public String getErrorMsg(Throwable e) {
        return IDefaultLogTool.super.getErrorMsg(e);
    }

    @Override
    public String getLogTag() {
        return "PCMPlayer";
    }

    @Override
    public String getThrowableStr(Throwable e) {
        return IDefaultLogTool.super.getThrowableStr(e);
    }

    @Override
    public void log(String message) {
        IDefaultLogTool.super.log(message);
    }

    @Override
    public void loge(String message) {
        IDefaultLogTool.super.loge(message);
    }

    @Override
    public void loge(String message, Throwable e) {
        IDefaultLogTool.super.loge(message, e);
    }

    @Override
    public void loge(Throwable e) {
        IDefaultLogTool.super.loge(e);
    }

    @Override
    public void writeCrashLogToFile(Context context, Throwable e) {
        IDefaultLogTool.super.writeCrashLogToFile(context, e);
    }

    private boolean recycle() {
        // Stops the track only if it finished initializing, then releases it in every case.
        // Returns true only when a track existed, so a repeated COMPLETE or STOP finds null and
        // reports nothing.
        boolean isRecycled = false;

        if (mAudioTrack != null) {
            if (AudioTrack.STATE_INITIALIZED == mAudioTrack.getState()) {
                mAudioTrack.stop();
            }
            mAudioTrack.release();
            mAudioTrack = null;
            isRecycled = true;
        }

        return isRecycled;
    }

    public void complete() {
        if (mStopped) {
            return;
        }

        // At most one COMPLETE is queued. While it is pending, push also refuses new data, so
        // nothing is queued behind the end marker.
        if (mWorkHandler.hasMessages(MSG_COMPLETE)) {
            return;
        }

        // Because the queue is ordered, COMPLETE is handled only after every chunk pushed before
        // it has been written.
        Message msg = mWorkHandler.obtainMessage(MSG_COMPLETE);
        mWorkHandler.sendMessage(msg);
    }

    public void push(byte[] data) {
        if (mStopped) {
            return;
        }

        if (mWorkHandler.hasMessages(MSG_COMPLETE)) {
            return;
        }

        if (data == null || data.length == 0) {
            return;
        }

        Message msg = mWorkHandler.obtainMessage(MSG_RUNNING, data);
        mWorkHandler.sendMessage(msg);
    }

    public void push(float[] data) {
        if (mStopped) {
            return;
        }

        if (mWorkHandler.hasMessages(MSG_COMPLETE)) {
            return;
        }

        if (data == null || data.length == 0) {
            return;
        }

        Message msg = mWorkHandler.obtainMessage(MSG_FLOAT_RUNNING, data);
        mWorkHandler.sendMessage(msg);
    }

    public void start(int sampleRateInHz, int audioFormat, float speed, float leftVol, float rightVol) {
        // A queued START or chunk means playback is still underway. In that case pending COMPLETE
        // and STOP are cancelled and the current track is kept, so the new parameters are ignored.
        if (mWorkHandler.hasMessages(MSG_RUNNING) || mWorkHandler.hasMessages(MSG_START)) {
            mWorkHandler.removeMessages(MSG_COMPLETE);
            mWorkHandler.removeMessages(MSG_STOP);
            log("started");
            return;
        }

        // Cleared before START is posted, so pushes made right after this call are accepted again.
        mStopped = false;

        log("start");
        PlayConfig config = new PlayConfig();
        config.sampleRateInHz = sampleRateInHz;
        config.audioFormat = audioFormat;
        config.speed = speed;
        config.leftVol = leftVol;
        config.rightVol = rightVol;

        Message msg = mWorkHandler.obtainMessage(MSG_START, config);
        mWorkHandler.sendMessage(msg);
    }

    public void start(int sampleRateInHz, int audioFormat, float speed) {
        start(sampleRateInHz, audioFormat, speed, 1, 1);
    }

    public void start(int sampleRateInHz, float speed) {
        start(sampleRateInHz, AudioFormat.ENCODING_PCM_16BIT, speed, 1, 1);
    }

    public void start(int sampleRateInHz, float speed, float leftVol, float rightVol) {
        start(sampleRateInHz, AudioFormat.ENCODING_PCM_16BIT, speed, leftVol, rightVol);
    }

    public void registerListener(PlayListener listener) {
        this.mListener = listener;
    }

    public void unregisterListener() {
        this.mListener = null;
    }

    public void stop() {
        // Setting the flag first makes push and complete drop further calls and breaks any write
        // loop in progress. Pending START, chunks and COMPLETE are discarded, and at most one STOP
        // is queued.
        mStopped = true;
        mWorkHandler.removeMessages(MSG_START);
        mWorkHandler.removeMessages(MSG_RUNNING);
        mWorkHandler.removeMessages(MSG_COMPLETE);

        if (mWorkHandler.hasMessages(MSG_STOP)) {
            return;
        }

        Message msg = mWorkHandler.obtainMessage(MSG_STOP);
        mWorkHandler.sendMessage(msg);
    }

    public interface PlayListener {
        void onStart();
        void onCompleted();
        void onError();
    }

    public static class PlayConfig {

        public int sampleRateInHz;
        public int audioFormat;
        public float speed;
        public float leftVol;
        public float rightVol;

        private PlayConfig() {}
    }

    public class TtsCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COMPLETE:
                case MSG_STOP: {
                    // COMPLETE and STOP end the same way, and onCompleted fires only when a track
                    // was actually released.
                    if (recycle() && mListener != null) {
                        mListener.onCompleted();
                    }
                    break;
                }
                case MSG_RUNNING: {
                    // Chunks that arrive with no track, such as after completion and before the
                    // next start, are discarded.
                    if (mAudioTrack != null) {
                        byte[] data = (byte[]) msg.obj;
                        int offset = 0;
                        int tmp_len;
                        // 每次最多写入 mBufferSize 长度
                        while (offset < data.length && !mStopped) {
                            tmp_len = Math.min(mBufferSize, data.length - offset);
                            // Example: a 4000-byte chunk with a 1920-byte buffer is written as
                            // 1920, 1920 and 160 bytes.
                            mAudioTrack.write(data, offset, tmp_len);
                            offset += tmp_len;
                        }
                    }
                    break;
                }
                case MSG_FLOAT_RUNNING: {
                    if (mAudioTrack != null) {
                        float[] data = (float[]) msg.obj;
                        int offset = 0;
                        int tmp_len;
                        // 每次最多写入 mBufferSize 长度
                        while (offset < data.length && !mStopped) {
                            // For float data, the same mBufferSize bounds the number of floats per
                            // write, and WRITE_BLOCKING makes each call wait until all of them are
                            // queued.
                            tmp_len = Math.min(mBufferSize, data.length - offset);
                            mAudioTrack.write(data, offset, tmp_len, AudioTrack.WRITE_BLOCKING);
                            offset += tmp_len;
                        }
                    }
                    break;
                }
                case MSG_START: {
                    // Any previous track is released first, without notifying the listener.
                    recycle();

                    PlayConfig cfg = (PlayConfig) msg.obj;
                    int sampleRateInHz = cfg.sampleRateInHz;
                    int audioFormat = cfg.audioFormat;
                    float speed = cfg.speed;

                    int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz,
                            AudioFormat.CHANNEL_OUT_MONO, audioFormat);
                    mBufferSize = minBufferSize;

                    int bytesPerSample = getBytesPerSample(audioFormat);

                    // 按播放速度放大缓冲区，并对齐到整数个采样
                    int mod = (int) (mBufferSize * speed);
                    // Example: a 1280-byte minimum at speed 1.5 gives 1920, already a multiple of
                    // 2 for 16-bit, so the buffer becomes 1920. At speed 0.5 the product is 640,
                    // and the max keeps 1280. For float, a product of 1250 rounds up to 1252 to
                    // stay a multiple of 4.
                    int bufferSize = mod;
                    // 8-bit samples need no alignment; wider ones round up to the next whole
                    // sample.
                    if (bytesPerSample != 1 && bufferSize % bytesPerSample != 0) {
                        bufferSize += bytesPerSample - (bufferSize % bytesPerSample);
                    }
                    mBufferSize = Math.max(mBufferSize, bufferSize);

                    mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                            sampleRateInHz,
                            AudioFormat.CHANNEL_OUT_MONO,
                            audioFormat,
                            mBufferSize,
                            AudioTrack.MODE_STREAM);

                    mAudioTrack.setStereoVolume(cfg.leftVol, cfg.rightVol);

                    AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);

                    // The playback rate is set to the content rate itself. A failure is only
                    // logged, and playback goes on.
                    int naRet = mAudioTrack.setPlaybackRate(sampleRateInHz);
                    if (naRet != AudioTrack.SUCCESS) {
                        LogUtils.e(TAG, "setPlaybackRate failed, ret: " + naRet);
                    }

                    // Speed is applied through PlaybackParams only on API 23 and up; below that,
                    // it only enlarges the buffer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PlaybackParams pb = PlaybackParamsFactory.create();
                        pb.setSpeed(speed);
                        mAudioTrack.setPlaybackParams(pb);
                    }

                    // Playback starts before any data is written; in stream mode the track then
                    // plays chunks as MSG_RUNNING writes them.
                    mAudioTrack.play();
                    if (mListener != null) {
                        mListener.onStart();
                    }

                    break;
                }
                default:
            }
            return true;
        }
    }

}
