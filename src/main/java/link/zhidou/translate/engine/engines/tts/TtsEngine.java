/*
 * Base for text-to-speech engines: it names cache files, trims the cache, checks language support
 * and plays an already synthesized clip. Subclasses override the seven-argument startTts, call it
 * first, and synthesize only when it returns null. A non-null Flowable is either a single
 * unsupported-language result or playback of the cached MP3 or WAV through the shared media
 * player. The shorter startTts overloads fill in UNSPECIFIED gender, DEFAULT mode and full volume
 * on both channels.
 */
package link.zhidou.translate.engine.engines.tts;

import android.content.Context;

import androidx.annotation.CallSuper;

import java.io.File;
import java.util.UUID;

import link.zhidou.translate.engine.EngCode;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.BaseEngine;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.engines.PCMPlayer;
import link.zhidou.zdlibrary.encryption.MD5;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.player.MediaControl;
import link.zhidou.zdlibrary.player.MediaPlayerUtils;
import link.zhidou.zdlibrary.player.MediaStatus;
import link.zhidou.zdlibrary.player.OnMediaListener;
import link.zhidou.zdlibrary.sco.AudioControl;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;

import io.reactivex.rxjava3.annotations.NonNull;

public abstract class TtsEngine extends BaseEngine {

    public enum Gender {
        UNSPECIFIED,
        MALE,
        FEMALE,
        NEUTRAL
    }

    public enum Mode {
        DEFAULT,
        SPEAKER,
        RECEIVER,
        EAR_PHONE
    }


    /**
     * The ttsCache folder under the app's external files dir. All engines share it, which is why
     * file names include the engine config code.
     */
    protected final File mTtsCacheDir;
    /**
     * 100 MiB, or 104857600 bytes; startTts deletes the whole cache folder once its size exceeds
     * this. The field is static and not final, so any code can change the limit for every engine.
     */
    public static long MAX_TTS_CACHE_SIZE = 100 * 1024 * 1024;

    public TtsEngine(Context context, EngineConfig config) {
        super(context, config);
        mTtsCacheDir = new File(context.getExternalFilesDir(null), "ttsCache");
    }

    /**
     * The hash covers text, language, engine config code and gender. Mode only adds _s for
     * SPEAKER, so DEFAULT, RECEIVER and EAR_PHONE share one file. For example, speaker mode with
     * suffix .wav gives tts_<hash>_s.wav.
     */
    public String getCacheFileName(String text, Language language, Gender gender, Mode mode, String suffix) {
        return "tts_" + MD5.md5(text + language + mConfig.code + gender) + (Mode.SPEAKER == mode ? "_s" : "") + suffix;
    }

    public File getTtsCacheFile(String text, Language language, Gender gender, Mode mode, String suffix) {
        return new File(mTtsCacheDir, getCacheFileName(text, language, gender, mode, suffix));
    }

    public Flowable<TtsResult> startTts(CredentialProvider credentials, String text, Language language) {
        return startTts(credentials, text, language, Gender.UNSPECIFIED, Mode.DEFAULT, 1, 1);
    }

    @CallSuper
    public void stopTts() {
        MediaPlayerUtils.getInstance(mContext).stop();
        PCMPlayer.getInstance().stop();
    }

    public Flowable<TtsResult> startTts(CredentialProvider credentials, String text, Language language, Gender gender, Mode mode) {
        return startTts(credentials, text, language, gender, mode, 1, 1);
    }

    @CallSuper
    public Flowable<TtsResult> startTts(CredentialProvider credentials, String text, Language language, Gender gender, Mode mode, float leftVolumePercent, float rightVolumePercent) {
        long size = FileUtils.getFileSize(mTtsCacheDir);
        if (size > MAX_TTS_CACHE_SIZE) {
            FileUtils.delete(mTtsCacheDir);
        }
        if (!PolicyManager.isTtsSupported(language, EngCode.isOffline(getCode()))) {
            log("startTts unsupported language");
            return Flowable.just(TtsResult.obtain(EngError.ERR_TTS_NOT_SUPPORT, text, language, getCode()));
        }
        MediaControl.from(mContext).simpleUpdateMediaSessionData(text, "Translator", "Translator");
        File mp3File = getTtsCacheFile(text, language, gender, mode, ".mp3");
        boolean mp3FileExists = mp3File.exists() && mp3File.isFile();
        File wavFile = getTtsCacheFile(text, language, gender, mode, ".wav");
        boolean wavFileExists = wavFile.exists() && wavFile.isFile();
        // An MP3 is preferred when both formats exist.
        if (mp3FileExists || wavFileExists) {
            File cacheFile = new File(mp3FileExists ? mp3File.getAbsolutePath() : wavFile.getAbsolutePath());
            log("startTts play cached file mode: " + mode + ", path: " + cacheFile.getPath());
            // Cancelling the returned Flowable stops the media player; otherwise the stream ends
            // on stop, pause, completion or error.
            return Flowable.create(new FlowableOnSubscribe<TtsResult>() {
                @Override
                public void subscribe(@NonNull FlowableEmitter<TtsResult> emitter) {
                    if (Mode.SPEAKER == mode) {
                        AudioControl.get().toggleToSpeaker();
                    } else {
                        AudioControl.get().toggleToDefault();
                    }
                    // A fresh session id is made per call. Each callback below ignores events
                    // whose session id differs, so this stream reacts only to its own playback.
                    String sessionId = UUID.randomUUID().toString().replaceAll("-", "");
                    final OnMediaListener listener = new OnMediaListener() {

                        @Override
                        public void onPreparing(MediaStatus status) {
                            if (!sessionId.equals(status.sessionId)) {
                                return;
                            }
                            log("OnMediaListener onPreparing");
                            // preparing
                            emitter.onNext(TtsResult.obtain(30010, text, "", language, getCode()));
                        }

                        @Override
                        public void onPlay(MediaStatus status) {
                            if (!sessionId.equals(status.sessionId)) {
                                return;
                            }
                            log("OnMediaListener onPlay");
                            // start
                            emitter.onNext(TtsResult.obtain(30020, text, "", language, getCode()));
                        }

                        @Override
                        public void onStop(MediaStatus status) {
                            if (!sessionId.equals(status.sessionId)) {
                                return;
                            }
                            log("OnMediaListener onStop");
                            // stop
                            emitter.onNext(TtsResult.obtain(30030, text, cacheFile.getPath(), language, getCode()));
                            emitter.onComplete();
                            MediaPlayerUtils.getInstance(mContext).removeOnMediaListener(this);
                        }

                        // A pause is reported as the stop step and ends the stream, just like stop
                        // and completion.
                        @Override
                        public void onPause(MediaStatus status) {
                            if (!sessionId.equals(status.sessionId)) {
                                return;
                            }
                            log("OnMediaListener onPause");
                            // pause
                            emitter.onNext(TtsResult.obtain(30030, text, cacheFile.getPath(), language, getCode()));
                            emitter.onComplete();
                            MediaPlayerUtils.getInstance(mContext).removeOnMediaListener(this);
                        }

                        @Override
                        public void onSeek(MediaStatus status) {
                        }

                        @Override
                        public void onCompelete(MediaStatus status) {
                            if (!sessionId.equals(status.sessionId)) {
                                return;
                            }
                            log("OnMediaListener onCompelete");
                            // compelete
                            emitter.onNext(TtsResult.obtain(30030, text, cacheFile.getPath(), language, getCode()));
                            emitter.onComplete();
                            MediaPlayerUtils.getInstance(mContext).removeOnMediaListener(this);
                        }

                        // A playback error deletes the cached file, so the next request
                        // resynthesizes it, and emits an error result through the EngError obtain
                        // overload.
                        @Override
                        public void onError(MediaStatus status, String errMsg) {
                            if (!sessionId.equals(status.sessionId)) {
                                return;
                            }
                            log("OnMediaListener onError : " + errMsg);
                            if (!cacheFile.delete()) {
                                log("delete file failed : " + cacheFile);
                            }
                            // error
                            emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_UNKNOWN, text, language, getCode()));
                            emitter.onComplete();
                            MediaPlayerUtils.getInstance(mContext).removeOnMediaListener(this);
                        }
                    };
                    // The listener is registered before play() so it is in place for the first
                    // event; each terminal callback removes it again.
                    MediaPlayerUtils.getInstance(mContext).addOnMediaListener(listener);
                    MediaPlayerUtils.getInstance(mContext).play(sessionId, cacheFile.getPath(), leftVolumePercent, rightVolumePercent, null);
                }
            }, BackpressureStrategy.BUFFER).doOnCancel(() -> MediaPlayerUtils.getInstance(mContext).stop());
        }
        return null;
    }
}
