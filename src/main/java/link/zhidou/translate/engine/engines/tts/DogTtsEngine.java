/*
 * Turns text into speech by one of two routes and reports progress as a stream of TtsResult
 * values. startTts picks the HTTP route when NetworkState reports it reachable, mGoogleTimeout is
 * false and GoogleTtsConfig supports the language and gender; otherwise it uses a streaming gRPC
 * synthesis service. The HTTP route splits the text into chunks, downloads one audio clip per
 * chunk in parallel through synthesize, and writes the clips to one mp3 cache file. Depending on
 * the chunk count, it either feeds them to PCMPlayer as they arrive or plays the finished file
 * through MediaPlayerUtils. The gRPC route plays PCM as it streams in and writes it to a WAV cache
 * file. mGoogleTimeout is shared state: the availability listener and failed HTTP calls write it,
 * and startTts reads it.
 */
package link.zhidou.translate.engine.engines.tts;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.stream.ResponseMetadata;
import app.stream.StreamingResponse;
import ttsproto.SynthesisRequest;
import ttsproto.TtsServiceGrpc;
import ttsproto.VoiceGender;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import io.grpc.ManagedChannel;

import converter.GrpcConverter;

import channel.ChannelBuilder;

import io.grpc.stub.StreamObserver;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.AsyncThreadService;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.engines.DogapisCredentialsInterceptor;
import link.zhidou.translate.engine.engines.GoogleTtsConfig;
import link.zhidou.translate.engine.engines.PCMPlayer;
import link.zhidou.translate.engine.engines.PuncUtil;
import link.zhidou.translate.engine.record.WavHeader;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdlibrary.player.AudioConverter;
import link.zhidou.zdlibrary.player.MediaPlayerUtils;
import link.zhidou.zdlibrary.player.MediaStatus;
import link.zhidou.zdlibrary.player.OnMediaListener;
import link.zhidou.zdlibrary.sco.AudioControl;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;

/**
 * Registers itself with NetworkState at construction, so the HTTP route is switched off or on as
 * availability changes for the life of the engine.
 */
public class DogTtsEngine extends TtsEngine implements NetworkState.OnGoogleAvailableStateChangedListener {

    static final String TAG = DogTtsEngine.class.getSimpleName();

    private OkHttpClient HTTP_CLIENT;

    /**
     * Base URL for the HTTP route, overridable through the google.tts.url system property;
     * synthesize appends total, idx, textlen, q and tl to it for each chunk.
     */
    private static final String HK = System.getProperty("google.tts.url", "https://translate.google.com/translate_tts") + "?ie=UTF-8&client=tw-ob" +
            "&ttsspeed=1";
    private static final String CONTENT_TYPE = "Content-Type";
    /**
     * Chunk count above which speakGoogle streams instead of buffering; on a 4-core device this is
     * 4*2+1 = 9, so text split into 10 or more chunks takes the streaming path.
     */
    private static final int THRESHOLD_TO_STREAMING = Runtime.getRuntime().availableProcessors() * 2 + 1;
    /**
     * Length of leading silence in speaker mode: sent to the server as head filling duration on
     * the gRPC route, and passed to FileUtil when reading silent audio on the HTTP route.
     */
    private static final int DEFAULT_HEAD_FILLING_DURATION = 2000;

    private static final boolean ENABLE_STREAMING_GOOGLE_TTS = true;

    private final boolean DEBUG = false;

    /**
     * True disables the HTTP route in startTts; set by a network-class failure in synthesize or an
     * unavailable report, and cleared only by an available report from NetworkState.
     */
    private boolean mGoogleTimeout = false;
    private boolean mIsGoogleAvailableStateChanged = false;

    /**
     * The listener registration makes mGoogleTimeout follow NetworkState; the HTTP client is built
     * here so that every later synthesize call has one.
     */
    public DogTtsEngine(Context context, EngineConfig config) {
        super(context, config);
        NetworkState.from(mContext).addOnGoogleAvailableStateChangedListener(this);
        initOkHttpClient();
    }

    /**
     * Null-tolerant close that swallows any Throwable; used for both FileOutputStream and OkHttp
     * Response, which are Closeable.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Builds a new channel on each call, aimed at mConfig.interface_url, with an interceptor
     * carrying the credential's token, app id and user id; the stub compresses requests with gzip,
     * and reclaim shuts the channel down once the stream ends.
     */
    private TtsServiceGrpc.TtsServiceStub createDogTtsStub(Credential credential) {
        String server = mConfig.interface_url;
        ManagedChannel channel = new ChannelBuilder()
                .forTarget(server)
                .addConverterFactory(new GrpcConverter())
                .addInterceptor(new DogapisCredentialsInterceptor(credential.getToken(),
                        credential.getAppId(), credential.getUserId()))
                .build();

        return TtsServiceGrpc.newStub(channel)
                .withCompression("gzip");
    }

    private void initOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect and read timeouts of 10 seconds; a timeout surfaces in synthesize, where
        // EngError may map it to a network error that sets mGoogleTimeout.
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
        HTTP_CLIENT = builder.build();
    }

    /**
     * Upper length limit passed to PuncUtil.splitContent: 100 for Japanese and Korean, 200 for
     * every other language.
     */
    private static int maxContentLength(Language language) {
        return (Language.ja_JP == language || Language.ko_KR == language)
                ? 100 : 200;
    }

    /**
     * Releases the channel behind a stub, waiting up to the given seconds for termination. It does
     * nothing for a null stub or an already shut channel, and an interruption is only logged. The
     * cast assumes the stub came from createDogTtsStub.
     */
    final void reclaim(TtsServiceGrpc.TtsServiceStub stub, long seconds) {
        if (stub == null) {
            return;
        }

        final ManagedChannel channel = (ManagedChannel) stub.getChannel();
        if (channel == null || channel.isShutdown()) {
            return;
        }

        try {
            channel.shutdown().awaitTermination(seconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            log("Error shutting down the gRPC channel. " + getErrorStr(e));
        }
    }

    @Override
    public void onGoogleAvailableStateChanged(boolean isAvailable) {
        mIsGoogleAvailableStateChanged = true;
        mGoogleTimeout = !isAvailable;
    }

    @Override
    public String getCode() {
        return "CH";
    }

    /**
     * gRPC route. It checks the cache directory, emits 30010, fetches a credential, builds a stub
     * and sends one SynthesisRequest. The anonymous observer does the rest: the metadata message
     * starts PCMPlayer and opens the WAV file, audio messages are played and appended, and stream
     * completion patches the WAV header. The 30030 success result comes from the player's
     * onCompleted, that is, when playback ends rather than when the stream ends.
     */
    public Flowable<TtsResult> speakDog(final CredentialProvider credentialProvider,
                                   final String content,
                                   final Language language,
                                   final Gender gender,
                                   final Mode mode,
                                   final float leftVol,
                                   final float rightVol) {

        return Flowable.create((FlowableEmitter<TtsResult> emitter) -> {
            long startAt = System.currentTimeMillis();

            // Creates the cache directory when missing; if mkdirs fails, the flow ends with
            // ERR_TTS_CACHE_FILE before any network work.
            if (!(mTtsCacheDir.exists() && mTtsCacheDir.isDirectory())) {
                if (!mTtsCacheDir.mkdirs()) {
                    log("speakDog error : ERR_TTS_CACHE_FILE");
                    emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_CACHE_FILE, content, language, getCode()));
                    emitter.onComplete();
                    return;
                }
            }

            log("speakDog preparing");
            // Status 30010 goes out before the credential lookup, so subscribers see it even when
            // the call later fails.
            emitter.onNext(TtsResult.obtain(30010, content, "", language, getCode()));

            Credential credential = credentialProvider.provide(getCode());
            if (credential == null) {
                log("speakDog error tryToGetCredential failed");
                emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_UNKNOWN.extraMsg("Credential is null"),
                        content, language, getCode()));
                emitter.onComplete();
                return;
            }

            TtsServiceGrpc.TtsServiceStub stub = createDogTtsStub(credential);
            if (stub == null) {
                log("speakDog error tryToGetApi failed");
                emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_UNKNOWN.extraMsg("DogTtsStub is null"),
                        content, language, getCode()));
                emitter.onComplete();
                return;
            }

            // Stops before sending the request when the subscriber has already cancelled.
            if (emitter.isCancelled()) {
                return;
            }

            // Maps by Gender's declaration order, so Gender's order must match VoiceGender's
            // numbers (ordinal 0 becomes proto number 0).
            VoiceGender voiceGender = VoiceGender.forNumber(gender.ordinal());
            final SynthesisRequest.Builder builder = SynthesisRequest.newBuilder()
                    .setText(content)
                    .setSpeaker(Mode.SPEAKER == mode)
                    .setGender(voiceGender)
                    .setLanguageCode(Language.toTag(language));
            // In speaker mode, the server is also asked to prepend DEFAULT_HEAD_FILLING_DURATION
            // of silence to the audio.
            if (Mode.SPEAKER == mode) {
                builder.setSpeaker(true);
                builder.setHeadFillingDuration(DEFAULT_HEAD_FILLING_DURATION);
            }
            final SynthesisRequest request = builder.build();

            stub.streamSynthesize(new StreamObserver<StreamingResponse>() {

                // Per-call state of this stream; fos becomes null after any write failure, after
                // which audio goes only to the player.
                private FileOutputStream fos = null;
                private File file;

                // Count of audio bytes after the header, used by onCompleted to size the WAV
                // header.
                private int size = 0;
                // Audio format copied from the metadata message; it stays zero if the stream ends
                // before metadata arrives.
                private int sampleRateHertz;
                private int bitRate;
                private int channelCount;

                @Override
                public void onNext(StreamingResponse value) {
                    // the metadata message opens the stream, audio chunks follow
                    if (1 == value.getResponseCase().getNumber()) {
                        // Audio output is routed to the speaker or the default path before
                        // playback starts.
                        if (Mode.SPEAKER == mode) {
                            AudioControl.get().toggleToSpeaker();
                        } else {
                            AudioControl.get().toggleToDefault();
                        }

                        ResponseMetadata metadata = value.getMetadata();
                        this.sampleRateHertz = metadata.getSampleRateHertz();
                        this.bitRate = metadata.getBitRate();
                        this.channelCount = metadata.getChannelCount();

                        // The player is started and the listener registered only while someone is
                        // subscribed; the cache file is written either way.
                        if (!emitter.isCancelled()) {
                            // Player callbacks drive the results: onStart sends 30020, onCompleted
                            // sends 30030 with the WAV path and completes, and onError deletes the
                            // file and sends ERR_TTS_UNKNOWN.
                            PCMPlayer.getInstance().registerListener(new PCMPlayer.PlayListener() {
                                @Override
                                public void onStart() {
                                    emitter.onNext(TtsResult.obtain(30020, content, "", language, getCode()));
                                }

                                @Override
                                public void onCompleted() {
                                    emitter.onNext(TtsResult.obtain(30030, content, file.getPath(), language, getCode()));
                                    emitter.onComplete();
                                    PCMPlayer.getInstance().unregisterListener();
                                }

                                @Override
                                public void onError() {
                                    PCMPlayer.getInstance().unregisterListener();
                                    if (!FileUtils.delete(file)) {
                                        log("delete file failed : " + file);
                                    }
                                    emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_UNKNOWN.extraMsg(""), content, language, getCode()));
                                    emitter.onComplete();
                                }
                            });
                            // Playback runs at the server's sample rate with the caller's left and
                            // right volumes.
                            PCMPlayer.getInstance().start(metadata.getSampleRateHertz(), 1f, leftVol, rightVol);
                        }

                        // Cache file name is derived from content, language, gender and mode, with
                        // a .wav suffix.
                        file = getTtsCacheFile(content, language, gender, mode, ".wav");
                        try {
                            fos = new FileOutputStream(file);

                            // A placeholder header reserves the start of the file; onCompleted
                            // overwrites it once the data size is known.
                            byte[] emptyHeader = WavHeader.empty();
                            fos.write(emptyHeader);
                        } catch (Exception ew) {
                            log("error : " + getErrorStr(ew));
                            ew.printStackTrace();
                            if (!FileUtils.delete(file)) {
                                log("delete file failed : " + file);
                            }

                            // On file failure, playback is stopped only if the subscriber is still
                            // there, then the error result is sent.
                            if (!emitter.isCancelled()) {
                                PCMPlayer.getInstance().stop();
                            }

                            emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_CACHE_FILE, content, language, getCode()));
                            emitter.onComplete();

                            closeQuietly(fos);
                            fos = null;
                        }
                    } else {
                        // Audio message branch; size grows before the write, so it also counts a
                        // chunk whose write fails.
                        byte[] audioBytes = value.getAudioContent().toByteArray();
                        size += audioBytes.length;
                        if (!emitter.isCancelled()) {
                            PCMPlayer.getInstance().push(audioBytes);
                        } else {
                            LogUtils.w(TAG, "emitter is cancelled!");
                        }
                        try {
                            // The null check skips writing once an earlier failure has closed and
                            // cleared the stream.
                            if (fos != null) fos.write(audioBytes);
                        } catch (IOException e) {
                            LogUtils.w(TAG, e);
                            if (!emitter.isCancelled()) {
                                PCMPlayer.getInstance().stop();
                            }
                            // A failed append deletes the partial file and reports
                            // ERR_TTS_CACHE_FILE; later chunks still reach the player.
                            if (!FileUtils.delete(file)) {
                                log("delete file failed : " + file);
                            }

                            emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_CACHE_FILE, content, language, getCode()));
                            emitter.onComplete();

                            closeQuietly(fos);
                            fos = null;
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    log("onError ： " + throwable.getMessage());

                    if (!emitter.isCancelled()) {
                        PCMPlayer.getInstance().complete();
                    }

                    if (!FileUtils.delete(file)) {
                        log("delete file failed : " + file);
                    }

                    closeQuietly(fos);

                    EngError error = EngError.fromException(throwable, EngError.ERR_TTS_UNKNOWN.extraMsg(throwable.getMessage()));
                    emitter.onNext(TtsResult.obtain(error, content, language, getCode()));
                    emitter.onComplete();

                    // Shuts down this call's channel, waiting at most 5 seconds.
                    reclaim(stub, 5L);
                }

                @Override
                public void onCompleted() {
                    log("onCompleted");
                    if (!emitter.isCancelled()) {
                        PCMPlayer.getInstance().complete();
                    }

                    try {
                        closeQuietly(fos);

                        // The last argument is bitRate / 8, e.g. a bitRate of 16 gives 2; size is
                        // the audio byte total collected in onNext.
                        byte[] header = WavHeader.generate(size, sampleRateHertz
                                , channelCount, bitRate / 8);
                        WavHeader.override(file.getAbsolutePath(), 0, header);
                    } catch (IOException e) {
                        LogUtils.w(TAG, e);
                        emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_CACHE_FILE, content, language, getCode()));
                        emitter.onComplete();
                    }

                    reclaim(stub, 5L);
                }
            }).onNext(request);
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).doOnCancel(() ->
                PCMPlayer.getInstance().stop());
    }

    /**
     * Second length passed to PuncUtil.splitContent: 50 for Japanese and Korean, 100 otherwise.
     */
    private static int splitContentLength(Language language) {
        return (Language.ja_JP == language || Language.ko_KR == language)
                ? 50 : 100;
    }

    /**
     * Streaming HTTP path for long texts. It submits every chunk at high priority up front so
     * downloads overlap, then takes the futures in text order. Each clip is appended to the mp3
     * file and decoded to PCM for PCMPlayer, so playback can begin while later chunks are still
     * downloading.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void speakGoogleStreaming(final FlowableEmitter<TtsResult> emitter,
                                      final List<String> contentList,
                                      final String content,
                                      final Language language,
                                      final Gender gender,
                                      final Mode mode,
                                      final float leftVol,
                                      final float rightVol) {
        log("speakGoogleStreaming");
        // Futures are kept in chunk order, so audio is concatenated in text order whatever order
        // the downloads finish in.
        final List<Future<byte[]>> tasks = new ArrayList<>();

        long startAt = System.currentTimeMillis();
        for (int i = 0; i < contentList.size(); i++) {
            tasks.add(synthesize(Language.toTag(language), contentList.get(i), true));
        }

        FileOutputStream fos = null;
        final File file = getTtsCacheFile(content, language, gender, mode, ".mp3");

        // Returns before touching the player when the subscriber has already cancelled.
        if (emitter.isCancelled()) {
            return;
        }

        // Same result mapping as the gRPC route: 30020 on start, 30030 with the mp3 path on
        // completion, and ERR_TTS_UNKNOWN plus file deletion on error.
        PCMPlayer.getInstance().registerListener(new PCMPlayer.PlayListener() {
            @Override
            public void onStart() {
                log("play start.");
                emitter.onNext(TtsResult.obtain(30020, content, "", language, getCode()));
            }

            @Override
            public void onCompleted() {
                emitter.onNext(TtsResult.obtain(30030, content, file.getPath(), language, getCode()));
                emitter.onComplete();
                PCMPlayer.getInstance().unregisterListener();
            }

            @Override
            public void onError() {
                if (!FileUtils.delete(file)) {
                    log("delete file failed : " + file);
                }

                emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_UNKNOWN.extraMsg("unknown"), content, language, getCode()));
                emitter.onComplete();
                PCMPlayer.getInstance().unregisterListener();
            }
        });
        // The player runs at a fixed 24000 Hz, the rate this path assumes for PCM decoded from the
        // downloaded mp3 clips.
        PCMPlayer.getInstance().start(24000, 1f, leftVol, rightVol);
        if (Mode.SPEAKER == mode) {
            AudioControl.get().toggleToSpeaker();
        } else {
            AudioControl.get().toggleToDefault();
        }

        try {
            fos = new FileOutputStream(file);

            // In speaker mode, the same length of silence goes into the file as encoded audio and
            // to the player as PCM, so both outputs start with the lead-in.
            if (Mode.SPEAKER == mode) {
                // lead in with silence in speaker mode
                byte[] silentAudio = FileUtil.readSilentAudio(mContext, DEFAULT_HEAD_FILLING_DURATION);
                fos.write(silentAudio);

                byte[] silentPcm = FileUtil.readSilentPcm(mContext, DEFAULT_HEAD_FILLING_DURATION);
                PCMPlayer.getInstance().push(silentPcm);
            }
            for (Future<byte[]> future : tasks) {
                // get blocks until this chunk's download finishes. An empty result, which
                // synthesize returns on any failure, deletes the file, sends ERR_TTS_UNKNOWN and
                // stops reading further chunks.
                final byte[] bytes = future.get();
                if (bytes != null && bytes.length > 0) {
                    fos.write(bytes);

                    byte[] pcm = AudioConverter.mp32pcm(bytes);
                    PCMPlayer.getInstance().push(pcm);
                } else {
                    if (!FileUtils.delete(file)) {
                        log("delete file failed : " + file);
                    }

                    emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_UNKNOWN.extraMsg("unknown"), content, language, getCode()));
                    emitter.onComplete();
                    break;
                }
            }
            // Reached after the loop, including after an aborted chunk, so the player drains
            // whatever PCM was already pushed.
            PCMPlayer.getInstance().complete();
        } catch (Exception e) {
            // Any exception here, including an ExecutionException from get or a write error, is
            // reported as ERR_TTS_CACHE_FILE.
            LogUtils.e(TAG, e);
            log("speakGoogleStreaming error : " + getErrorStr(e));
            emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_CACHE_FILE, content, language, getCode()));
            emitter.onComplete();
        } finally {
            // The file stream is closed on every exit path.
            closeQuietly(fos);
        }
    }

    /**
     * HTTP route. It splits the text and either streams it (more than THRESHOLD_TO_STREAMING
     * chunks on API M or later) or waits for all chunks, writes one mp3 and plays it through
     * MediaPlayerUtils. When no audio at all was collected, it falls back to speakDog.
     */
    public Flowable<TtsResult> speakGoogle(final CredentialProvider credentialProvider,
                                      final String content,
                                      final Language language,
                                      final Gender gender,
                                      final Mode mode,
                                      final float leftVol,
                                      final float rightVol) {

        return Flowable.create((FlowableEmitter<TtsResult> emitter) -> {
            if (!(mTtsCacheDir.exists() && mTtsCacheDir.isDirectory())) {
                if (!mTtsCacheDir.mkdirs()) {
                    log("speakGoogle error = ERR_TTS_CACHE_FILE");
                    emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_CACHE_FILE, content, language, getCode()));
                    emitter.onComplete();
                    return;
                }
            }

            log("speakGoogle preparing");
            emitter.onNext(TtsResult.obtain(30010, content, "", language, getCode()));

            // Splits at punctuation using the two per-language lengths; the list order is the
            // playback order.
            final List<String> contentList = PuncUtil.splitContent(content, maxContentLength(language), splitContentLength(language));

            // Example: on an 8-core device the threshold is 17, so 18 chunks stream, while 17 or
            // fewer take the buffered branch below.
            if (contentList.size() > THRESHOLD_TO_STREAMING && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ENABLE_STREAMING_GOOGLE_TTS) {
                speakGoogleStreaming(emitter, contentList, content, language, gender, mode, leftVol, rightVol);
            } else {
                final List<Future<byte[]>> tasks = new ArrayList<>();

                long startAt = System.currentTimeMillis();
                for (int i = 0; i < contentList.size(); i++) {
                    // Buffered branch downloads at normal priority; the false flag is passed to
                    // AsyncThreadService.
                    tasks.add(synthesize(Language.toTag(language), contentList.get(i), false));
                }

                FileOutputStream fos = null;
                final List<byte[]> bytesList = new ArrayList<>();

                // In speaker mode the silence entry makes bytesList non-empty, so the speakDog
                // fallback below is reached only outside speaker mode.
                if (Mode.SPEAKER == mode) {
                    byte[] silentAudio = FileUtil.readSilentAudio(mContext, DEFAULT_HEAD_FILLING_DURATION);
                    bytesList.add(silentAudio);
                }

                // Futures are awaited in order; failed chunks return empty arrays and are left
                // out, and the remaining clips are joined without them.
                for (Future<byte[]> future : tasks) {
                    byte[] buffer = future.get();
                    if (buffer.length > 0) {
                        bytesList.add(buffer);
                    }
                }

                // Non-empty means at least one clip or the speaker silence is available to write
                // and play.
                if (!bytesList.isEmpty()) {
                    final File file = getTtsCacheFile(content, language, gender, mode, ".mp3");
                    try {
                        fos = new FileOutputStream(file);

                        for (byte[] bytes : bytesList) {
                            fos.write(bytes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        log("speakGoogle error : " + getErrorStr(e));
                        emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_CACHE_FILE, content, language, getCode()));
                        emitter.onComplete();
                        return;
                    } finally {
                        closeQuietly(fos);
                    }

                    // Audio routing is set only after the file is fully written, just before
                    // playback.
                    if (Mode.SPEAKER == mode) {
                        AudioControl.get().toggleToSpeaker();
                    } else {
                        AudioControl.get().toggleToDefault();
                    }

                    // A subscriber that cancelled during download never starts the media player.
                    if (emitter.isCancelled()) {
                        return;
                    }

                    // The random session id ties the shared MediaPlayerUtils callbacks to this
                    // playback; each callback ignores statuses for other sessions.
                    String sessionId = UUID.randomUUID().toString().replaceAll("-", "");
                    MediaPlayerUtils.getInstance(mContext).addOnMediaListener(new OnMediaListener() {
                        @Override
                        public void onPreparing(MediaStatus mediaStatus) {
                        }

                        @Override
                        public void onPlay(MediaStatus mediaStatus) {
                            if (!sessionId.equals(mediaStatus.sessionId)) {
                                return;
                            }

                            log("OnMediaListener onPlay");
                            emitter.onNext(TtsResult.obtain(30020, content, "", language, getCode()));
                        }

                        // A pause of this session counts as the end: it sends 30030 with the file
                        // path, completes, and removes the listener.
                        @Override
                        public void onPause(MediaStatus mediaStatus) {
                            if (!sessionId.equals(mediaStatus.sessionId)) {
                                return;
                            }

                            log("OnMediaListener onPause");
                            emitter.onNext(TtsResult.obtain(30030, content, file.getPath(), language, getCode()));
                            emitter.onComplete();
                            MediaPlayerUtils.getInstance(mContext).removeOnMediaListener(this);
                        }

                        @Override
                        public void onStop(MediaStatus mediaStatus) {
                            if (!sessionId.equals(mediaStatus.sessionId)) {
                                return;
                            }

                            log("OnMediaListener onStop");
                            emitter.onNext(TtsResult.obtain(30030, content, file.getPath(), language, getCode()));
                            emitter.onComplete();
                            MediaPlayerUtils.getInstance(mContext).removeOnMediaListener(this);
                        }

                        @Override
                        public void onCompelete(MediaStatus mediaStatus) {
                            if (!sessionId.equals(mediaStatus.sessionId)) {
                                return;
                            }

                            log("OnMediaListener onCompelete");
                            emitter.onNext(TtsResult.obtain(30030, content, file.getPath(), language, getCode()));
                            emitter.onComplete();
                            MediaPlayerUtils.getInstance(mContext).removeOnMediaListener(this);
                        }

                        // Playback failure deletes the cached file, sends ERR_TTS_UNKNOWN carrying
                        // the player's extra text, and removes the listener.
                        @Override
                        public void onError(MediaStatus mediaStatus, final String extra) {
                            if (!sessionId.equals(mediaStatus.sessionId)) {
                                return;
                            }

                            log("OnMediaListener onError : " + extra);
                            if (!FileUtils.delete(file)) {
                                log("delete file failed : " + file);
                            }

                            emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_UNKNOWN.extraMsg(extra), content, language, getCode()));
                            emitter.onComplete();
                            MediaPlayerUtils.getInstance(mContext).removeOnMediaListener(this);
                        }

                        @Override
                        public void onSeek(MediaStatus mediaStatus) {
                        }
                    });

                    // Starts playing the cache file under this session id; the listener above
                    // turns its callbacks into results.
                    MediaPlayerUtils.getInstance(mContext).play(sessionId, file.getPath(), leftVol, rightVol, null);

                } else {
                    // Fallback when nothing was collected: speakDog's results are forwarded, and
                    // setDisposable makes cancelling this Flowable cancel the inner one too.
                    emitter.setDisposable(speakDog(credentialProvider, content, language, gender, mode, leftVol, rightVol)
                            .subscribe(emitter::onNext, emitter::onError, emitter::onComplete));
                }
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).doOnCancel(() -> {
            // On cancel, both players are stopped, since either may be active depending on the
            // branch taken.
            MediaPlayerUtils.getInstance(mContext).stop();
            PCMPlayer.getInstance().stop();
        });
    }

    /**
     * Entry point. The base class gets the first chance, and a non-null Flowable from it is
     * returned unchanged. Otherwise the HTTP route is chosen only when reachable, not marked timed
     * out and supported for the language and gender; every other case uses gRPC.
     */
    @Override
    public Flowable<TtsResult> startTts(final CredentialProvider credentialProvider,
                                   final String content,
                                   final Language language,
                                   final Gender gender,
                                   final Mode mode,
                                   final float leftVol,
                                   final float rightVol) {
        Flowable<TtsResult> flowable = super.startTts(credentialProvider, content, language, gender, mode, leftVol, rightVol);
        if (flowable != null) {
            return flowable;
        }

        if (NetworkState.from(mContext).isGoogleAvailable()
                && !mGoogleTimeout && GoogleTtsConfig.isSupported(language, gender)) {
            return speakGoogle(credentialProvider, content, language, gender, mode, leftVol, rightVol);
        } else {
            return speakDog(credentialProvider, content, language, gender, mode, leftVol, rightVol);
        }
    }

    /**
     * Downloads one chunk's audio on AsyncThreadService, passing highPriority through. The future
     * yields the response body when the status is successful and Content-Type starts with "audio",
     * and an empty array in every other case. Network timeout, access and unknown-host failures
     * also set mGoogleTimeout, so later startTts calls skip the HTTP route.
     */
    private Future<byte[]> synthesize(final String tl, final String q, final boolean highPriority) {
        return AsyncThreadService.submit(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                long startAt = System.currentTimeMillis();

                Response response = null;
                try {
                    // Each chunk is requested on its own, so total and idx are always 1 and 0.
                    StringBuilder url = new StringBuilder(HK).append("&total=1&idx=0");
                    url.append("&textlen=");
                    // textlen is the Java string length in UTF-16 units, counted before URL
                    // encoding.
                    url.append(q.length());

                    // Text is UTF-8 URL-encoded; tl, the language tag, is appended as given.
                    String utf8 = URLEncoder.encode(q, "utf-8");
                    url.append("&q=").append(utf8).append("&tl=").append(tl);

                    Request request = new Request.Builder()
                            .url(url.toString())
                            .get()
                            .build();

                    response = HTTP_CLIENT.newCall(request).execute();
                    if (response != null) {
                        String mime = response.headers().get(CONTENT_TYPE);
                        // A missing Content-Type becomes an empty string, so the audio check fails
                        // and no null case remains.
                        if (mime == null) {
                            mime = "";
                        }

                        mime = mime.toLowerCase();
                        if (response.isSuccessful() && mime.startsWith("audio")) {
                            return response.body().bytes();
                        } else {
                            // A non-audio or unsuccessful response has its body logged and falls
                            // through to the empty result.
                            LogUtils.e(TAG, "HTTP CODE: " + response.code() + ", ERROR MSG: " +
                                    new String(response.body().bytes()));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "synthesize", e);
                    EngError error = EngError.fromException(e, EngError.ERR_TTS_UNKNOWN.extraMsg(e.getMessage()));
                    // Only these three network errors disable the route; other failures just yield
                    // an empty chunk.
                    if (error == EngError.ERR_NETWORK_TIMEOUT
                            || error == EngError.ERR_NETWORK_ACCESS
                            || error == EngError.ERR_NETWORK_UNKNOWN_HOST) {
                        mGoogleTimeout = true;
                    }
                } finally {
                    // The response is closed on every path, including after its body was read.
                    closeQuietly(response);
                }

                return new byte[0];
            }
        }, highPriority);
    }
}
