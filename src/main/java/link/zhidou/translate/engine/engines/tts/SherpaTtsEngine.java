/*
 * Speaks text offline with sherpa-onnx VITS models for the languages in a static table, and caches
 * the synthesized audio as a WAV file. startTts first defers to the base class, which plays an
 * existing cache file or rejects an unsupported language. Otherwise it preloads the model through
 * createOrGet, streams the generated float samples into the shared PCMPlayer, and writes the full
 * clip to the cache once generation returns. Loaded models live in a static two-entry LRU cache
 * shared by all instances. A class-wide count of active streams evicts every model when the last
 * stream finishes.
 */
package link.zhidou.translate.engine.engines.tts;

import android.content.Context;
import android.media.AudioFormat;
import android.util.LruCache;

import com.k2fsa.sherpa.onnx.Callback;
import com.k2fsa.sherpa.onnx.GeneratedAudio;
import com.k2fsa.sherpa.onnx.OfflineTts;
import com.k2fsa.sherpa.onnx.OfflineTtsConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.OfflineManager;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.engines.PCMPlayer;
import link.zhidou.translate.engine.record.WavHeader;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.sco.AudioControl;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.schedulers.Schedulers;

public class SherpaTtsEngine extends TtsEngine {
    static final String TAG = "SherpaTtsEngine";
    /**
     * Absolute path of the stts folder under the offline resource directory; each model's
     * subfolder from SherpaTtsConfigBean is resolved against it.
     */
    private final String MODEL_BASE_DIR;
    /**
     * Holds at most two loaded models across all engine instances. Adding a third language evicts
     * the least recently used one, and entryRemoved releases its native model; it also runs for
     * every entry on evictAll from release(). A release failure is only logged, so eviction
     * continues.
     */
    private final static LruCache<Language, OfflineTts> mLruCache = new LruCache<Language, OfflineTts>(2) {
        @Override
        public void entryRemoved(boolean evicted, Language key, OfflineTts oldValue, OfflineTts newValue) {
            if (oldValue != null) {
                try {
                    oldValue.release();
                } catch (Throwable throwable) {
                    LogUtils.e(TAG, "release", throwable);
                }
            }
        }
    };

    /**
     * Maps a language name to its model folder and file. Only languages listed here can be
     * synthesized; for any other language configFromLanguage returns null.
     */
    private static final Map<String, SherpaTtsConfigBean> allConfig = new HashMap<>();

    /**
     * Counts subscribed startTts streams; it is only changed under the class lock in doOnSubscribe
     * and doFinally.
     */
    private static int mActiveStreams = 0;

    static {
        allConfig.put(Language.id_ID.name(), new SherpaTtsConfigBean("vits-piper-id_ID-news_tts-medium", "id_ID-news_tts-medium.onnx"));
        allConfig.put(Language.it_IT.name(), new SherpaTtsConfigBean("vits-piper-it_IT-paola-medium", "it_IT-paola-medium.onnx"));
    }

    /**
     * Describes where a model lives: modelChildDir under MODEL_BASE_DIR, the .onnx file name
     * inside it, and dataDir, which defaults to espeak-ng-data.
     */
    public static class SherpaTtsConfigBean {
        public String modelChildDir;
        public String modelName;
        public String dataDir = "espeak-ng-data";

        public SherpaTtsConfigBean(String modelChildDir, String modelName) {
            this.modelChildDir = modelChildDir;
            this.modelName = modelName;
        }
    }

    public SherpaTtsEngine(Context context, EngineConfig config) {
        super(context, config);
        MODEL_BASE_DIR = new File(OfflineManager.from(context).getIflytekOfflineResourceDir(), "stts").getAbsolutePath();
        LogUtils.d(TAG, "Sherpa Res dir: " + MODEL_BASE_DIR);
    }

    /**
     * Builds the sherpa-onnx config for a language, or returns null when the language is null or
     * has no table entry; createOrGet treats null as unsupported.
     */
    private OfflineTtsConfig configFromLanguage(Language lang) {
        if (lang != null && allConfig.containsKey(lang.toString())) {
            SherpaTtsConfigBean bean = allConfig.get(lang.toString());
            if (bean != null) {
                return OfflineTts.getOfflineTtsConfig(new File(MODEL_BASE_DIR, bean.modelChildDir).getAbsolutePath(), bean.modelName,
                        null, null, null, "", bean.dataDir, "",
                        "", "", 8);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the cached model for a language, or loads and caches it. The method is synchronized
     * on this engine, so one instance never loads the same model twice at once. Returns null for
     * an unsupported language, which preload reports as ERR_TTS_NOT_SUPPORT.
     */
    public synchronized OfflineTts createOrGet(Language lang) {
        OfflineTts tts = mLruCache.get(lang);
        if (tts == null) {
            OfflineTtsConfig config = configFromLanguage(lang);
            if (config != null) {
                tts = new OfflineTts(null, config);
                mLruCache.put(lang, tts);
            } else {
                return null;
            }
        }
        return tts;
    }

    @Override
    public String getCode() {
        return "C9";
    }

    @Override
    public Single<EngError> preload(Language... languages) {
        return Single.create(emitter -> {
            long start = System.currentTimeMillis();
            for (Language language : languages) {
                OfflineTts result = createOrGet(language);
                if (result == null) {
                    emitter.onSuccess(EngError.ERR_TTS_NOT_SUPPORT);
                    return;
                }
            }
            emitter.onSuccess(EngError.ERR_NONE);
            LogUtils.d(TAG, "preload costs " + (System.currentTimeMillis() - start) + " ms");
        });
    }

    @Override
    public Single<Boolean> release() {
        return Single.create(emitter -> {
            mLruCache.evictAll();
            emitter.onSuccess(true);
        });
    }

    @Override
    public Flowable<TtsResult> startTts(CredentialProvider credentials, String content, Language language, Gender gender, Mode mode, float leftVolumePercent, float rightVolumePercent) {
        Flowable<TtsResult> result = super.startTts(credentials, content, language, gender, mode, leftVolumePercent, rightVolumePercent);
        if (result != null) return result;
        AtomicBoolean stopStateReceived = new AtomicBoolean(true);
        return preload(language).toFlowable().flatMap(ttsResult -> {
            if (ttsResult != EngError.ERR_NONE) {
                return Flowable.just(TtsResult.obtain(ttsResult, content, language, getCode()));
            }
            return Flowable.<TtsResult>create(emitter -> {
                long start = System.currentTimeMillis();
                File ttsCacheFile = getTtsCacheFile(content, language, gender, mode, ".wav");
                File parentFile = ttsCacheFile.getParentFile();
                // Proceeds only if the cache folder has no parent, already exists or could be
                // made; otherwise it emits the error step and completes without synthesizing.
                if (parentFile == null || parentFile.exists() || parentFile.mkdirs()) {
                    // preparing
                    emitter.onNext(TtsResult.obtain(30010, content, ttsCacheFile.getAbsolutePath(), language, getCode()));
                    // create tts
                    OfflineTts tts = createOrGet(language);
                    LogUtils.d(TAG, "Init costs " + (System.currentTimeMillis() - start) + " ms");
                    // If the subscriber cancelled during model loading, the emitter returns
                    // without emitting anything further.
                    if (!emitter.isCancelled()) {
                        if (Mode.SPEAKER == mode) {
                            AudioControl.get().toggleToSpeaker();
                        } else {
                            AudioControl.get().toggleToDefault();
                        }
                        // This listener on the shared player drives the rest of the stream:
                        // onStart emits the start step, onCompleted emits the stop step and
                        // completes, and onError deletes the cache file and emits the error step.
                        // Both terminal callbacks unregister it.
                        PCMPlayer.getInstance().registerListener(new PCMPlayer.PlayListener() {
                            @Override
                            public void onStart() {
                                LogUtils.d(TAG, "play start.");
                                // start
                                emitter.onNext(TtsResult.obtain(30020, content,
                                        "", language, getCode()));
                            }

                            @Override
                            public void onCompleted() {
                                // stop
                                emitter.onNext(TtsResult.obtain(30030, content, ttsCacheFile.getAbsolutePath(), language, getCode()));
                                emitter.onComplete();
                                PCMPlayer.getInstance().unregisterListener();
                            }

                            @Override
                            public void onError() {
                                if (!FileUtils.delete(ttsCacheFile)) {
                                    LogUtils.d(TAG, "delete file failed : " + ttsCacheFile);
                                }
                                // error
                                emitter.onNext(TtsResult.obtain(30040, content, ttsCacheFile.getAbsolutePath(), language, getCode()));
                                emitter.onComplete();
                                PCMPlayer.getInstance().unregisterListener();
                                FileUtils.delete(ttsCacheFile);
                            }
                        });
                        // True only in speaker mode, so the callback pushes the leading silence
                        // exactly once, before the first generated chunk.
                        AtomicBoolean firstSamplesArrived = new AtomicBoolean(mode == Mode.SPEAKER);
                        // One second of samples equals the sample rate. For a 22050 Hz model,
                        // speaker mode adds 66150 silent samples, which is 264600 bytes as 4-byte
                        // floats.
                        int numSpeakingSamples = tts.sampleRate();
                        // three seconds of leading silence in speaker mode
                        int addSilenceSamples = Mode.SPEAKER == mode ? numSpeakingSamples * 3 : 0;
                        // generate
                        Callback callback = (float[] floats) -> {
                            // After cancellation the callback returns 0 and pushes nothing more to
                            // the player; otherwise it pushes the chunk and returns 1.
                            if (emitter.isCancelled()) {
                                return 0;
                            }
                            if (firstSamplesArrived.compareAndSet(true, false)) {
                                PCMPlayer.getInstance().push(new float[addSilenceSamples]);
                            }
                            PCMPlayer.getInstance().push(floats);
                            return 1;
                        };
                        start = System.currentTimeMillis();
                        if (!emitter.isCancelled()) {
                            // The player starts in float PCM at the model's rate before
                            // generation, so pushed chunks play while the rest of the text is
                            // still being generated. The WAV file is written only after
                            // generateWithCallback returns.
                            PCMPlayer.getInstance().start(tts.sampleRate(), AudioFormat.ENCODING_PCM_FLOAT, 1.0f, leftVolumePercent, rightVolumePercent);
                            GeneratedAudio audio = tts.generateWithCallback(content, 0, 0.6f, callback);
                            LogUtils.d(TAG, "generateWithCallback costs " + (System.currentTimeMillis() - start) + " ms");
                            // complete() lets the player finish what it has buffered, and its
                            // onCompleted then ends this stream. It is skipped on cancellation,
                            // because doOnCancel has already stopped the player.
                            if (audio.getSamples().length > 0) {
                                if (!emitter.isCancelled()) {
                                    PCMPlayer.getInstance().complete();
                                }
                                float[] samples = audio.getSamples();
                                // Uses four bytes per float sample, little-endian as WAV expects.
                                // The byte order is set before asFloatBuffer because that view
                                // takes the buffer's order when it is created.
                                ByteBuffer buffer = ByteBuffer.allocate(samples.length * 4);
                                buffer.order(ByteOrder.LITTLE_ENDIAN);
                                buffer.asFloatBuffer().put(samples);
                                FileOutputStream fos = new FileOutputStream(ttsCacheFile);
                                // The data length counts the silence bytes plus the sample bytes,
                                // so a cached speaker-mode replay has the same three-second
                                // lead-in. The silence is written as zero bytes, which read back
                                // as 0.0f floats.
                                fos.write(WavHeader.generate(addSilenceSamples * 4L + buffer.capacity(), numSpeakingSamples, 1, 4, 3));
                                if (addSilenceSamples > 0) {
                                    fos.write(new byte[addSilenceSamples * 4]);
                                }
                                fos.write(buffer.array());
                                fos.close();
                            } else {
                                // Generation produced no samples: emit the error step, stop the
                                // player and delete the cache file.
                                emitter.onNext(TtsResult.obtain(30040, content, ttsCacheFile.getAbsolutePath(), language, getCode()));
                                emitter.onComplete();
                                PCMPlayer.getInstance().stop();
                                FileUtils.delete(ttsCacheFile);
                            }
                        }
                    } else {
                        return;
                    }
                } else {
                    emitter.onNext(TtsResult.obtain(30040, content, ttsCacheFile.getAbsolutePath(), language, getCode()));
                    emitter.onComplete();
                }
            }, BackpressureStrategy.BUFFER);
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(s -> {
                    // Counts this stream so doFinally can tell when none remain.
                    synchronized (SherpaTtsEngine.class) {
                        mActiveStreams++;
                    }
                })
                .doOnCancel(() -> PCMPlayer.getInstance().stop())
                .doFinally(() -> {
                    synchronized (SherpaTtsEngine.class) {
                        // When the last active stream ends, whether by completion, error or
                        // cancellation, all models are evicted to free their memory.
                        if (--mActiveStreams == 0) {
                            release().toFlowable().subscribe();
                        }
                    }
                });
    }
}
