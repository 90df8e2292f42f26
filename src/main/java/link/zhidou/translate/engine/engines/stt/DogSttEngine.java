/*
 * Runs speech recognition, with optional translation, by streaming recorder audio to a gRPC
 * service and turning recorder events and server responses into a Flowable of SttResult values.
 * Every public start method funnels into one private start. On subscription it stores the
 * candidate languages and starts either the outer recorder or the static VoiceRecorder with a
 * recorder callback. The callback opens a stream lazily when speech begins and the network is
 * connected, sends a configuration message, then audio chunks, and completes the request side when
 * speech ends. A stream observer parses each response, emits interim and final text, and on stream
 * end either drops itself so the next utterance opens a fresh stream, or emits a closing result
 * and stops recording. Accumulated text, translation and current language live in engine fields
 * shared by callbacks and observers, and are reset whenever recording starts.
 */
package link.zhidou.translate.engine.engines.stt;

import realtime.RealtimeConfig;
import realtime.RealtimeGrpc;
import realtime.RealtimeRequest;
import realtime.RealtimeResponse;

import android.content.Context;
import android.media.AudioFormat;
import android.media.projection.MediaProjection;
import android.text.TextUtils;

import translation.RecognitionConfig;
import translation.StreamingOptions;
import translation.TranslateAlternative;
import translation.TranslateGrpc;
import translation.TranslateRequest;
import translation.TranslateResponse;
import translation.TranslateResult;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;

import io.grpc.ManagedChannel;

import converter.GrpcConverter;

import channel.ChannelBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.grpc.stub.AbstractStub;
import io.grpc.stub.StreamObserver;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.engines.DogapisCredentialsInterceptor;
import link.zhidou.translate.engine.record.IVoiceRecorder;
import link.zhidou.translate.engine.record.OnVoiceRecorderCallback;
import link.zhidou.translate.engine.record.RecorderCacheFileException;
import link.zhidou.translate.engine.record.RecorderStartException;
import link.zhidou.translate.engine.record.VoiceRecorder;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdlibrary.pref.SPUtils;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 基于gRPC流式接口的语音识别/翻译组件
 */
public class DogSttEngine extends SttEngine implements NetworkState.OnGoogleAvailableStateChangedListener {

    /**
     * Final transcripts appended by the stream observers across all streams of one recording;
     * replaced with an empty builder in onRecordStart and read when a closing 10070 result is
     * built.
     */
    private StringBuilder mFinalResult = new StringBuilder();
    /**
     * Translations kept in step with mFinalResult; a final transcript without a translation
     * appends an empty string.
     */
    private StringBuilder mTranslateResult = new StringBuilder();
    /**
     * Language stamped on every result; set to the first candidate on subscribe and replaced by
     * the detected language only when more than one candidate was given.
     */
    private Language mCurLanguage = null;
    /**
     * Candidate list of the current session; index 0 is the source, and in FREE_TALK_RT index 1 is
     * sent as the translation target.
     */
    private Language[] mCurCandidateLang = null;
    /**
     * Recorder supplied by the caller; when null the static VoiceRecorder is used instead, which
     * is why stop and cancel branch on this field.
     */
    private IVoiceRecorder mOuterRecorder = null;

    public DogSttEngine(Context context, EngineConfig config) {
        super(context, config);
    }

    /**
     * Only 16-bit PCM maps to LINEAR16; every other Android format constant yields UNRECOGNIZED.
     */
    @SuppressWarnings("SameParameterValue")
    private RecognitionConfig.AudioEncoding audioEncodingFromAudioFormat(int audioFormat) {
        if (audioFormat == AudioFormat.ENCODING_PCM_16BIT) {
            return RecognitionConfig.AudioEncoding.LINEAR16;
        }
        return RecognitionConfig.AudioEncoding.UNRECOGNIZED;
    }

    /**
     * Shuts down the channel behind a stub and blocks up to timeout seconds for it to terminate; a
     * null stub or an already shut down channel returns at once, and an interrupt while waiting is
     * only logged. The stub's channel is cast to ManagedChannel.
     */
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    private <GrpcStub extends AbstractStub<GrpcStub>> void reclaim(GrpcStub stub, long timeout) {
        if (stub == null) {
            return;
        }
        log("reclaim");
        ManagedChannel channel = (ManagedChannel) stub.getChannel();
        if (channel == null || channel.isShutdown()) {
            return;
        }
        try {
            channel.shutdown().awaitTermination(timeout, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            log("Error shutting down the gRPC channel. err:" + getErrorStr(ex));
        }
    }

    /**
     * Sends the first request of a translate stream, holding recognition and streaming options;
     * the callbacks call it right after opening the stream, so it goes out before any audio. Does
     * nothing when no stream is open, and candidates must be non-empty.
     */
    private void sendStartMessage(StreamObserver<TranslateRequest> translateRequestObserver,
                                  Language[] candidates, Language targetLang,
                                  int audioRate, int audioChannels, int audioFormat,
                                  Mode mode) {
        if (translateRequestObserver == null) {
            return;
        }
        RecognitionConfig.Builder recordBuilder = RecognitionConfig.newBuilder();
        // The first candidate is the primary language and the rest become alternatives, e.g. [en,
        // fr, de] sends en with alternatives fr and de.
        recordBuilder.setLanguageCode(Language.toTag(candidates[0]));

        if (candidates.length > 1) {
            List<String> altLanguages = new ArrayList<>();
            for (int i = 1; i < candidates.length; ++i) {
                altLanguages.add(Language.toTag(candidates[i]));
            }
            recordBuilder.addAllAlternativeLanguageCodes(altLanguages);
        }

        recordBuilder.setEncoding(audioEncodingFromAudioFormat(audioFormat))
                .setAudioChannelCount(audioChannels)
                .setSampleRateHertz(audioRate)
                .setEnableTranslation(true);

        StreamingOptions.Builder builder = StreamingOptions.newBuilder();

        if (Mode.AUTO_STOP == mode) {
            // SET_TIME is read as seconds and converted to milliseconds: 1.5 gives 1500, while
            // zero or a negative value falls back to 2000.
            float setTime = SPUtils.getFloat(mContext, "SET_TIME", 2.0f); // 默认2秒的静默时长
            long silenceMillis = setTime > 0 ? (long) (setTime * 1000) : 2 * 1000; // 单位是毫秒
            long maxSpeakMillis = 15 * 1000; // 单位是毫秒
            builder.setSpeakEndDetection(true).setSilenceMillis(silenceMillis)
                    .setMaxSpeakMillis(maxSpeakMillis);
        } else if (Mode.FREE_TALK == mode || Mode.FREE_TALK_RT == mode) {
            // Free talk uses the same silence and speech limits but enables speech end detection
            // only for a single language, so with several candidates it stays off.
            float setTime = SPUtils.getFloat(mContext, "SET_TIME", 2.0f);
            long maxSilenceMillis = setTime > 0 ? (long) (setTime * 1000) : 2 * 1000;
            long maxSpeakMillis = 15 * 1000; // 单位是毫秒
            builder.setSilenceMillis(maxSilenceMillis).setMaxSpeakMillis(maxSpeakMillis);

            // speaking end detection only with a single candidate language
            if (candidates.length == 1) {
                builder.setSpeakEndDetection(true);
            }
        }

        // a given target language is sent to the service along with the recognition config
        if (targetLang != null) {
            builder.setUseLanguage(true).setTargetLanguageCode(Language.toTag(targetLang));
            if (Mode.FREE_TALK == mode || Mode.FREE_TALK_RT == mode) {
                builder.setEnableTranslation(true);
            }
        } else if (candidates.length > 1) {
            // With no target but several candidates, setUseLanguage is still turned on, and the
            // free talk modes also enable translation here.
            builder.setUseLanguage(true);
            if (Mode.FREE_TALK == mode || Mode.FREE_TALK_RT == mode) {
                builder.setEnableTranslation(true);
            }
        }

        // Interim results are always requested, so the observer receives partial transcripts with
        // isFinal false before each final one.
        translateRequestObserver.onNext(TranslateRequest.newBuilder()
                .setStreamingConfig(builder
                        .setRecognitionConfig(recordBuilder.build())
                        .setInterimResults(true).build())
                .build());
    }

    /**
     * Completes the request side of the stream; returns false and does nothing when no stream is
     * open.
     */
    private boolean sendEndMessage(StreamObserver<TranslateRequest> translateRequestObserver) {
        if (translateRequestObserver == null) {
            return false;
        }

        translateRequestObserver.onCompleted();
        return true;
    }

    /**
     * Wraps the first size bytes of data in an audio request; any exception from the stream is
     * logged and swallowed, so the recorder callback keeps running.
     */
    private void sendContent(StreamObserver<TranslateRequest> translateRequestObserver, byte[] data, int size) {
        if (translateRequestObserver == null) {
            return;
        }
        try {
            translateRequestObserver.onNext(TranslateRequest.newBuilder()
                    .setAudioContent(ByteString.copyFrom(data, 0, size)).build());
        } catch (Throwable ex) {
            log(getErrorStr(ex));
        }
    }

    /**
     * Total recording cap per mode: 60000 ms for AUTO_STOP and HUMAN_CONTROL, 10800000 ms for
     * SHORT_FREE_TALK, and Long.MAX_VALUE for every other mode such as RECORD or FREE_TALK.
     */
    private static final long maxRecordMillisFromMode(Mode mode) {
        switch (mode) {
            case AUTO_STOP:
            case HUMAN_CONTROL:
                return 60 * 1000;
            // 3小时录音时长
            case SHORT_FREE_TALK:
                return 3 * 60 * 60 * 1000;
            default:
                return Long.MAX_VALUE;
        }
    }

    /**
     * Per-utterance speaking cap with the same per-mode values as maxRecordMillisFromMode; start
     * also passes this value as the silence cap.
     */
    private static final long maxSpeakMillisFromMode(Mode mode) {
        switch (mode) {
            case AUTO_STOP:
            case HUMAN_CONTROL:
                return 60 * 1000;
            case SHORT_FREE_TALK:
                return 3 * 60 * 60 * 1000;
            default:
                return Long.MAX_VALUE;
        }
    }

    @Override
    public void onGoogleAvailableStateChanged(boolean available) {

    }

    @Override
    public String getCode() {
        // Engine code passed to every credential lookup and stamped on every SttResult.
        return "A9";
    }

    /**
     * Non-realtime start with no outer recorder and no screen projection.
     */
    private Flowable<SttResult> start(CredentialProvider credentialProvider,
                                      Language[] candidates, File cacheFile, Mode mode) {
        return start(credentialProvider, candidates, cacheFile, mode, false, null, null);
    }

    @Override
    public Flowable<SttResult> startRealtimeTranscribe(CredentialProvider credentialProvider,
                                                       Language[] candidates, File cacheFile,
                                                       Mode mode, MediaProjection projection,
                                                       IVoiceRecorder outerRecorder) {
        // The mode argument is ignored and RECORD is used, so the observers do not emit a closing
        // result on stream end while recording continues.
        return start(credentialProvider, candidates, cacheFile, Mode.RECORD, true, projection, outerRecorder);
    }

    @Override
    public Flowable<SttResult> startRecordStt(CredentialProvider credentialProvider,
                                              Language candidates, File cacheFile) {
        // Wraps the single language in a one-element candidate array.
        return start(credentialProvider, new Language[]{candidates}, cacheFile, Mode.RECORD);
    }

    /**
     * Nothing happens until subscription; then the session languages are stored and recording
     * begins on an io thread. Recorder start failures become one error result followed by
     * completion. Cancelling the subscription stops whichever recorder is in use, passing false.
     */
    private Flowable<SttResult> start(CredentialProvider credentialProvider, Language[] candidates,
                                      File cacheFile, Mode mode, boolean isRealtime,
                                      MediaProjection projection, IVoiceRecorder outerRecorder) {
        return Flowable.<SttResult>create(emitter -> {
            // Stored in engine fields read by the callbacks and observers; candidates[0] requires
            // a non-empty array.
            mCurCandidateLang = candidates;
            mCurLanguage = candidates[0];
            try {
                long maxSpeakMillis = maxSpeakMillisFromMode(mode);
                long maxSilenceMillis = maxSpeakMillis;
                long maxRecordMillis = maxRecordMillisFromMode(mode);

                log("maxSpeakMillis: " + maxSpeakMillis + ", maxSilenceMillis: " + maxSilenceMillis
                        + ", maxRecordMillis: " + maxRecordMillis);

                mOuterRecorder = outerRecorder;
                // Realtime sessions talk to the realtime service, and all others to the translate
                // service; both streams are opened lazily on speech.
                BaseVoiceRecorderCallback callback = isRealtime
                       ? new RealtimeTranscribeRecorderCallback(outerRecorder, credentialProvider, emitter,
                                candidates, mode)
                       : new TranslateRecorderCallback(outerRecorder, credentialProvider, emitter,
                                candidates, mode);

                // The outer recorder gets the same limits; only the static VoiceRecorder receives
                // the screen projection.
                if (mOuterRecorder != null) {
                    mOuterRecorder.startRecord(true, cacheFile, callback,
                            maxSpeakMillis, maxSilenceMillis, maxRecordMillis);
                } else {
                    VoiceRecorder.startRecord(true, cacheFile, callback,
                            maxSpeakMillis, maxSilenceMillis, maxRecordMillis, projection);
                }
            } catch (RecorderCacheFileException e) {
                emitter.onNext(
                        SttResult.obtain(EngError.ERR_RECORD_CACHE_FILE, mCurLanguage, mCurCandidateLang, getCode()));
                emitter.onComplete();
            } catch (RecorderStartException e) {
                emitter.onNext(SttResult.obtain(EngError.ERR_RECORD_OPEN, mCurLanguage, mCurCandidateLang, getCode()));
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .doOnCancel(() -> {
                    if (mOuterRecorder != null) {
                        mOuterRecorder.stopRecord(false);
                        mOuterRecorder = null;
                    } else {
                        VoiceRecorder.stopRecord(false);
                    }
                });
    }

    private static final Gson sGson = new Gson();

    @Override
    public Flowable<SttResult> startStt(CredentialProvider credentialProvider,
                                        Language[] candidates, File cacheFile, Mode mode) {
        return start(credentialProvider, candidates, cacheFile, mode);
    }

    @Override
    public Flowable<SttResult> startRecordStt(CredentialProvider credentialProvider,
                                              Language[] candidates, File cacheFile) {
        return start(credentialProvider, candidates, cacheFile, Mode.RECORD);
    }

    @Override
    public Flowable<SttResult> startStt(CredentialProvider credentialProvider,
                                        Language[] candidates, File cacheFile, Mode mode,
                                        IVoiceRecorder outerRecorder) {
        return start(credentialProvider, candidates, cacheFile, mode, false, null, outerRecorder);
    }

    /**
     * Stops through the parameterless stopRecord, unlike subscription cancel, which passes false;
     * the outer recorder reference is dropped afterwards.
     */
    @Override
    public void stop() {
        // stop record by application self.
        if (mOuterRecorder != null) {
            mOuterRecorder.stopRecord();
            mOuterRecorder = null;
        } else {
            VoiceRecorder.stopRecord();
        }
    }

    /**
     * Recorder events drive the stream. Speech start opens a stream if connected, speech chunks
     * are sent, silence is buffered for the next utterance, and speech end completes the stream.
     * Subclasses supply the stream type and its messages.
     */
    public abstract class BaseVoiceRecorderCallback implements OnVoiceRecorderCallback {
        // 缓存空闲重连期间发生的语音输入录音，只保留最新的一秒钟内的录音数据
        protected byte[] cachedVoiceData;
        /**
         * Byte cap for cachedVoiceData, set in onRecordStart.
         */
        protected int maxCachedVoiceDataLen;
        protected CredentialProvider credentialProvider;
        protected final FlowableEmitter<SttResult> emitter;
        protected final Mode mode;
        protected IVoiceRecorder outerRecorder;
        // for each,  candidates[0] is source language code
        protected Language[] languages;
        /**
         * Audio parameters captured in onRecordStart and reused for every stream start message
         * during this recording.
         */
        protected int audioRate;
        protected int audioFormat;
        protected int audioChannel;
        /**
         * Observer of the currently open stream. Observers compare themselves against it before
         * clearing, so an older stream ending does not detach a newer one.
         */
        protected StreamObserver<?> responseObserver;

        public BaseVoiceRecorderCallback(IVoiceRecorder outerRecorder, CredentialProvider credentialProvider,
                                         FlowableEmitter<SttResult> emitter, Language[] languages,
                                         Mode mode) {
            this.credentialProvider = credentialProvider;
            this.emitter = emitter;
            this.mode = mode;
            this.outerRecorder = outerRecorder;
            this.languages = languages;
        }

        @Override
        public void onRecordStart(int audioRate, int audioFormat, int audioChannel) {
            log("onRecordStart");
            // 10010 tells subscribers that recording has started.
            emitter.onNext(SttResult.obtain(10010, "",
                    false, 0, mCurLanguage, mCurCandidateLang, getCode()));

            // Starting a recording resets the accumulated final text and translation.
            mFinalResult = new StringBuilder();
            mTranslateResult = new StringBuilder();
            this.audioRate = audioRate;
            this.audioChannel = audioChannel;
            this.audioFormat = audioFormat;
            // Product of rate, format constant and channel count, e.g. 16000 * 2 * 1 gives a
            // 32000-byte cap.
            maxCachedVoiceDataLen = audioRate * audioFormat * audioChannel;
        }

        @Override
        public void onSpeakStart(int audioRate, int audioFormat, int audioChannel) {
            log("onSpeakStart");
            // 10020 marks speech start; the stream is opened here only when the network is up, and
            // otherwise onVoice tries again on each chunk.
            emitter.onNext(SttResult.obtain(10020, "", false, 0, mCurLanguage,
                    mCurCandidateLang, getCode()));

            if (NetworkState.from(mContext).isConnected()) {
                ensureStreamObserver();
            }
        }

        @Override
        public void onVoice(boolean isSpeaking, byte[] allVoiceBytes, int byteSize, int volume) {
            // Speaking chunks are emitted as 10030 with volume and raw bytes whether or not
            // connected, but are sent only when connected; while offline they are neither sent nor
            // cached.
            if (isSpeaking && !emitter.isCancelled()) {
                emitter.onNext(SttResult.obtain(10030, "", false, volume, mCurLanguage,
                        mCurCandidateLang, getCode(), allVoiceBytes));

                if (NetworkState.from(mContext).isConnected()) {
                    ensureStreamObserver();

                    // Buffered silence is sent before the current chunk, so the server receives
                    // the audio leading into the utterance in order.
                    if (cachedVoiceData != null && cachedVoiceData.length > 0) {
                        sendContent(cachedVoiceData, cachedVoiceData.length);
                        cachedVoiceData = null;
                    }

                    sendContent(allVoiceBytes, byteSize);
                }
            }
            // Non-speaking chunks form a sliding window of the latest audio: with a 32000-byte
            // cap, 30000 cached bytes plus a 4000-byte chunk make 34000, of which the last 32000
            // are kept. A first chunk, or one larger than the cap by itself, replaces the cache
            // whole.
            if (!isSpeaking) {
                if (cachedVoiceData == null || byteSize > maxCachedVoiceDataLen) {
                    cachedVoiceData = Arrays.copyOf(allVoiceBytes, byteSize);
                } else {
                    byte[] newBytes = new byte[cachedVoiceData.length + byteSize];
                    System.arraycopy(cachedVoiceData, 0, newBytes, 0, cachedVoiceData.length);
                    System.arraycopy(allVoiceBytes, 0, newBytes, cachedVoiceData.length, byteSize);
                    if (newBytes.length > maxCachedVoiceDataLen) {
                        cachedVoiceData = Arrays.copyOfRange(newBytes,
                                newBytes.length - maxCachedVoiceDataLen, newBytes.length);
                    } else {
                        cachedVoiceData = newBytes;
                    }
                }
            } else {
                // Speaking always clears the cache, whether or not its contents were sent.
                cachedVoiceData = null;
            }
        }

        @Override
        public void onSpeakEnd(int audioRate, int audioFormat, int audioChannel) {
            log("onSpeakEnd");
            // 10040 marks speech end; the request side is completed and the stream reference
            // dropped, so the next speech opens a new stream.
            emitter.onNext(SttResult.obtain(10040, "", false, 0, mCurLanguage,
                    mCurCandidateLang, getCode()));
            sendEndMessage();
        }

        @Override
        public void onRecordEnd(long duration, int audioRate, int audioFormat, int audioChannel) {
            log("onRecordEnd");
            // 10060 marks recording end; no stream message is sent here.
            emitter.onNext(SttResult.obtain(10060, "", false, 0, mCurLanguage,
                    mCurCandidateLang, getCode()));
        }

        @Override
        public void onRecordError(Throwable throwable) {
            // Completes any open stream, maps the recorder exception to an engine error, then
            // emits it and completes the Flowable.
            log("onRecordError : " + getErrorStr(throwable));
            sendEndMessage();

            EngError error;
            if (throwable instanceof RecorderStartException) {
                error = EngError.ERR_RECORD_OPEN;
            } else if (throwable instanceof RecorderCacheFileException) {
                error = EngError.ERR_RECORD_CACHE_FILE;
            } else {
                error = EngError.ERR_RECORD_OTHER.extraMsg(getErrorStr(throwable));
            }
            emitter.onNext(SttResult.obtain(error, mCurLanguage, mCurCandidateLang, getCode()));
            emitter.onComplete();
        }

        public abstract void clearObserver();

        /**
         * 确保对应的服务状态是连接状态
         */
        public abstract void ensureStreamObserver();

        public abstract void sendContent(byte[] data, int size);

        public abstract void sendEndMessage();

        public abstract void sendStartMessage(Language[] candidates, Language targetLang,
                                              int audioRate, int audioChannels,
                                              int audioFormat, Mode mode);

        /**
         * Builds a channel to the configured interface URL, attaching the credential's token, app
         * id and user id through DogapisCredentialsInterceptor.
         */
        public ManagedChannel createChannel(Credential credential) {
            String url = mConfig.interface_url;
            return new ChannelBuilder().forTarget(url).addConverterFactory(
                    new GrpcConverter()).addInterceptor(new DogapisCredentialsInterceptor(credential.getToken(), credential.getAppId(), credential.getUserId())).build();
        }

        //connect debug demo
        public ManagedChannel createChannelDebug(Credential credential) {
            String url = mConfig.interface_url;
            return new ChannelBuilder().forAddress("192.168.18.42", 50051).usePlaintext().addConverterFactory(
                    new GrpcConverter()).addInterceptor(new DogapisCredentialsInterceptor(credential.getToken(), credential.getAppId(), credential.getUserId())).build();
        }
    }

    /**
     * Shared response handling for both services. Each response becomes a 10050 result and finals
     * are accumulated. Stream end decides between letting a later utterance reopen a stream and
     * finishing the session. Subclasses only convert their response type into a ParseResult.
     */
    @SuppressWarnings("UnusedReturnValue")
    public abstract class BaseStreamObserver<GrpcStub extends AbstractStub<GrpcStub>,
            ResponseType> implements StreamObserver<ResponseType> {
        /**
         * True only in HUMAN_CONTROL and AUTO_STOP, which end the session when a stream ends;
         * other modes keep recording and open new streams.
         */
        protected final boolean shouldEmitFinish;
        protected final FlowableEmitter<SttResult> emitter;
        /**
         * Latest non-final transcript; emitted as final if the stream ends before the server
         * finalises it.
         */
        protected String tmpResult;
        protected String translation;
        protected Language targetLanguage;

        // Save the callback to let its observer be cleared
        protected BaseVoiceRecorderCallback callback;
        protected final GrpcStub translateStub;
        protected IVoiceRecorder outerRecorder;

        public BaseStreamObserver(IVoiceRecorder outerRecorder, BaseVoiceRecorderCallback callback,
                                  GrpcStub translateStub, FlowableEmitter<SttResult> emitter,
                                  Mode mode) {
            this.outerRecorder = outerRecorder;
            this.translateStub = translateStub;
            this.emitter = emitter;
            this.callback = callback;
            shouldEmitFinish = (Mode.HUMAN_CONTROL == mode || Mode.AUTO_STOP == mode);
            log("shouldEmitFinish: " + shouldEmitFinish);
        }

        @Override
        public void onNext(ResponseType data) {
            // Reset first, so a response that parses to null emits an empty transcript.
            tmpResult = "";
            ParseResult parseResult = parseResponse(data);
            boolean isFinal = false;

            if (parseResult != null) {
                // The detected language replaces the session language only when several candidates
                // exist.
                if (mCurCandidateLang.length > 1) {
                    mCurLanguage = parseResult.sttLanguage;
                }
                tmpResult = parseResult.tmpResult;
                // translation is kept across responses that carry none, so an interim transcript
                // can be emitted with the previous translation until a new one arrives.
                if (parseResult.hasTranslation) {
                    targetLanguage = parseResult.transLanguage;
                    translation = parseResult.translation;
                }
                isFinal = parseResult.isFinal;
            }

            log("StreamObserver onNext isFinal=" + isFinal + ", result="
                    + tmpResult + ", languageCode: " + mCurLanguage + "trans: " + translation
                    + ", transL: " + targetLanguage);

            // Every response, interim or final, is emitted as 10050 with the latest translation
            // and target language.
            emitter.onNext(SttResult.obtain(10050, tmpResult, isFinal, 0,
                    mCurLanguage, getCode(), translation, targetLanguage));

            // Finals move into the session accumulators and the pending fields are cleared, so
            // onError or onCompleted do not add them a second time.
            if (isFinal) {
                mFinalResult.append(tmpResult);
                tmpResult = "";
                mTranslateResult.append(translation == null ? "" : translation);
                translation = "";
            }
        }

        public abstract ParseResult parseResponse(
                ResponseType response);

        @Override
        public void onError(Throwable t) {
            // Recording state is read first because the branch below depends on it.
            boolean isRecording = outerRecorder != null
                    ? outerRecorder.isRecording() : VoiceRecorder.isRecording();

            log("StreamObserver onError:" + getErrorStr(t));
            log("StreamObserver onError isRecording = " + isRecording);
            EngError error;
            // Known exceptions are mapped; anything else falls back to an unknown STT error
            // carrying the message.
            error = EngError.fromException(t, EngError.ERR_STT_UNKNOWN.extraMsg(t.getMessage()));
            // A pending interim transcript is emitted as final and accumulated, so text already
            // heard is kept.
            if (!TextUtils.isEmpty(tmpResult)) {
                log("StreamObserver onError tmpResult=" + tmpResult);
                emitter.onNext(SttResult.obtain(10050, tmpResult, true, 0,
                        mCurLanguage, getCode(), translation, targetLanguage));
                mFinalResult.append(tmpResult);
                tmpResult = "";
                mTranslateResult.append(translation == null ? "" : translation);
                translation = "";
            }

            // Still recording in a mode that does not finish on stream end: this observer detaches
            // itself if it is still current and closes its channel, so the next speech opens a new
            // stream.
            if (!shouldEmitFinish && isRecording) {
                if (callback.responseObserver == this) {
                    callback.clearObserver();
                }
                reclaim(translateStub, 5);
            } else {
                // Otherwise the session ends. Finishing modes report the accumulated text and
                // translation as 10070, or the mapped error if nothing was recognised; other modes
                // report an empty 10070.
                SttResult realError;
                if (shouldEmitFinish) {
                    if (TextUtils.isEmpty(mFinalResult)) {
                        realError = SttResult.obtain(error, mCurLanguage, mCurCandidateLang, getCode());
                    } else {
                        realError = SttResult.obtain(10070,
                                mFinalResult.toString(), true, 0, mCurLanguage, getCode(),
                                mTranslateResult.toString(), targetLanguage);
                    }
                } else {
                    realError = SttResult.obtain(10070,
                            "", true, 0, mCurLanguage, mCurCandidateLang, getCode());
                }

                log("StreamListener onCompleted STEP_STT_FINISH : " + realError.result);
                emitter.onNext(realError);
                emitter.onComplete();

                // The recorder is stopped only if it is still running, passing whether the closing
                // result carries no error.
                if (isRecording) {
                    if (outerRecorder != null) {
                        outerRecorder.stopRecord(realError.error == EngError.ERR_NONE);
                    } else {
                        VoiceRecorder.stopRecord(realError.error == EngError.ERR_NONE);
                    }
                }
                // The channel shutdown, waiting up to five seconds, runs after the closing result
                // has been emitted.
                reclaim(translateStub, 5);
            }
        }

        /**
         * Follows the same flow as onError, except that an empty session reports
         * ERR_STT_NOT_SPEAKING and the flushed interim result carries no translation.
         */
        @Override
        public void onCompleted() {
            boolean isRecording = outerRecorder != null
                    ? outerRecorder.isRecording() : VoiceRecorder.isRecording();

            log("StreamObserver onCompleted isRecording = " + isRecording);
            if (!TextUtils.isEmpty(tmpResult)) {
                log("StreamObserver onCompleted tmpResult=" + tmpResult);
                emitter.onNext(SttResult.obtain(10050, tmpResult, true, 0,
                        mCurLanguage, mCurCandidateLang, getCode()));

                mFinalResult.append(tmpResult);
                tmpResult = "";
                mTranslateResult.append(translation == null ? "" : translation);
                translation = "";
            }

            if (!shouldEmitFinish && isRecording) {
                if (callback.responseObserver == this) {
                    callback.clearObserver();
                }
                reclaim(translateStub, 5);
            } else {
                SttResult realError;
                if (shouldEmitFinish) {
                    if (TextUtils.isEmpty(mFinalResult)) {
                        realError = SttResult.obtain(EngError.ERR_STT_NOT_SPEAKING,
                                mCurLanguage, mCurCandidateLang, getCode());
                    } else {
                        realError = SttResult.obtain(10070,
                                mFinalResult.toString(), true,
                                0, mCurLanguage, getCode(), mTranslateResult.toString(), targetLanguage);
                    }
                } else {
                    realError = SttResult.obtain(10070,
                            "", true, 0, mCurLanguage, mCurCandidateLang, getCode());
                }

                log("StreamListener onCompleted STEP_STT_FINISH : " + realError.result);
                emitter.onNext(realError);
                emitter.onComplete();

                if (isRecording) {
                    if (outerRecorder != null) {
                        outerRecorder.stopRecord(realError.error == EngError.ERR_NONE);
                    } else {
                        VoiceRecorder.stopRecord(realError.error == EngError.ERR_NONE);
                    }
                }
                reclaim(translateStub, 5);
            }
        }

        /**
         * Converts a language code from a response: an empty code returns the default, three
         * Chinese codes map to fixed languages, and anything else goes through Language.from.
         */
        public Language from(String newCode, Language defaultCode) {
            if (TextUtils.isEmpty(newCode)) {
                return defaultCode;
            }
            if ("cmn-hans-cn".equals(newCode)) {
                return Language.zh_CN;
            } else if ("yue-hant-hk".equals(newCode)) {
                return Language.zh_HK;
            } else if ("cmn-hant-tw".equals(newCode)) {
                return Language.zh_TW;
            } else {
                return Language.from(newCode);
            }
        }

    }

    /**
     * Service-neutral view of one response; sttLanguage is the recognised language, and
     * transLanguage and translation are set only when hasTranslation is true.
     */
    public static class ParseResult {
        String tmpResult;
        boolean isFinal;
        boolean hasTranslation;
        String translation;
        Language sttLanguage;
        Language transLanguage;
    }

    /**
     * Callback for the translate service; the credential depends on the mode and the stream is
     * opened with gzip compression.
     */
    public class TranslateRecorderCallback extends BaseVoiceRecorderCallback {
        private StreamObserver<TranslateRequest> streamObserver;

        public TranslateRecorderCallback(IVoiceRecorder outerRecorder,
                                         CredentialProvider credentialProvider,
                                         FlowableEmitter<SttResult> emitter,
                                         Language[] languages, Mode mode) {
            super(outerRecorder, credentialProvider, emitter, languages, mode);
            log("create TranslateRecorderCallback");
        }

        @Override
        public void clearObserver() {
            streamObserver = null;
        }

        public void ensureStreamObserver() {
            if (streamObserver == null) {
                Credential credential;
                // FREE_TALK and FREE_TALK_RT each use their own credential and every other mode
                // uses the default one; a missing credential throws IllegalArgumentException out
                // of the recorder callback.
                if (Mode.FREE_TALK == mode) {
                    credential = credentialProvider.provideRttCredential(getCode());
                } else if (Mode.FREE_TALK_RT == mode) {
                    credential = credentialProvider.provideRtCredential(getCode());
                } else {
                    credential = credentialProvider.provide(getCode());
                }
                if(credential == null){
                    LogUtils.w("Translator", "credential is null");
                    throw new IllegalArgumentException("credential is null");
                }
                TranslateGrpc.TranslateStub translateStub = TranslateGrpc.newStub(createChannel(credential)).withCompression("gzip");
                TranslateStreamObserver observer = new TranslateStreamObserver(
                        outerRecorder, this, translateStub, emitter, mode);
                // The stream is opened, its observer recorded as current, and the start config
                // sent, all before onVoice sends any audio.
                streamObserver = translateStub.streamingRecognize(observer);
                responseObserver = observer;
                // FREE_TALK_RT sends only the first candidate as source and the second as target,
                // so it needs at least two candidates; other modes send all candidates with no
                // target.
                sendStartMessage(Mode.FREE_TALK_RT == mode ? new Language[]{mCurCandidateLang[0]} : mCurCandidateLang,
                        Mode.FREE_TALK_RT == mode ? mCurCandidateLang[1] : null,
                        audioRate, audioChannel, audioFormat, mode);
            }
        }

        public void sendContent(byte[] data, int size) {
            DogSttEngine.this.sendContent(streamObserver, data, size);
        }

        /**
         * Completes, then clears, so later chunks are not sent until ensureStreamObserver opens a
         * new stream.
         */
        public void sendEndMessage() {
            DogSttEngine.this.sendEndMessage(streamObserver);
            clearObserver();
        }

        public void sendStartMessage(Language[] candidates, Language targetLang,
                                     int audioRate, int audioChannels, int audioFormat, Mode mode) {
            // The audio arguments passed in are not used; the values stored in onRecordStart are
            // sent instead.
            DogSttEngine.this.sendStartMessage(streamObserver, candidates,
                    targetLang, this.audioRate, this.audioChannel, this.audioFormat, mode);
        }
    }

    /**
     * Callback for the realtime service; it always uses the realtime credential and builds its own
     * request messages.
     */
    public class RealtimeTranscribeRecorderCallback extends BaseVoiceRecorderCallback {
        private StreamObserver<RealtimeRequest> streamObserver;

        public RealtimeTranscribeRecorderCallback(IVoiceRecorder outerRecorder,
                                         CredentialProvider credentialProvider,
                                         FlowableEmitter<SttResult> emitter,
                                         Language[] languages, Mode mode) {
            super(outerRecorder, credentialProvider, emitter, languages, mode);
            log("create RealtimeTranscribeRecorderCallback");
        }

        @Override
        public void clearObserver() {
            streamObserver = null;
        }

        public void ensureStreamObserver() {
            if (streamObserver == null) {
                LogUtils.w("Translator", "RealtimeTranscribeRecorderCallback ensureStreamObserver provideRtCredential");
                Credential credential;
                credential = credentialProvider.provideRtCredential(getCode());
                if(credential == null){
                    LogUtils.w("Translator", "credential is null");
                    throw new IllegalArgumentException("credential is null");
                }
                RealtimeGrpc.RealtimeStub translateStub = RealtimeGrpc
                        .newStub(createChannel(credential))
                        .withCompression("gzip");
                RealtimeTranscribeStreamObserver observer = new RealtimeTranscribeStreamObserver(
                        outerRecorder, this, translateStub, emitter, mode);
                streamObserver = translateStub.streamingRecognize(observer);
                responseObserver = observer;
                sendStartMessage(mCurCandidateLang, null,
                        audioRate, audioChannel, audioFormat, mode);
            }
        }

        public void sendContent(byte[] data, int size) {
            // A chunk is skipped when there is no data or no open stream; unlike the translate
            // path, exceptions from the stream are not caught here.
            if (data != null && streamObserver != null) {
                streamObserver.onNext(RealtimeRequest.newBuilder()
                        .setAudioContent(ByteString.copyFrom(data, 0, size))
                        .build());
            }
        }

        public void sendEndMessage() {
            if (streamObserver == null) {
                return;
            }
            streamObserver.onCompleted();
            clearObserver();
        }

        /**
         * Encoding is fixed to LINEAR16 whatever the recorder format; one speaker, interim
         * results, translation and speech end detection are requested.
         */
        public void sendStartMessage(Language[] candidates, Language targetLanguage,
                                     int audioRate, int audioChannels, int audioFormat, Mode mode) {
            RealtimeConfig.Builder builder = RealtimeConfig.newBuilder();
            builder.setSampleRateHertz(audioRate);
            builder.setAudioChannelCount(audioChannels);
            builder.setSpeakerCount(1);
            builder.setEncoding(RealtimeConfig.AudioEncoding.LINEAR16);
            builder.setEnableInterim(true);
            builder.setLanguageCode(Language.toTag(candidates[0]));
            builder.setEnableTranslation(true);
            builder.setEnableSpeechEnd(true);
            builder.setDistance(RealtimeConfig.Distance.FAR);
            // The target is the second candidate if present, otherwise the source: [en, fr]
            // translates en to fr, while [en] sends en for both.
            builder.setTargetLanguageCode(Language.toTag(candidates.length > 1 ? candidates[1] : candidates[0]));

            streamObserver.onNext(RealtimeRequest.newBuilder().setStreamingConfig(builder).build());
        }
    }

    /**
     * Reads only the first result and its first alternative; a response with no results returns
     * null, which the base class emits as an empty interim transcript.
     */
    public class TranslateStreamObserver extends BaseStreamObserver<TranslateGrpc.TranslateStub, TranslateResponse> {
        public TranslateStreamObserver(IVoiceRecorder outerRecorder,
                                       BaseVoiceRecorderCallback callback,
                                       TranslateGrpc.TranslateStub translateStub,
                                       FlowableEmitter<SttResult> emitter,
                                       Mode mode) {
            super(outerRecorder, callback, translateStub, emitter, mode);
        }

        @Override
        public ParseResult parseResponse(TranslateResponse response) {

            if (response.getResultsCount() <= 0) {
                return null;
            }
            ParseResult parseResult = new ParseResult();
            TranslateResult result = response.getResults(0);
            parseResult.isFinal = result.getIsFinal();
            // The language from the response is used only with several candidates; otherwise the
            // session language stays.
            parseResult.sttLanguage = mCurCandidateLang.length > 1
                    ? from(result.getLanguageCode(), mCurLanguage) : mCurLanguage;
            parseResult.tmpResult = "";

            if (result.getAlternativesCount() > 0) {
                TranslateAlternative alternative = result.getAlternatives(0);
                parseResult.tmpResult = alternative.getTranscript();
                if (alternative.hasTranslation()) {
                    parseResult.hasTranslation = true;
                    parseResult.transLanguage = Language.from(result.getTargetLanguageCode());
                    parseResult.translation = alternative.getTranslation();
                }
            }

            return parseResult;
        }
    }

    /**
     * Realtime responses carry one transcript directly, so parsing never returns null; an empty
     * language code falls back to the session language, and base onNext still applies it only with
     * several candidates.
     */
    public class RealtimeTranscribeStreamObserver extends BaseStreamObserver<RealtimeGrpc.RealtimeStub, RealtimeResponse> {
        public RealtimeTranscribeStreamObserver(IVoiceRecorder outerRecorder,
                                       BaseVoiceRecorderCallback callback,
                                       RealtimeGrpc.RealtimeStub translateStub,
                                       FlowableEmitter<SttResult> emitter,
                                       Mode mode) {
            super(outerRecorder, callback, translateStub, emitter, mode);
        }

        @Override
        public ParseResult parseResponse(RealtimeResponse response) {
            ParseResult parseResult = new ParseResult();
            parseResult.isFinal = response.getIsFinal();
            parseResult.sttLanguage = from(response.getLanguageCode(), mCurLanguage);
            parseResult.tmpResult = response.getContent();
            parseResult.hasTranslation = response.hasTranslation();
            if(parseResult.hasTranslation){
                parseResult.transLanguage = Language.from(response.getTargetLanguageCode());
                parseResult.translation = response.getTranslation();
            }
            return parseResult;
        }

        /**
         * After the response is emitted, the session is closed here once recording has stopped, by
         * running onCompleted; since isRecording is then false, the closing result path is taken.
         */
        @Override
        public void onNext(RealtimeResponse data) {
            super.onNext(data);
            // 录音已停止时关闭流
            if ((outerRecorder != null && !outerRecorder.isRecording())
                    || (outerRecorder == null && !VoiceRecorder.isRecording())) {
                onCompleted();
            }
        }
    }

}
