/*
 * Keeps a media session active and holding audio focus so that play and pause commands sent to
 * that session reach one registered listener, and can write text into the session's title. onStart
 * builds the session once, with placeholder metadata and a PAUSED state, then activates it,
 * requests voice-communication audio focus and starts a short bundled clip through MediaPlayer;
 * onStop or stopAcceptMediaEvent release the session and player and abandon focus.
 * simpleUpdateMediaSessionData runs on an RxJava IO thread and writes the text chunk by chunk into
 * the same session. One instance is shared through from().
 */
package link.zhidou.zdlibrary.player;

import static android.media.AudioManager.AUDIOFOCUS_GAIN;
import static android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
import static android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE;
import static android.media.AudioManager.AUDIOFOCUS_LOSS;
import static android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
import static android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
import static android.media.AudioManager.AUDIOFOCUS_NONE;
import static android.media.AudioManager.AUDIOFOCUS_REQUEST_DELAYED;
import static android.media.AudioManager.AUDIOFOCUS_REQUEST_FAILED;
import static android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.media.AudioAttributesCompat;
import androidx.media.AudioFocusRequestCompat;
import androidx.media.AudioManagerCompat;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.zdlibrary.R;
import link.zhidou.zdlibrary.log.IDefaultLogTool;

public class MediaControl implements IDefaultLogTool {
    /**
     * Transport actions the session advertises; the callback overrides only onPlay and onPause, so
     * the other advertised actions reach the default Callback methods.
     */
    private final static long ACTIONS = PlaybackStateCompat.ACTION_PLAY_PAUSE |
            PlaybackStateCompat.ACTION_PLAY |
            PlaybackStateCompat.ACTION_PAUSE |
            PlaybackStateCompat.ACTION_REWIND |
            PlaybackStateCompat.ACTION_FAST_FORWARD |
            PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
    /**
     * Reported in milliseconds as the placeholder track length; it is metadata only and is not
     * applied to the clip that is played.
     */
    private final static long PLAYBACK_DURATION = 1500L;
    /**
     * Used both as the speed in the session's playback state and, on API 23 and later, as the
     * MediaPlayer speed.
     */
    private final static float PLAYBACK_SPEED = 1.0f;
    private final Context mContext;
    private final AudioManager mAudioManager;
    //音频焦点请求
    private AudioFocusRequestCompat mRequest;
    private MediaSessionCompat mMediaSessionCompat = null;
    private MediaPlayer mPlayer = null;

    public interface MediaButtonListener {
        void onMediaButtonClick();
    }

    /**
     * While null, play and pause commands are logged and dropped.
     */
    private MediaButtonListener mediaButtonListener = null;

    /**
     * from() creates this on the first call; later calls return it and ignore their context.
     */
    private static MediaControl instance;

    /**
     * Handle of the running chunked title update; set back to null when that run succeeds or
     * fails.
     */
    private Disposable prevSessionUpdateDisposable = null;

    public static MediaControl from(Context context) {
        instance = instance == null ? new MediaControl(context) : instance;
        return instance;
    }

    private MediaControl(Context context) {
        // Only the application context is kept because the shared instance lives beyond any single
        // caller.
        this.mContext = context.getApplicationContext();
        this.mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public String getLogTag() {
        return "MediaControl";
    }

    public void onStart() {
        log("onStart");
        // Calling this again is allowed: the session and player are only created while null, but
        // the session is re-activated and focus is requested on every call.
        ensureMediaSession();
    }

    private void ensureMediaSession() {
        if (mMediaSessionCompat == null) {
            MediaSessionCompat session = new MediaSessionCompat(
                    mContext,
                    "One-Click-Player"
            );
            MediaMetadataCompat metadataCompat = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "-")
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "One-Click")
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "Translator")
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, PLAYBACK_DURATION)
                    .build();
            PlaybackStateCompat stateCompat = new PlaybackStateCompat.Builder()
                    .setActions(ACTIONS)
                    .setState(PlaybackStateCompat.STATE_PAUSED, 0L, PLAYBACK_SPEED)
                    .build();
            session.setMetadata(metadataCompat);
            session.setPlaybackState(stateCompat);
            session.setCallback(mediaSessionCallback);
            mMediaSessionCompat = session;
        }
        mMediaSessionCompat.setActive(true);
        // The same request object is reused until it is abandoned; the result is only logged, and
        // a failure does not stop the rest of the setup.
        int result = requestAudioFocus();
        log("ensureMediaSession -> requestAudioFocus: " + fromRequestResult(result));
        if (mPlayer == null) {
            // MediaPlayer.create returns an already prepared player, so start can follow directly;
            // the clip is not looped and stays held until releaseMediaSession.
            mPlayer = MediaPlayer.create(mContext, R.raw.ss);
            // setPlaybackParams exists only from API 23 (M).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams params = new PlaybackParams();
                params.setSpeed(PLAYBACK_SPEED);
                mPlayer.setPlaybackParams(params);
            }
            mPlayer.setOnCompletionListener(mp -> log("onCompletion"));
            mPlayer.start();
        }
    }

    /**
     * 请求音频焦点（语音通话用途、语音内容）：
     *
     * @return 请求结果，{@link AudioManager#AUDIOFOCUS_REQUEST_FAILED} 表示失败
     */
    private int requestAudioFocus() {
        // The change listener only logs focus changes, so losing focus neither pauses nor releases
        // anything here.
        if (mRequest == null) {
            mRequest = new AudioFocusRequestCompat.Builder(AUDIOFOCUS_GAIN)
                    .setAudioAttributes(
                            new AudioAttributesCompat.Builder()
                                    .setUsage(AudioAttributesCompat.USAGE_VOICE_COMMUNICATION)
                                    .setContentType(AudioAttributesCompat.CONTENT_TYPE_SPEECH)
                                    .build()
                    )
                    .setOnAudioFocusChangeListener(mOnAudioFocusChangeListener)
                    .build();
        }
        // AudioManagerCompat chooses the platform call by SDK level; the result is GRANTED, FAILED
        // or DELAYED.
        return AudioManagerCompat.requestAudioFocus(mAudioManager, mRequest);
    }

    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = focusChange -> {
        log("onAudioFocusChange: " + fromFocusChange(focusChange));
    };

    /**
     * Maps a request result to its constant name for logs; any other value becomes the UNKNOWN
     * label.
     */
    private static String fromRequestResult(int result) {
        switch (result) {
            case AUDIOFOCUS_REQUEST_FAILED:
                return "AUDIOFOCUS_REQUEST_FAILED";
            case AUDIOFOCUS_REQUEST_GRANTED:
                return "AUDIOFOCUS_REQUEST_GRANTED";
            case AUDIOFOCUS_REQUEST_DELAYED:
                return "AUDIOFOCUS_REQUEST_DELAYED";
            default:
                return "AUDIOFOCUS_REQUEST_UNKNOWN";
        }
    }

    /**
     * Maps a focus-change code to its constant name for logs.
     */
    private static String fromFocusChange(int focusChange) {
        switch (focusChange) {
            case AUDIOFOCUS_GAIN:
                return "AUDIOFOCUS_GAIN";
            case AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                return "AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE";
            case AUDIOFOCUS_GAIN_TRANSIENT:
                return "AUDIOFOCUS_GAIN_TRANSIENT";
            case AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                return "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
            case AUDIOFOCUS_LOSS_TRANSIENT:
                return "AUDIOFOCUS_LOSS_TRANSIENT";
            case AUDIOFOCUS_LOSS:
                return "AUDIOFOCUS_LOSS";
            case AUDIOFOCUS_NONE:
                return "AUDIOFOCUS_NONE";
            default:
                return "UNKNOWN FOCUS CHANGE";
        }
    }

    public void onStop() {
        log("onStop");
        releaseMediaSession();
    }

    private void releaseMediaSession() {
        // Each part is null-checked and nulled after release, so repeated calls skip whatever is
        // already gone; the abandon result is logged through the same request-result names.
        if (mMediaSessionCompat != null) {
            mMediaSessionCompat.setActive(false);
            mMediaSessionCompat.release();
            mMediaSessionCompat = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        log("releaseMediaSession -> abandonAudioFocusRequest, result: " + fromRequestResult(abandonAudioFocus()));
    }

    /**
     * 放弃焦点
     *
     * @return 放弃结果；未请求过焦点时返回 {@link AudioManager#AUDIOFOCUS_REQUEST_FAILED}
     */
    private int abandonAudioFocus() {
        // FAILED here means no request was held, as on a second release.
        if (mRequest == null) return AUDIOFOCUS_REQUEST_FAILED;
        int result = AudioManagerCompat.abandonAudioFocusRequest(mAudioManager, mRequest);
        // Clearing the request makes the next requestAudioFocus build a new one.
        mRequest = null;
        return result;
    }

    public void startAcceptMediaEvent(MediaButtonListener listener) {
        log("startAcceptMediaEvent");
        // Only stores the listener; events arrive only after onStart has created and activated the
        // session.
        mediaButtonListener = listener;
    }

    public void stopAcceptMediaEvent() {
        log("stopAcceptMediaEvent");
        // The listener is cleared before the release, so nothing is delivered while the session is
        // torn down.
        mediaButtonListener = null;
        releaseMediaSession();
    }

    /**
     * The state is never updated after creation, so it stays PAUSED; onPlay and onPause both call
     * the same listener method, so either command counts as one button click.
     */
    private final MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPause() {
            log("onPause@" + Thread.currentThread().getName());
            if (mediaButtonListener != null) {
                mediaButtonListener.onMediaButtonClick();
            }
        }

        @Override
        public void onPlay() {
            log("onPlay@" + Thread.currentThread().getName());
            if (mediaButtonListener != null) {
                mediaButtonListener.onMediaButtonClick();
            }
        }
    };

    // 将标题分块（首块64字符，后续块以"+>"开头、62字符），每隔500ms依次写入MediaSession的metadata；新的调用会取消上一次未完成的更新
    public void simpleUpdateMediaSessionData(String text, String artist, String album) {
        // A cancelled run stops at its next isDisposed check, or returns from the sleep's catch if
        // interrupted, so it does not overwrite the new title.
        if (prevSessionUpdateDisposable != null && !prevSessionUpdateDisposable.isDisposed()) {
            prevSessionUpdateDisposable.dispose();
        }
        prevSessionUpdateDisposable = Single.create((SingleOnSubscribe<List<String>>) emitter -> {
            log("simpleUpdateMediaSessionData title:" + text + ", artis:" + artist + ", album:" + album);
            // 分块输出
            List<String> list = new ArrayList<>();
            // Example with 150 characters: the first chunk takes 64 (0..63, remain 86), the second
            // is "+>" plus 62 (64..125, remain 24), the third is "+>" plus 24. Empty text gives an
            // empty list and nothing is written; null text throws and reaches the error handler.
            int remain = text.length();
            boolean first = true;
            int pos = 0, range;
            while (remain > 0) {
                range = Math.min(remain, first ? 64 : 62);
                list.add((first ? "":"+>") + text.substring(pos, pos + range));
                remain -= range;
                pos += range;
                first = false;
            }
            boolean isFirst = true;

            for (String titleStr : list) {
                // The first chunk is written at once and each later one 500 ms after the previous,
                // so three chunks take about one second.
                if (!isFirst) {
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored and the block returns without signalling,
                        // so neither subscriber callback runs for this run.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                log("simpleUpdateMediaSessionData titleStr:" + titleStr);
                MediaMetadataCompat metadataCompat = new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, TextUtils.isEmpty(titleStr) ? " " : titleStr)
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, TextUtils.isEmpty(artist) ? " " : artist)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, TextUtils.isEmpty(album) ? " " : album)
                        .build();

                // With no session the chunk is skipped but the loop and its sleeps go on; the
                // dispose check sits right before the write so a cancelled run cannot replace a
                // newer title.
                if (mMediaSessionCompat != null) {
                    if (emitter.isDisposed()) {
                        break;
                    } else {
                        mMediaSessionCompat.setMetadata(metadataCompat);
                    }
                }

                isFirst = false;
            }
            // Signals success even when the loop broke early on dispose.
            emitter.onSuccess(list);
        })
                .subscribeOn(Schedulers.io())
                .subscribe(list -> {
                    // Runs on the IO thread and clears the handle.
                    prevSessionUpdateDisposable = null;
                }, err -> {
                    prevSessionUpdateDisposable = null;
                });
    }
}
