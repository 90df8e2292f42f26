/*
 * Speaks text offline. startTts checks authorization, starts a session with the speech SDK and
 * writes the text to it. The AiListener callbacks then append the audio to a temporary WAV file,
 * fix its header and rename it to the cache file. Finally playFile plays that file on the shared
 * media player and reports progress as TtsResult items. The engine keeps a single request in
 * flight: mAiHandler and mUserContext hold its SDK handle and state. A new start, stopTts or a
 * finished callback ends the handle and clears the context. Callbacks act only when the context
 * the SDK hands back equals mUserContext.
 */
package link.zhidou.translate.engine.engines.tts;

import android.content.Context;

import com.iflytek.aikit.core.AeeEvent;
import com.iflytek.aikit.core.AiHandle;
import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.AiListener;
import com.iflytek.aikit.core.AiRequest;
import com.iflytek.aikit.core.AiResponse;
import com.iflytek.aikit.core.AiText;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.UUID;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.engines.IflytekOfflineAuthMgr;
import link.zhidou.translate.engine.record.WavHeader;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.player.MediaPlayerUtils;
import link.zhidou.zdlibrary.player.MediaStatus;
import link.zhidou.zdlibrary.player.OnMediaListener;
import link.zhidou.zdlibrary.sco.AudioControl;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;

import io.reactivex.rxjava3.schedulers.Schedulers;

public class IflytekOfflineTtsLocalEngine extends IflytekOfflineTtsEngineBase implements AiListener {

    /**
     * Handle of the current SDK session, or null when none is open. It is ended before being
     * replaced or dropped.
     */
    private AiHandle mAiHandler;
    /**
     * State of the request in flight, or null. Callbacks carrying any other context are ignored.
     */
    private UserContext mUserContext;
    /**
     * Mode of the most recent startTts, which playFile reads to route audio. A later call
     * therefore changes routing for any playback still pending.
     */
    private Mode mMode;

    public IflytekOfflineTtsLocalEngine(Context context, EngineConfig config) {
        super(context, config);
    }

    /*************************************
     * local tts
     *************************************/

    @Override
    public Single<EngError> preload(Language... languages) {
        // The languages argument is unused; only authorization decides whether registration runs.
        if (!IflytekOfflineAuthMgr.isAuthed()) {
            return registeredUser();
        }
        return Single.just(EngError.ERR_NONE);
    }

    @Override
    public Single<EngError> registeredUser() {
        // The listener is registered before authorization so that onResult, onEvent and onError
        // reach this engine.
        AiHelper.getInst().registerListener(OPEN_ED_ABILITY, this);
        return IflytekOfflineAuthMgr.registeredIflyteck(mContext, mConfig.app_id, mConfig.key, mConfig.app_secret);
    }

    @Override
    public Single<Boolean> release() {
        // A session is stopped only when authorized, but release of the SDK is requested in every
        // case.
        if (IflytekOfflineAuthMgr.isAuthed()) {
            stopTts();
        }
        return IflytekOfflineAuthMgr.releaseIflyteck();
    }

    @Override
    public Flowable<TtsResult> startTts(CredentialProvider provider, String text, Language language, Gender gender, Mode mode, float leftVol, float rightVol) {
        // Stored before anything else so playFile can route audio once synthesis ends.
        mMode = mode;
        Flowable<TtsResult> flowable = super.startTts(provider, text, language, gender, mode, leftVol, rightVol);
        // A non-null flowable from the base class is returned as is, and no synthesis runs.
        if (null != flowable) return flowable;

        return preload().subscribeOn(Schedulers.io())
                .toFlowable().flatMap((engError)->{
                    // A failed preload ends the stream with a single error result.
                    if (engError != EngError.ERR_NONE) {
                        return Flowable.just(TtsResult.obtain(engError, text, language, getCode()));
                    }

                    return Flowable.create((emitter)->{
                        String vcn = getVCN(language);
                        int type = jLangType(language);
                        // Both lookups must succeed. it_IT, for example, has neither, so it yields
                        // ERR_TTS_NOT_SUPPORT.
                        if (null == vcn || type == -1) {
                            emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_NOT_SUPPORT, text, language, getCode()));
                            emitter.onComplete();
                            return;
                        }

                        // The 30010 status is emitted before the SDK is touched. onPreparing emits
                        // the same code again later.
                        emitter.onNext(TtsResult.obtain(30010, text, "", language, getCode()));

                        AiRequest request = AiRequest.builder()
                                .param("vcn", vcn)
                                .param("language", type)
                                .param("textEncoding", "UTF-8")
                                .param("pitch", 50)
                                .param("volume", 50)
                                .param("reg", 0)
                                .param("rdn", 0)
                                .param("speed", 50)
                                .build();

                        // The previous session and its files are torn down first, so that
                        // request's late callbacks no longer match mUserContext.
                        if (mAiHandler != null) {
                            AiHelper.getInst().end(mAiHandler);
                            mAiHandler = null;
                        }

                        if (null != mUserContext) {
                            mUserContext.deleteTtsFile();
                            mUserContext = null;
                        }

                        try {
                            // In SPEAKER mode, 24000 * 2 * 2 = 96000 zero bytes are written after
                            // the header. The final header counts them as audio data, so they play
                            // before the speech. Other modes write none.
                            mUserContext = new UserContext(text, language, mode == Mode.SPEAKER ? 24000 * 2 * 2 : 0, leftVol, rightVol, getTtsCacheFile(text, language), emitter);
                        } catch (Exception t) {
                            log("startTts cache file err: " + t.getMessage());
                            emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_CACHE_FILE, text, language, getCode()));
                            emitter.onComplete();
                            return;
                        }

                        // mUserContext is handed to the SDK as the user context that every
                        // callback returns for matching.
                        mAiHandler = AiHelper.getInst().start(OPEN_ED_ABILITY, request, mUserContext);
                        // On a non-zero start code the handle is ended and an error with that code
                        // completes the stream.
                        int retCode = mAiHandler.getCode();
                        if (retCode != 0) {
                            log("startTts start ret="+retCode);
                            AiHelper.getInst().end(mAiHandler);
                            mAiHandler = null;
                            emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_UNKNOWN.extraMsg("startTts start ret:"+ retCode), text, language, getCode()));
                            emitter.onComplete();
                            return;
                        }

                        // The text goes out as one payload. The lambda then returns without
                        // completing, and the stream stays open until onEvent, onError or playback
                        // ends it.
                        AiText data = AiText.get("text").data(text).valid();
                        request = AiRequest.builder().payload(data).build();
                        retCode = AiHelper.getInst().write(request, mAiHandler);
                        if (retCode != 0) {
                            log("startTts write ret="+retCode);
                            AiHelper.getInst().end(mAiHandler);
                            mAiHandler = null;
                            emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_UNKNOWN.extraMsg("startTts write ret:"+ retCode), text, language, getCode()));
                            emitter.onComplete();
                            return;
                        }
                    }, BackpressureStrategy.BUFFER);
                }).subscribeOn(Schedulers.io())
                .doOnCancel(()->{
                    // Cancelling stops the shared player, which also stops playback started for
                    // other sessions.
                    MediaPlayerUtils.getInstance(mContext).stop();
                }).doFinally(()->{
                    // Runs whenever the stream terminates or is cancelled, so the engine is
                    // uninitialized after every request.
                    log("engineUnInit : " + OPEN_ED_ABILITY);
                    AiHelper.getInst().engineUnInit(OPEN_ED_ABILITY);
                });
    }

    @Override
    public void stopTts() {
        // Runs the base stop, then ends the SDK session. deleteTtsFile removes files only while
        // synthesis is still writing.
        super.stopTts();

        if (mAiHandler != null) {
            AiHelper.getInst().end(mAiHandler);
            mAiHandler = null;
        }

        if (null != mUserContext) {
            mUserContext.deleteTtsFile();
            mUserContext = null;
        }
    }

    @Override
    public void onError(int event, int code, String msg, Object usrContext) {
        log("onError: " + code + ", msg: " + msg);
        // Reports only for the current request, and only while its subscriber still listens.
        // Clearing the context makes later callbacks ignore it, but the handle stays open until
        // the next start or stop.
        if (null != mUserContext && mUserContext.equals(usrContext) && !mUserContext.emitter.isCancelled()) {
            mUserContext.emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_UNKNOWN.extraMsg("onError err:"+ code + ", msg:" + msg), mUserContext.content, mUserContext.language, getCode()));
            mUserContext.emitter.onComplete();
            mUserContext = null;
        }
    }

    @Override
    public void onEvent(int event, int type, List<AiResponse> list, Object usrContext) {
        log("onEvent: " + type);
        // Only the end event is handled; other event types are just logged.
        if (type == AeeEvent.AEE_EVENT_END.getValue()) {
            // A null randomAccessFile means the file was already finalized, so a repeated end
            // event does nothing.
            if (null != mUserContext && mUserContext.equals(usrContext) && mUserContext.randomAccessFile != null) {
                if (mAiHandler != null) {
                    AiHelper.getInst().end(mAiHandler);
                    mAiHandler = null;
                }

                try {
                    mUserContext.randomAccessFile.seek(0);
                    // The header is rewritten in place with data length = file length minus the
                    // 44-byte header. A 144044-byte file, for example, gets a data length of
                    // 144000.
                    mUserContext.randomAccessFile.write(WavHeader.generate(mUserContext.randomAccessFile.length() - 44, 24000, 1, 2));
                    mUserContext.randomAccessFile.close();
                    mUserContext.randomAccessFile = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    mUserContext.emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_UNKNOWN.extraMsg(e.getMessage()), mUserContext.content, mUserContext.language, getCode()));
                    mUserContext.emitter.onComplete();
                    return;
                }

                // The cache name appears only after the header is complete, so a partial file
                // never sits under that name.
                if (!mUserContext.ttsTmpFile.renameTo(mUserContext.ttsFile)) {
                    mUserContext.emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_UNKNOWN.extraMsg("renameTo failed"), mUserContext.content, mUserContext.language, getCode()));
                    mUserContext.emitter.onComplete();
                    return;
                }
                playFile(mUserContext.ttsFile, mUserContext.content, mUserContext.language, mUserContext.leftVol, mUserContext.rightVol, mUserContext.emitter);
                // The context is cleared once playback owns the emitter, so no SDK callback can
                // reach it again.
                mUserContext = null;
            }
        }
    }

    @Override
    public void onResult(int event, List<AiResponse> list, Object usrContext) {
        log("onResult: " + list);
        // Each non-null chunk is appended in arrival order after the header and any padding. A
        // chunk whose write fails is printed and skipped.
        if (null != mUserContext && mUserContext.equals(usrContext) && mUserContext.randomAccessFile != null && list != null && list.size() > 0) {
            for(int i = 0; i < list.size(); i++) {
                AiResponse aiResponse = list.get(i);
                byte[] buffer = aiResponse.getValue();
                if (buffer != null) {
                    try {
                        mUserContext.randomAccessFile.write(buffer);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void playFile(final File ttsFile, final String text, final Language language, float leftVol, float rightVol, final FlowableEmitter<TtsResult> onEmitter) {
        if (Mode.SPEAKER == mMode) {
            AudioControl.get().toggleToSpeaker();
        } else {
            AudioControl.get().toggleToDefault();
        }

        // A fresh session id per playback lets this listener ignore events from other playbacks on
        // the shared player.
        final String sessionId = UUID.randomUUID().toString().replaceAll("-", "");
        MediaPlayerUtils.getInstance(mContext).addOnMediaListener(new OnMediaListener() {
            @Override
            public boolean onMediaStatusChanged(MediaStatus mediaStatus) {
                return OnMediaListener.super.onMediaStatusChanged(mediaStatus);
            }

            @Override
            public void onPlay(MediaStatus mediaStatus) {
                if (!sessionId.equals(mediaStatus.sessionId)) {
                    return;
                }

                log("OnMediaListener onPlay");
                onEmitter.onNext(TtsResult.obtain(30020, text, "", language, getCode()));
            }

            @Override
            public void onCompelete(MediaStatus mediaStatus) {
                if (!sessionId.equals(mediaStatus.sessionId)) {
                    return;
                }

                log("OnMediaListener onCompelete");
                // Completion reports the cache path. The listener removes itself so it does not
                // stay attached to the shared player.
                onEmitter.onNext(TtsResult.obtain(30030, text, ttsFile.getPath(), language, getCode()));
                onEmitter.onComplete();
                MediaPlayerUtils.getInstance(mContext).removeOnMediaListener(this);
            }

            @Override
            public void onError(MediaStatus mediaStatus, String s) {
                if (!sessionId.equals(mediaStatus.sessionId)) {
                    return;
                }

                log("OnMediaListener onError : " + s);
                // The cached file is deleted on a playback error so it is not reused.
                if (!ttsFile.delete()) {
                    log("delete file failed : " + ttsFile);
                }

                onEmitter.onNext(TtsResult.obtain(EngError.ERR_TTS_UNKNOWN.extraMsg(s), text, language, getCode()));
                onEmitter.onComplete();
                MediaPlayerUtils.getInstance(mContext).removeOnMediaListener(this);
            }

            @Override
            public void onPause(MediaStatus mediaStatus) {
                if (!sessionId.equals(mediaStatus.sessionId)) {
                    return;
                }

                log("OnMediaListener onPause");
                // Pause is treated as the end of playback, the same way as onStop.
                onEmitter.onNext(TtsResult.obtain(30030, text, ttsFile.getPath(), language, getCode()));
                onEmitter.onComplete();
                MediaPlayerUtils.getInstance(mContext).removeOnMediaListener(this);
            }

            @Override
            public void onPreparing(MediaStatus mediaStatus) {
                if (!sessionId.equals(mediaStatus.sessionId)) {
                    return;
                }

                log("OnMediaListener onPreparing");
                onEmitter.onNext(TtsResult.obtain(30010, text, "", language, getCode()));
            }

            @Override
            public void onStop(MediaStatus mediaStatus) {
                if (!sessionId.equals(mediaStatus.sessionId)) {
                    return;
                }

                log("OnMediaListener onStop");
                onEmitter.onNext(TtsResult.obtain(30030, text, ttsFile.getPath(), language, getCode()));
                onEmitter.onComplete();
                MediaPlayerUtils.getInstance(mContext).removeOnMediaListener(this);
            }

            @Override
            public void onSeek(MediaStatus mediaStatus) { }
        });
        // Playback starts only after the listener is added, so its first events are not missed.
        MediaPlayerUtils.getInstance(mContext).play(sessionId, ttsFile.getPath(), leftVol, rightVol, null);
    }

    /**
     * Holds one request's text, language, volumes, files and emitter. Identity for callback
     * matching comes from timestamp, content and language.
     */
    public static class UserContext {
        private final FlowableEmitter<TtsResult> emitter;
        private final String content;
        private final Language language;
        /**
         * Part of the identity used by equals; deleteTtsFile zeroes it.
         */
        private long timestamp;
        private final float leftVol, rightVol;
        private final File ttsFile;
        private RandomAccessFile randomAccessFile;
        private final File ttsTmpFile;

        /**
         * Creates the parent directory if needed. It then opens "tmp.wav" beside the cache file
         * and writes a placeholder header followed by length zero bytes. A directory or file
         * failure throws, and startTts turns that into ERR_TTS_CACHE_FILE.
         */
        public UserContext(String content, Language language, int length, float leftVol, float rightVol, File ttsFile, FlowableEmitter<TtsResult> onEmitter) throws Exception {
            this.content = content;
            this.language = language;
            this.timestamp = System.currentTimeMillis();
            this.leftVol = leftVol;
            this.rightVol = rightVol;
            this.ttsFile = ttsFile;
            if (!ttsFile.getParentFile().exists()) {
                if (!ttsFile.getParentFile().mkdirs()) {
                    throw new IOException("create dir failed : " + ttsFile.getParentFile().getPath());
                }
            }
            // The temp name is fixed, so every request whose cache file shares a directory also
            // shares this file.
            this.ttsTmpFile = new File(ttsFile.getParentFile(), "tmp.wav");
            if (ttsTmpFile.exists()) {
                FileUtils.delete(ttsTmpFile);
            }

            randomAccessFile = new RandomAccessFile(ttsTmpFile, "rw");
            randomAccessFile.seek(0);
            // This reserves room for the header that onEvent writes once the final length is
            // known.
            randomAccessFile.write(WavHeader.empty());

            randomAccessFile.write(new byte[length]);
            emitter = onEmitter;
        }

        private void deleteTtsFile() {
            timestamp = 0;
            // Files are deleted only while the temp file is still open, meaning synthesis has not
            // finished. A finalized cache file is kept.
            if (null != randomAccessFile) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                randomAccessFile = null;
                FileUtils.delete(ttsFile);
                FileUtils.delete(ttsTmpFile);
            }
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof UserContext) {
                UserContext tmp = (UserContext) obj;
                // The comparison is by value rather than identity: timestamp, text and language
                // must all match.
                return tmp.timestamp == timestamp
                        && tmp.content.equals(content)
                        && tmp.language.equals(language);
            }

            return false;
        }
    }
}
