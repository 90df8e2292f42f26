package link.zhidou.zdlibrary.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one audio file at a time through a MediaPlayer, with separate left and right volume, and
 * tells the registered listeners (and the playback's own listener, if given) each stage. A new
 * play or stop() ends the current playback with onStop.
 */
public class MediaPlayerUtils {

    private static volatile MediaPlayerUtils sInstance;

    private final Context mContext;
    private final List<OnMediaListener> mListeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mPlayer;
    private MediaStatus mStatus;
    private OnMediaListener mOnceListener;

    private MediaPlayerUtils(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static MediaPlayerUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MediaPlayerUtils.class) {
                if (sInstance == null) {
                    sInstance = new MediaPlayerUtils(context);
                }
            }
        }
        return sInstance;
    }

    public void addOnMediaListener(OnMediaListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnMediaListener(OnMediaListener listener) {
        mListeners.remove(listener);
    }

    public void play(String path, OnMediaListener listener) {
        play(UUID.randomUUID().toString().replace("-", ""), path, 1f, 1f, listener);
    }

    public synchronized void play(String sessionId, String path, float leftVol, float rightVol, OnMediaListener listener) {
        stop();
        final MediaStatus status = new MediaStatus(sessionId, path);
        mStatus = status;
        mOnceListener = listener;
        status.state = MediaStatus.STATE_PREPARING;
        dispatch(status, l -> l.onPreparing(status));
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            player.setDataSource(path);
            player.setVolume(leftVol, rightVol);
            player.setOnPreparedListener(mp -> {
                if (mStatus != status) {
                    return;
                }
                mp.start();
                status.state = MediaStatus.STATE_PLAYING;
                status.duration = mp.getDuration();
                dispatch(status, l -> l.onPlay(status));
            });
            player.setOnCompletionListener(mp -> {
                if (mStatus != status) {
                    return;
                }
                status.state = MediaStatus.STATE_COMPLETED;
                release();
                dispatch(status, l -> l.onCompelete(status));
            });
            player.setOnErrorListener((mp, what, extra) -> {
                if (mStatus == status) {
                    status.state = MediaStatus.STATE_ERROR;
                    release();
                    dispatch(status, l -> l.onError(status, "what=" + what + ", extra=" + extra));
                }
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            status.state = MediaStatus.STATE_ERROR;
            release();
            dispatch(status, l -> l.onError(status, String.valueOf(e.getMessage())));
        }
    }

    public synchronized void pause() {
        if (mPlayer != null && mStatus != null && mStatus.state == MediaStatus.STATE_PLAYING) {
            mPlayer.pause();
            final MediaStatus status = mStatus;
            status.state = MediaStatus.STATE_PAUSED;
            dispatch(status, l -> l.onPause(status));
        }
    }

    public synchronized void seekTo(int ms) {
        if (mPlayer != null && mStatus != null) {
            mPlayer.seekTo(ms);
            final MediaStatus status = mStatus;
            status.position = ms;
            dispatch(status, l -> l.onSeek(status));
        }
    }

    public synchronized boolean isPlaying() {
        return mStatus != null && mStatus.state == MediaStatus.STATE_PLAYING;
    }

    public synchronized void stop() {
        final MediaStatus status = mStatus;
        if (status == null) {
            return;
        }
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not prepared yet
            }
        }
        status.state = MediaStatus.STATE_STOPPED;
        release();
        dispatch(status, l -> l.onStop(status));
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mStatus = null;
    }

    private interface Call {
        void on(OnMediaListener listener);
    }

    private void dispatch(MediaStatus status, Call call) {
        OnMediaListener once = mOnceListener;
        for (OnMediaListener l : mListeners) {
            if (!l.onMediaStatusChanged(status)) {
                call.on(l);
            }
        }
        if (once != null && !once.onMediaStatusChanged(status)) {
            call.on(once);
        }
    }
}
