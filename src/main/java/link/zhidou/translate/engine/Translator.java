/*
 * Runs speech, text and image translation jobs by chaining engines chosen by PolicyManager into
 * RxJava pipelines. Speech-to-text output feeds translation, translation feeds text-to-speech, and
 * recognised OCR lines feed translation one line at a time. Each private publisher helper picks an
 * engine, keeps it in a running-engine field, moves results to the Android main thread, reports
 * each result to an OnTranslateCallback and logs failures through DataManager. Most public start
 * methods first call stopAll, then store their callback as mCurrentCallback and add their
 * subscription to mDisposables, so a later stopAll can cancel the job and report ERR_STOP_ALL.
 * Separately, boot authenticates the device and loads the policy config, and caches success in
 * mIsReady until reset is called.
 */
package link.zhidou.translate.engine;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import link.zhidou.appdata.DataManager;
import link.zhidou.translate.engine.engines.BaseResult;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.engines.ocr.OcrEngine;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttEngine;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransEngine;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsEngine;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdlibrary.player.MediaPlayerUtils;

import org.reactivestreams.Publisher;

/**
 * Holds one set of running-engine fields and one current callback, so it tracks only one job at a
 * time. Starting a new job with stopAll cancels the previous one.
 */
public class Translator extends BaseTranslator {

    /**
     * Callback of the most recently started job. stopAll sends it ERR_STOP_ALL once and clears it.
     * Each pipeline clears it when it completes or fails, so a finished job is not later told that
     * it was stopped.
     */
    private OnTranslateCallback mCurrentCallback;
    /**
     * These four engines are set by the publisher helpers and set to null by stopAll. The stop
     * methods test them to see which kind of work has been started since the last stopAll.
     */
    private TransEngine mRunningTransEngine;
    private TtsEngine mRunningTtsEngine;
    private SttEngine mRunningSttEngine;
    private OcrEngine mRunningOcrEngine;
    /**
     * Set from boot's final result and cleared by reset. While it is true, boot returns ERR_NONE
     * at once without authenticating again.
     */
    private boolean mIsReady = false;
    /**
     * Created by the first call to from. That call's context is the one kept for the life of the
     * instance.
     */
    private static Translator mInstance;

    /**
     * Subscriptions of started jobs. Entries are removed only in stopAll, which disposes each live
     * one and then empties the list, so finished jobs stay here until the next stopAll.
     */
    private final List<Disposable> mDisposables = new ArrayList<>();

    /**
     * Lets only one background boot run at a time. It is set through compareAndSet in bootQuietly
     * and cleared when that boot reports back.
     */
    private final AtomicBoolean isBootingQuietly = new AtomicBoolean(false);

    private Translator(Context context) {
        super(context);
    }

    /**
     * Once an instance exists, later calls ignore their context argument and return the first
     * instance.
     */
    public static Translator from(Context context) {
        if (mInstance == null) {
            mInstance = new Translator(context);
        }
        return mInstance;
    }

    /**
     * Builds the OCR stage. The engine is chosen by source language and the offline flag, and each
     * result is reported to the callback with only the ocrResult argument filled. The mapped
     * result is then emitted downstream so startOcrAndTrans can translate its lines.
     */
    private Flowable<OcrResult> ocrPublisher(CredentialProvider provider,
                                             Language langOrig,
                                             Language langTrans,
                                             File imageFile,
                                             boolean isOffline,
                                             boolean showError,
                                             OnTranslateCallback callback) {
        // PolicyManager can return null here. That case is handled just below, before any engine
        // method is called.
        mRunningOcrEngine = PolicyManager.from(mContext).getOcrEngine(langOrig, isOffline);
        if (mRunningOcrEngine == null) {
            // With no engine, a ready-made ERR_OCR_UNKNOWN result is built and reported straight
            // away on the calling thread. It is then emitted as a one-item stream, so callers
            // still get one value instead of an error.
            OcrResult ocrResult = OcrResult.obtain(EngError.ERR_OCR_UNKNOWN, imageFile, langOrig, langTrans, "D6");
            if (callback != null) {
                callback.onTranslateStatus(ocrResult.error, ocrResult.step, null, null, null, ocrResult);
            }
            return Flowable.just(ocrResult);
        }
        // observeOn moves the map onto the main thread, so the error log and the callback below
        // run there and in emission order.
        return mRunningOcrEngine.startOcr(provider, langOrig, langTrans, imageFile, showError).observeOn(AndroidSchedulers.mainThread()).map(ocrResult -> {
                    // Only step 40040 results are logged as errors. They are logged only while the
                    // network is connected and a provider was given.
                    if (ocrResult.step == 40040
                            && NetworkState.from(mContext).isConnected() && provider != null) {
                        DataManager.from(mContext).simpleErrorLog(ocrResult.engineCode, ocrResult.error.getExtraMsg());
                    }
                    if (callback != null) {
                        callback.onTranslateStatus(ocrResult.error, ocrResult.step, null, null, null, ocrResult);
                    }
                    return ocrResult;
                }
        );

    }

    /**
     * Subscribes to a single-stage publisher such as TTS or STT. Each result has already been
     * reported to the callback inside the publisher's own map, so here it is only recycled. Stream
     * errors become an EngError built by fromException with ERR_UNKNOWN as the default, reported
     * with step 0 and no result objects. Both error and completion clear mCurrentCallback, and the
     * subscription is kept for stopAll.
     */
    private <T extends BaseResult> void processEnginePublisher(Flowable<T> publisher, OnTranslateCallback callback) {
        Disposable disposable;
        disposable = publisher.observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
            r.recycle();
        }, e -> {
            log(getErrorStr(e));
            mCurrentCallback = null;
            if (callback != null) {
                callback.onTranslateStatus(EngError.fromException(e, EngError.ERR_UNKNOWN), 0, null, null, null, null);
            }
        }, () -> {
            mCurrentCallback = null;
        });
        mDisposables.add(disposable);
    }

    /**
     * Wraps one language in a one-element array. With one element, the full overload picks a
     * per-language engine rather than the auto-detect engine.
     */
    private Flowable<SttResult> sttPublisher(CredentialProvider provider, Language autoLanguage, boolean isRealtime, File recordFile, OnTranslateCallback callback, SttEngine.Mode mode) {
        return sttPublisher(provider, new Language[]{autoLanguage}, isRealtime, recordFile, callback, mode);
    }

    private Flowable<SttResult> sttPublisher(CredentialProvider provider, Language[] langAuto, boolean isRealtime, File recordFile, OnTranslateCallback callback, SttEngine.Mode mode) {
        return sttPublisher(provider, langAuto, isRealtime, recordFile, callback, mode, false);
    }

    /**
     * Passes a null MediaProjection. Its two booleans go to the full overload's isOffline and
     * isRealtime slots in the order given. So the one named isRealtime here picks offline engines,
     * and realtimeSocketOrToken chooses realtime transcription over a plain startStt.
     */
    private Flowable<SttResult> sttPublisher(CredentialProvider provider,
                                             Language[] langAuto,
                                             boolean isRealtime,
                                             File recordFile,
                                             OnTranslateCallback callback,
                                             SttEngine.Mode mode,
                                             boolean realtimeSocketOrToken) {
        return sttPublisher(provider, langAuto, isRealtime, recordFile, callback, mode, realtimeSocketOrToken, null);
    }

    /**
     * Builds the recording STT stage used by the single-language startRecordAndTrans. The scene
     * code takes part in engine choice, and the engine's startRecordStt produces the stream. Each
     * result is reported to the callback with the sttResult argument filled.
     */
    private Flowable<SttResult> sttRecordPublisher(CredentialProvider provider,
                                                   Language langOrig,
                                                   String sceneCode,
                                                   boolean isOffline,
                                                   File recordFile,
                                                   OnTranslateCallback callback) {
        mRunningSttEngine = PolicyManager.from(mContext).getSttEngine(langOrig, isOffline, sceneCode);
        return mRunningSttEngine.startRecordStt(provider, langOrig, recordFile).observeOn(AndroidSchedulers.mainThread()).map(
                r -> {
                    // Only step 10080 results are logged as errors, and only while online with a
                    // non-null provider.
                    if (r.step == 10080
                            && NetworkState.from(mContext).isConnected() && provider != null) {
                        DataManager.from(mContext).simpleErrorLog(r.engineCode, r.error.getExtraMsg());
                    }
                    if (callback != null) {
                        callback.onTranslateStatus(r.error, r.step, r, null, null, null);
                    }
                    return r;
                }
        );
    }

    /**
     * Full STT stage. It picks a per-language engine or the auto-detect engine, starts either
     * realtime transcription or plain recognition, and reports each result on the main thread. The
     * MediaProjection is passed only to realtime transcription.
     */
    private Flowable<SttResult> sttPublisher(CredentialProvider provider,
                                             Language[] langAuto,
                                             boolean isOffline,
                                             File recordFile,
                                             OnTranslateCallback callback,
                                             SttEngine.Mode mode,
                                             boolean isRealtime,
                                             MediaProjection mp) {
        // langAuto[0] is read whenever there is one language or isOffline is true, so the array
        // must not be empty then. For example, {en} or any array with isOffline true uses
        // getSttEngine(en or langAuto[0], isOffline), while {en, zh} online uses getSttAutoEngine.
        SttEngine engine = langAuto.length == 1 || isOffline
                ? PolicyManager.from(mContext).getSttEngine(langAuto[0], isOffline)
                : PolicyManager.from(mContext).getSttAutoEngine();
        mRunningSttEngine = engine;
        Flowable<SttResult> flowable = isRealtime
                ? engine.startRealtimeTranscribe(provider, langAuto, recordFile, mode, mp)
                : engine.startStt(provider, langAuto, recordFile, mode);
        return flowable.observeOn(AndroidSchedulers.mainThread()).map(
                r -> {
                    // Unlike the other stages, this error log does not check the provider. It runs
                    // before the empty-result rewrite below, so results rewritten to 10080 are not
                    // logged as errors.
                    if (r.step == 10080
                            && NetworkState.from(mContext).isConnected()) {
                        DataManager.from(mContext).simpleErrorLog(r.engineCode, r.error.getExtraMsg());
                    }
                    // 非实时识别且结果为空时按 10080 上报
                    if (!isRealtime && r.step == 10070 && TextUtils.isEmpty(r.result)) {
                        // Clearing the error lets the callback see step 10080 with ERR_NONE.
                        // startVoiceTranslate only passes step 10070 on, so empty recognition
                        // stops there and is never translated.
                        r.step = 10080;
                        r.error = EngError.ERR_NONE;
                    }
                    if (callback != null) {
                        callback.onTranslateStatus(r.error, r.step, r, null, null, null);
                    }
                    return r;
                }
        );
    }

    /**
     * Shortest overload; it always passes true for showError.
     */
    private Flowable<TransResult> transPublisher(CredentialProvider provider, Language langOrig, Language langTrans, boolean isOffline, String transSource, OnTranslateCallback callback) {
        return transPublisher(provider, langOrig, langTrans, isOffline, transSource, callback, true);
    }

    private Flowable<TransResult> transPublisher(CredentialProvider provider, Language langOrig, Language langTrans, boolean isOffline, String transSource, OnTranslateCallback callback, boolean showError) {
        // Tags results with an empty-string key when the caller gives no extraData.
        return transPublisher(provider, langOrig, langTrans, isOffline, transSource, callback, true, "");
    }

    /**
     * Full translation stage. The engine is chosen by target language and the offline flag. Each
     * result gets extraData as its key, so the callback can match a result to the request that
     * caused it.
     */
    private Flowable<TransResult> transPublisher(CredentialProvider provider, Language langOrig, Language langTrans, boolean isOffline, String transSource, OnTranslateCallback callback, boolean showError, Object extraData) {
        mRunningTransEngine = PolicyManager.from(mContext).getTransEngine(langTrans, isOffline);
        return mRunningTransEngine.translate(provider, langOrig, langTrans, transSource).observeOn(AndroidSchedulers.mainThread()).map(
                r -> {
                    r.key = extraData;
                    // Error logging of step 20030 depends on showError, on the network being
                    // connected and on a non-null provider.
                    if (showError && r.step == 20030
                            && NetworkState.from(mContext).isConnected() && provider != null) {
                        DataManager.from(mContext).simpleErrorLog(r.engineCode, r.error.getExtraMsg());
                    }
                    if (callback != null) {
                        callback.onTranslateStatus(r.error, r.step, null, r, null, null);
                    }
                    return r;
                }
        );
    }

    /**
     * Builds the TTS stage. The engine is chosen by language and the offline flag, and each result
     * is reported with the ttsResult argument filled.
     */
    private Flowable<TtsResult> ttsPublisher(CredentialProvider provider, Language lang, boolean isOffline, String transSource, OnTranslateCallback callback) {
        mRunningTtsEngine = PolicyManager.from(mContext).getTtsEngine(lang, isOffline);
        if (mRunningTtsEngine == null) {
            // With no engine for the language, an ERR_TTS_NOT_SUPPORT result is reported at once
            // on the calling thread. It is emitted as a single item, so a chain feeding into TTS
            // still completes normally.
            TtsResult ttsResult = TtsResult.obtain(EngError.ERR_TTS_NOT_SUPPORT, transSource, lang, "C8");
            if (callback != null) {
                callback.onTranslateStatus(ttsResult.error, ttsResult.step, null, null, ttsResult, null);
            }
            return Flowable.just(ttsResult);
        }
        return mRunningTtsEngine.startTts(provider, transSource, lang).observeOn(AndroidSchedulers.mainThread()).map(
                r -> {
                    // Step 30040 results are logged as errors only while online with a non-null
                    // provider.
                    if (r.step == 30040
                            && NetworkState.from(mContext).isConnected() && provider != null) {
                        DataManager.from(mContext).simpleErrorLog(r.engineCode, r.error.getExtraMsg());
                    }
                    if (callback != null) {
                        callback.onTranslateStatus(r.error, r.step, null, null, r, null);
                    }
                    return r;
                }
        );
    }

    /**
     * Authenticates the device, then loads the policy config only if authentication passed. The
     * outcome is folded into one EngError. Because of onErrorResumeNext, exceptions also arrive as
     * onSuccess values, so subscribers should read the EngError rather than rely on onError.
     */
    public Single<EngError> boot() {
        log("boot start mIsReady=" + mIsReady);
        if (mIsReady) {
            return Single.just(EngError.ERR_NONE);
        }
        // The auth result is mapped on the io scheduler. A false result becomes
        // ERR_DEVICE_ILLEGAL, which then skips initConfig in the next step.
        return DataManager.from(mContext).auth().observeOn(Schedulers.io()).map(
                success -> {
                    log("boot auth auth " + (success ? "Success" : "Fail"));
                    return success ? EngError.ERR_NONE : EngError.ERR_DEVICE_ILLEGAL;
                }
        ).flatMap(
                error -> {
                    if (error != EngError.ERR_NONE) {
                        return Single.just(error);
                    }
                    // initConfig's EngError becomes the boot result as it is. The flatMap after it
                    // passes any error through and otherwise yields ERR_NONE.
                    return PolicyManager.from(mContext).initConfig();
                }
        ).flatMap(
                error -> {
                    if (error != EngError.ERR_NONE) {
                        return Single.just(error);
                    }
                    return Single.just(EngError.ERR_NONE);
                }
        ).onErrorResumeNext(
                error -> {
                    log("boot error : " + getErrorStr(error));
                    // A thrown error while offline is reported as ERR_NETWORK_ACCESS whatever the
                    // exception was. Otherwise fromException maps it, with ERR_INITIALIZE as the
                    // default.
                    if (!NetworkState.from(mContext).isConnected()) {
                        return Single.just(EngError.ERR_NETWORK_ACCESS);
                    }
                    return Single.just(EngError.fromException(error, EngError.ERR_INITIALIZE));
                }
        ).doOnSuccess(
                e -> {
                    // Any result other than ERR_NONE sets mIsReady to false, so the next boot
                    // tries the whole chain again.
                    mIsReady = (e == EngError.ERR_NONE);
                }
        );
    }

    /**
     * Same as bootQuietly(false).
     */
    public void bootQuietly() {
        bootQuietly(false);
    }

    /**
     * 在后台启动引擎并忽略结果，已在启动中时直接返回
     */
    public void bootQuietly(boolean isWithVoiceInt) {
        // compareAndSet makes a second call return at once while a quiet boot is still running.
        // Without it, overlapping calls would each start their own auth and config load.
        if (!isBootingQuietly.compareAndSet(false, true)) {
            return;
        }
        // The boot result is ignored. The guard flag is released in both onSuccess and onError, so
        // a later bootQuietly can run again whatever the outcome.
        boot().subscribe(new SingleObserver<EngError>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull EngError engError) {
                isBootingQuietly.set(false);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                isBootingQuietly.set(false);
            }
        });
    }

    public boolean isReady() {
        return mIsReady;
    }

    /**
     * Only the cached flag is cleared. Running jobs are not stopped, and the next boot
     * authenticates again.
     */
    public void reset() {
        mIsReady = false;
    }

    /**
     * Translates text with an empty-string extraData key, then speaks the result.
     */
    public void startTrans(CredentialProvider provider,
                           Language langOrig,
                           Language langDst,
                           boolean isOffline,
                           boolean showError,
                           String transSource,
                           OnTranslateCallback callback) {
        startTrans(provider, "", langOrig, langDst, isOffline, showError, transSource, callback);
    }

    public void startTrans(CredentialProvider provider,
                           Object extraData,
                           Language langOrig,
                           Language langDst,
                           boolean isOffline,
                           boolean showError,
                           String transSource,
                           OnTranslateCallback callback) {
        // stopAll runs before mCurrentCallback is replaced, so the previous job's callback, not
        // this one, receives ERR_STOP_ALL.
        stopAll();
        mCurrentCallback = callback;
        // Holds the translation engine code, which is written inside the filter lambda and read by
        // the success log.
        AtomicReference<String> transEngCode = new AtomicReference<>("");
        Disposable disposable = transPublisher(provider, langOrig, langDst, isOffline, transSource, callback, true, extraData)
                .filter(transResult -> {
                    // A step 20020 result triggers the success log, but only while online with a
                    // provider. This happens whether or not showError is set.
                    boolean isTransSuccess = transResult.step == 20020;
                    if (isTransSuccess) {
                        transEngCode.set(transResult.engineCode);
                        if (NetworkState.from(mContext).isConnected() && provider != null) {
                            DataManager.from(mContext).simpleSuccessLog(
                                    langOrig.name(), langDst.name(),
                                    "", transEngCode.get(), "");
                        }
                    }
                    // Only successful translations with showError true go on to TTS. With
                    // showError false, the callback still got the translation from transPublisher,
                    // but nothing is spoken. Dropped results are recycled here because nothing
                    // downstream will see them.
                    boolean isPass = showError && isTransSuccess;
                    if (!isPass) {
                        transResult.recycle();
                    }
                    return isPass;
                })
                .concatMap(
                        transResult -> {
                            // Speaks in langDst through the TTS stage. The translation's text is
                            // read before recycle, which is why the flowable is built first.
                            Flowable<TtsResult> flowable = ttsPublisher(provider, langDst, isOffline, transResult.result, callback);
                            transResult.recycle();
                            return flowable;
                        }
                )
                .observeOn(AndroidSchedulers.mainThread()).subscribe(ttsResult -> {
                            ttsResult.recycle();
                        }, e -> {
                            log(getErrorStr(e));
                            mCurrentCallback = null;
                            if (callback != null) {
                                callback.onTranslateStatus(EngError.fromException(e, EngError.ERR_UNKNOWN), 0, null, null, null, null);
                            }
                        }
                        , () -> {
                            mCurrentCallback = null;
                        });
        mDisposables.add(disposable);
    }

    public void startTts(CredentialProvider provider, Language lang, boolean isOffline, String ttsSource, OnTranslateCallback callback) {
        startTts(provider, lang, isOffline, ttsSource, callback, true);
    }

    /**
     * With stopAll false, running jobs keep going, but mCurrentCallback is still replaced. A later
     * stopAll then notifies only this callback.
     */
    public void startTts(CredentialProvider provider, Language lang,
                         boolean isOffline, String ttsSource,
                         OnTranslateCallback callback,
                         boolean stopAll) {
        if (stopAll) {
            stopAll();
        }
        mCurrentCallback = callback;
        processEnginePublisher(ttsPublisher(provider, lang, isOffline, ttsSource, callback), callback);
    }

    /**
     * Does not stop running jobs and sets mCurrentCallback to null. A job that is still running
     * will then not get ERR_STOP_ALL from the next stopAll. Results are reported to no callback.
     */
    public void startTts(CredentialProvider provider,
                         Language lang,
                         boolean isOffline,
                         String ttsSource) {
        mCurrentCallback = null;
        processEnginePublisher(ttsPublisher(provider, lang, isOffline, ttsSource, null), null);
    }

    /**
     * Recognition only, in HUMAN_CONTROL mode. isRealtime goes through the single-language
     * sttPublisher chain, so it reaches the isOffline slot of the full overload.
     */
    public void startStt(CredentialProvider provider, Language lang, boolean isRealtime, File recordFile, OnTranslateCallback callback) {
        stopAll();
        mCurrentCallback = callback;
        processEnginePublisher(sttPublisher(provider, lang, isRealtime, recordFile, callback, SttEngine.Mode.HUMAN_CONTROL), callback);
    }

    /**
     * Passes both languages to the auto-detect STT engine with no fixed target. The target is then
     * chosen from the pair for each recognised sentence, as in the full startVoiceTranslate.
     */
    public void startAutoVoiceTranslate(CredentialProvider provider,
                                        Language langRemoteA,
                                        Language langRemoteB,
                                        boolean isRealtimeSocket,
                                        boolean isAutoTarget,
                                        boolean showError,
                                        File recordFile,
                                        OnTranslateCallback callback,
                                        SttEngine.Mode mode) {
        startVoiceTranslate(provider, new Language[]{langRemoteA, langRemoteB}, null,
                isRealtimeSocket, isAutoTarget, showError, recordFile, callback, mode);
    }

    /**
     * Single source language with an explicit target. When the target is null or none_none and
     * isAutoTarget is set, the one-element array makes the source language the target as well.
     */
    public void startVoiceTranslate(CredentialProvider provider,
                                    Language langAutoRemote,
                                    Language langDstRemote,
                                    boolean isRealtimeSocket,
                                    boolean isAutoTarget,
                                    boolean showError,
                                    File recordFile,
                                    OnTranslateCallback callback,
                                    SttEngine.Mode mode) {
        startVoiceTranslate(provider, new Language[]{langAutoRemote}, langDstRemote,
                isRealtimeSocket, isAutoTarget, showError, recordFile, callback, mode);
    }

    /**
     * Full speech pipeline: STT results with step 10070 are translated, and translations with step
     * 20020 are spoken when showError is true. Each stage reports to the callback itself, and each
     * filter or concatMap recycles the result it consumes.
     */
    public void startVoiceTranslate(CredentialProvider provider,
                                    Language[] langArray,
                                    Language langDstRemote,
                                    boolean isRealtimeSocket,
                                    boolean isAutoTarget,
                                    boolean showError,
                                    File recordFile,
                                    OnTranslateCallback callback,
                                    SttEngine.Mode mode) {
        stopAll();
        AtomicReference<String> sttEngCode = new AtomicReference<>("");
        // Engine codes are kept in AtomicReferences because they are set inside lambdas and read
        // later by the success and error logs.
        AtomicReference<String> transEngCode = new AtomicReference<>("");
        mCurrentCallback = callback;
        // isRealtimeSocket fills the boolean slot that the shorter sttPublisher overloads pass
        // through to isOffline. The realtime flag is left false there.
        Disposable disposable = sttPublisher(provider, langArray, isRealtimeSocket, recordFile, callback, mode)
                .filter(sttResult -> {
                    boolean isSttSuccess = sttResult.step == 10070;
                    if (isSttSuccess) {
                        sttEngCode.set(sttResult.engineCode);
                    } else {
                        sttResult.recycle();
                    }
                    return isSttSuccess;
                })
                .concatMap(
                        sttResult -> {
                            // Target choice example with langArray {en, zh} and no fixed target:
                            // if zh is detected, langArray[0] is not zh, so the target is en; if
                            // en is detected, the target is zh. A fixed langDstRemote is used as
                            // given. With isAutoTarget false, the detected language is also the
                            // target.
                            Language langSrcRemote = sttResult.langOrig;
                            Language langTrans = langDstRemote;
                            if (isAutoTarget) {
                                if (langDstRemote == null || langDstRemote == Language.none_none) {
                                    if (langArray.length > 1 && langArray[0] == langSrcRemote) {
                                        langTrans = langArray[1];
                                    } else {
                                        langTrans = langArray[0];
                                    }
                                }
                            } else {
                                langTrans = langSrcRemote;
                            }
                            // isRealtimeSocket is passed as the isOffline argument here and to
                            // ttsPublisher below, so it also picks the translation and speech
                            // engines.
                            Flowable<TransResult> flowable = transPublisher(provider, langSrcRemote,
                                    langTrans, isRealtimeSocket, sttResult.result, callback);
                            sttResult.recycle();
                            return flowable;
                        }
                )
                .filter(
                        transResult -> {
                            boolean isTransSuccess = transResult.step == 20020;
                            if (isTransSuccess) {
                                transEngCode.set(transResult.engineCode);
                                if (NetworkState.from(mContext).isConnected() && provider != null) {
                                    // The success log takes its languages from the translation
                                    // result rather than the request. It pairs the recorded STT
                                    // engine code with the translation engine code.
                                    DataManager.from(mContext).simpleSuccessLog(
                                            transResult.langOrig.name(), transResult.langTrans.name(),
                                            sttEngCode.get(), transEngCode.get(),
                                            "");
                                }
                            }
                            boolean isPass = showError && isTransSuccess;
                            if (!isPass) {
                                transResult.recycle();
                            }
                            return isPass;
                        }
                )
                .concatMap(
                        transResult -> {
                            Flowable<TtsResult> flowable = ttsPublisher(provider, transResult.langTrans,
                                    isRealtimeSocket, transResult.result, callback);
                            transResult.recycle();
                            return flowable;
                        }
                )
                .observeOn(AndroidSchedulers.mainThread()).subscribe(ttsResult -> {
                            ttsResult.recycle();
                        }, e -> {
                            log(getErrorStr(e));
                            if (NetworkState.from(mContext).isConnected() && provider != null) {
                                DataManager.from(mContext).simpleErrorLog(sttEngCode.get(), getErrorStr(e));
                            }
                            mCurrentCallback = null;
                            if (callback != null) {
                                callback.onTranslateStatus(EngError.fromException(e, EngError.ERR_UNKNOWN), 0, null, null, null, null);
                            }
                        }
                        , () -> {
                            mCurrentCallback = null;
                        });
        mDisposables.add(disposable);
    }

    /**
     * Uses scene code A1 and online engines.
     */
    public void startRecordAndTrans(CredentialProvider provider, Language langRemoteA, Language langRemoteB, File recordFile, OnTranslateCallback callback) {
        startRecordAndTrans(provider, langRemoteA, langRemoteB, "A1", false, recordFile, callback);
    }

    public void startRecordAndTrans(CredentialProvider provider,
                                    Language langRemoteA,
                                    Language langRemoteB,
                                    String sceneCode,
                                    boolean isOffline,
                                    File recordFile,
                                    OnTranslateCallback callback) {
        stopAll();
        mCurrentCallback = callback;
        // Results are filtered and mapped on io after the STT stage's main-thread callback. The
        // translation stage itself moves back to the main thread before its callback runs.
        Disposable disposable = sttRecordPublisher(provider, langRemoteA, sceneCode, isOffline, recordFile, callback)
                .observeOn(Schedulers.io())
                .filter(sttResult -> {
                    // Only final step 10050 results are translated. Non-final ones have already
                    // reached the callback inside sttRecordPublisher, and they are recycled here.
                    boolean isSttSuccess = sttResult.step == 10050 && sttResult.isFinal;
                    if (!isSttSuccess) {
                        sttResult.recycle();
                    }
                    return isSttSuccess;
                })
                .concatMap(
                        sttResult -> {
                            // This pipeline ends at translation, with no speech. showError is
                            // false here, so translation failures are not sent to the error log.
                            Flowable<TransResult> flowable = transPublisher(provider, langRemoteA,
                                    langRemoteB, false, sttResult.result, callback, false);
                            sttResult.recycle();
                            return flowable;
                        }
                )
                .subscribe(transResult -> {
                            transResult.recycle();
                        }, e -> {
                            log(getErrorStr(e));
                            mCurrentCallback = null;
                            if (callback != null) {
                                callback.onTranslateStatus(EngError.fromException(e, EngError.ERR_UNKNOWN), 0, null, null, null, null);
                            }
                        }
                        , () -> {
                            mCurrentCallback = null;
                        });

        mDisposables.add(disposable);
    }

    /**
     * Non-realtime variant without a MediaProjection.
     */
    public void startRecordAndTrans(CredentialProvider provider, Language[] langAuto, Language langDstRemote, File recordFile, OnTranslateCallback callback, SttEngine.Mode mode) {
        startRecordAndTrans(provider, langAuto, langDstRemote, recordFile, callback, mode, false);
    }

    public void startRecordAndTrans(CredentialProvider provider, Language[] langAuto, Language langDstRemote, File recordFile, OnTranslateCallback callback, SttEngine.Mode mode, boolean isRealtimeToken) {
        startRecordAndTrans(provider, langAuto, langDstRemote, recordFile, callback, mode, isRealtimeToken, null);
    }

    /**
     * Record-and-translate on the multi-language STT path. It uses online engines, takes
     * isRealtimeToken as the realtime switch and passes mp to realtime transcription. Results that
     * already carry a translation skip the translation engine.
     */
    public void startRecordAndTrans(CredentialProvider provider,
                                    Language[] langAuto,
                                    Language langDstRemote,
                                    File recordFile,
                                    OnTranslateCallback callback,
                                    SttEngine.Mode mode,
                                    boolean isRealtimeToken,
                                    MediaProjection mp) {
        stopAll();
        mCurrentCallback = callback;
        Disposable disposable = sttPublisher(provider, langAuto, false, recordFile, callback, mode, isRealtimeToken, mp)
                .filter(sttResult -> {
                    // A step 10050 result goes on if it is final or already carries a translation.
                    // That lets realtime partial results that have translations through as well.
                    boolean isSttSuccess = sttResult.step == 10050 && (sttResult.isFinal || sttResult.isHasTranslation());
                    if (!isSttSuccess) {
                        sttResult.recycle();
                    }
                    return isSttSuccess;
                })
                .concatMap(
                        sttResult -> {
                            Flowable<TransResult> flowable;
                            if (sttResult.isHasTranslation()) {
                                // Builds a step 20020 TransResult from the STT result's own text,
                                // translation, languages, engine code and final flag, so it takes
                                // the same path as an engine translation.
                                TransResult result = TransResult.obtain(
                                        20020,
                                        sttResult.getResult(),
                                        sttResult.getTranslation(),
                                        sttResult.getLangOrig(),
                                        sttResult.getTargetLanguage(),
                                        sttResult.getEngineCode(),
                                        sttResult.isFinal());

                                // This result never passes through transPublisher, so it is
                                // reported here instead, and only when isRealtimeToken is set. In
                                // the other mode, the callback sees the translation only inside
                                // the STT result.
                                if (isRealtimeToken && callback != null) {
                                    callback.onTranslateStatus(EngError.ERR_NONE, 20020, null, result, null, null);
                                }
                                flowable = Flowable.just(result);
                            } else {
                                // The target is chosen as in startVoiceTranslate: an explicit
                                // langDstRemote is kept, otherwise the other language of the pair
                                // is taken, or langAuto[0].
                                boolean isAutoTarget = true;
                                Language langSrcRemote = sttResult.langOrig;
                                Language langTrans = langDstRemote;
                                if (isAutoTarget) {
                                    if (langDstRemote == null || langDstRemote == Language.none_none) {
                                        if (langAuto.length > 1 && langAuto[0] == langSrcRemote) {
                                            langTrans = langAuto[1];
                                        } else {
                                            langTrans = langAuto[0];
                                        }
                                    }
                                } else {
                                    langTrans = langSrcRemote;
                                }
                                flowable = transPublisher(provider, langSrcRemote, langTrans, false, sttResult.result, callback);
                            }
                            sttResult.recycle();
                            return flowable;
                        }
                )
                .subscribe(transResult -> {
                            transResult.recycle();
                        }, e -> {
                            log(getErrorStr(e));
                            if (callback != null) {
                                callback.onTranslateStatus(EngError.fromException(e, EngError.ERR_UNKNOWN), 0, null, null, null, null);
                            }
                            mCurrentCallback = null;
                        }
                        , () -> {
                            mCurrentCallback = null;
                        });

        mDisposables.add(disposable);
    }

    /**
     * Online OCR with showError on.
     */
    public void startOcrAndTrans(CredentialProvider provider,
                                 Language langOrig,
                                 Language langDst,
                                 File imageFile,
                                 OnTranslateCallback callback) {
        startOcrAndTrans(provider, langOrig, langDst, imageFile, false, true, callback);
    }

    /**
     * OCR pipeline: recognise the image, translate every line in order, join the translations,
     * then report step 40030 with the finished OcrResult. A failed line adds an empty string
     * instead of failing the job.
     */
    public void startOcrAndTrans(CredentialProvider provider,
                                 Language langOrig,
                                 Language langDst,
                                 File imageFile,
                                 boolean isOffline,
                                 boolean showError,
                                 OnTranslateCallback callback) {
        stopAll();
        mCurrentCallback = callback;
        Disposable disposable = ocrPublisher(provider, langOrig, langDst, imageFile, isOffline, showError, callback)
                .observeOn(Schedulers.io())
                .filter(orcResult -> {
                    // Only step 40020 results have their lines translated. Other results were
                    // already reported by ocrPublisher and are recycled here.
                    boolean isOcrSuccess = orcResult.step == 40020;
                    if (!isOcrSuccess) {
                        orcResult.recycle();
                    }
                    return isOcrSuccess;
                })
                .flatMap(orcResult -> {
                    // Stores the target language and a fresh list sized to the line count.
                    // Translated lines are added to that list in the order the chained stages
                    // finish.
                    orcResult.langTrans = langDst;
                    orcResult.lineTransResults = new ArrayList<>(orcResult.lines.size());
                    // One engine serves all lines. It is kept in a local variable, not in
                    // mRunningTransEngine, so stopTrans does not see it; stopOcr or stopAll does
                    // cancel the subscription.
                    TransEngine transEngine = PolicyManager.from(mContext).getTransEngine(langDst, isOffline);

                    // 逐行翻译，依次串联执行
                    Flowable<OcrResult> flow = null;
                    // Example with lines ["Hi", "Bye"]: the flow is T(Hi) and then
                    // T(Hi).concatMap(r -> T(Bye)). Bye's translation is subscribed only after
                    // Hi's stage emits, so lineTransResults fills as [hi', bye'].
                    for (int i = 0; i < orcResult.lines.size(); i++) {
                        String line = orcResult.lines.get(i);
                        log("startOcrAndTrans index=" + i + ", " + line);

                        final int index = i;
                        Flowable<OcrResult> flowable = transEngine.translate(provider, langOrig, langDst, line)
                                .filter(result -> {
                                    // Results other than step 20020 are dropped and recycled. Only
                                    // the line text is copied into the shared OcrResult, so the
                                    // line result's object itself is never kept.
                                    boolean isTranslateDone = result.step == 20020;
                                    if (!isTranslateDone) {
                                        result.recycle();
                                    }
                                    return isTranslateDone;
                                })
                                .map(result -> {
                                    log("startOcrAndTrans trans line done: " + index + ", " + result.orig + "->" + result.result);
                                    orcResult.lineTransResults.add(result.result);
                                    return orcResult;
                                })
                                .switchIfEmpty(Flowable.fromCallable(() -> {
                                    log("startOcrAndTrans trans line failed: " + index + ", " + line);
                                    orcResult.lineTransResults.add("");
                                    return orcResult;
                                }))
                                .onErrorResumeNext(e -> {
                                    log("startOcrAndTrans trans line failed: " + index + ", " + line);
                                    orcResult.lineTransResults.add("");
                                    return Flowable.just(orcResult);
                                });

                        if (flow == null) {
                            flow = flowable;
                        } else {
                            flow = flow.concatMap(r -> flowable);
                        }
                    }
                    if (flow != null) {
                        return flow.subscribeOn(Schedulers.io());
                    }
                    // With zero lines, the loop builds no flow and this error is returned. It
                    // reaches the subscriber's error handler and is reported through fromException
                    // with ERR_UNKNOWN as the default.
                    return Flowable.error(new Exception("translate failed"));
                })
                .flatMap(new Function<OcrResult, Publisher<OcrResult>>() {
                    @Override
                    public Publisher<OcrResult> apply(OcrResult ocrResult) throws Exception {
                        log("startOcrAndTrans trans done");

                        // Joins the line translations, putting a newline after each one. For
                        // example, ["A", "", "C"] becomes "A\n\nC\n", so a failed line stays a
                        // blank line in place.
                        return Flowable.create(new FlowableOnSubscribe<OcrResult>() {
                                    @Override
                                    public void subscribe(FlowableEmitter<OcrResult> emitter) throws Exception {
                                        StringBuilder sb = new StringBuilder();
                                        for (String line : ocrResult.lineTransResults) {
                                            sb.append(line).append('\n');
                                        }
                                        ocrResult.transResult = sb.toString();
                                        log("startOcrAndTrans trans done");
                                        emitter.onNext(ocrResult);
                                        emitter.onComplete();
                                    }
                                }, BackpressureStrategy.BUFFER)
                                .subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).map(
                        orcResult -> {
                            // Step 40030 is sent only from here, on the main thread. The result is
                            // recycled right after the callback, so the callback gets it just
                            // before recycle.
                            if (callback != null) {
                                log("startOcrAndTrans trans done: " + String.valueOf(orcResult));
                                callback.onTranslateStatus(EngError.ERR_NONE, 40030, null, null, null, orcResult);
                            }
                            if (NetworkState.from(mContext).isConnected() && provider != null) {
                                // The success log passes the OCR engine code in all three engine
                                // slots.
                                DataManager.from(mContext).simpleSuccessLog(
                                        orcResult.langOrig.name(), orcResult.langTrans.name(),
                                        orcResult.engineCode, orcResult.engineCode,
                                        orcResult.engineCode);
                            }
                            orcResult.recycle();
                            return true;
                        }
                ).subscribe(
                        b -> {
                        }, e -> {
                            log(getErrorStr(e));
                            mCurrentCallback = null;
                            if (callback != null) {
                                callback.onTranslateStatus(EngError.fromException(e, EngError.ERR_UNKNOWN), 0, null, null, null, null);
                            }
                        }
                        , () -> {
                            mCurrentCallback = null;
                        });

        mDisposables.add(disposable);
    }

    /**
     * Playback starts when subscribed. The Single never emits, so the subscription stays live
     * until stopAll disposes it, and disposal stops the player.
     */
    public void startPlayFile(File file) {
        mDisposables.add(
                Single.create(emitter -> {
                    MediaPlayerUtils.getInstance(mContext).play(file.getPath(), null);
                }).doOnDispose(() -> {
                    MediaPlayerUtils.getInstance(mContext).stop();
                }).subscribe());
    }

    /**
     * Disposes each live subscription first, so no further results reach callbacks, and then
     * notifies the pending callback. mCurrentCallback is cleared before that call, so a start
     * method called from inside the callback is not itself reported as stopped.
     */
    public void stopAll() {
        for (Disposable d : mDisposables) {
            if (d != null && !d.isDisposed()) {
                d.dispose();
            }
        }
        if (mCurrentCallback != null) {
            OnTranslateCallback callback = mCurrentCallback;
            mCurrentCallback = null;
            callback.onTranslateStatus(EngError.ERR_STOP_ALL, 0, null, null, null, null);
        }
        // The list is emptied after the loop rather than during it, because removing entries while
        // looping over the list would throw.
        mDisposables.clear();
        mRunningSttEngine = null;
        mRunningTransEngine = null;
        mRunningTtsEngine = null;
        mRunningOcrEngine = null;
    }

    /**
     * Only tells the STT engine to stop. The pipeline's subscription stays in mDisposables, so
     * results that the engine emits after stopping still flow through translation and speech.
     */
    public void stopListening() {
        if (mRunningSttEngine != null) {
            mRunningSttEngine.stop();
            mRunningSttEngine = null;
        }
    }

    /**
     * Acts only if a translation engine was chosen since the last stopAll, and then stops
     * everything, not just translation.
     */
    public void stopTrans() {
        if (mRunningTransEngine != null) {
            stopAll();
        }
    }

    /**
     * The TTS engine is stopped directly before stopAll disposes the pipeline, and then all
     * running-engine fields are cleared.
     */
    public void stopTts() {
        if (mRunningTtsEngine != null) {
            mRunningTtsEngine.stopTts();
            stopAll();
        }
    }

    public void stopOcr() {
        if (mRunningOcrEngine != null) {
            stopAll();
        }
    }

    /**
     * Single report point for every stage. STT, translation, TTS and OCR results arrive in their
     * own argument with the others null. Stream errors and stopAll send step 0 with all four
     * results null.
     */
    public interface OnTranslateCallback {
        void onTranslateStatus(EngError error, int step, SttResult sttResult, TransResult transResult, TtsResult ttsResult, OcrResult ocrResult);
    }
}
