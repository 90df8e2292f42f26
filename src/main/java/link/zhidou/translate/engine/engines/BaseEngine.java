/*
 * Base for translation engines. Subclasses supply getCode and may override the three lifecycle
 * hooks, preload, registeredUser and release; here each returns success at once, wrapped in a
 * Single so callers chain them the same way. The class keeps the context and config given at
 * construction, and offers tagged logging and stepToString, which turns a step code into a
 * readable name.
 */
package link.zhidou.translate.engine.engines;

import android.content.Context;

import java.util.Locale;

import io.reactivex.rxjava3.core.Single;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;

import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.zdlibrary.log.LogUtils;

/**
 * What every engine shares: its context, its config row and its code. The step numbers of the
 * results: 100x0 speech to text, 200x0 translation, 300x0 speech output, 400x0 text recognition.
 */
public abstract class BaseEngine {

    /**
     * One tag for all engines; log() adds the concrete class name, so lines from different engines
     * can be told apart.
     */
    protected static final String TAG = "Translator";

    protected final Context mContext;
    protected final EngineConfig mConfig;

    public BaseEngine(Context context, EngineConfig config) {
        mContext = context;
        mConfig = config;
    }

    public abstract String getCode();

    /**
     * Loads what the engine needs for these languages before first use; online engines need
     * nothing.
     */
    public Single<EngError> preload(Language... languages) {
        // Emits ERR_NONE at once, whatever languages are passed, including none.
        return Single.just(EngError.ERR_NONE);
    }

    /**
     * Registers the engine's licence; online engines sign each call instead, so nothing to do.
     */
    public Single<EngError> registeredUser() {
        return Single.just(EngError.ERR_NONE);
    }

    /**
     * Frees what preload loaded; true when done.
     */
    public Single<Boolean> release() {
        return Single.just(Boolean.TRUE);
    }

    public EngineConfig getConfig() {
        return mConfig;
    }

    protected void log(String msg) {
        // Logged under TAG as "[SimpleClassName] msg", using the runtime subclass's name, not
        // BaseEngine's.
        LogUtils.d(TAG, String.format(Locale.getDefault(), "[%s] %s", getClass().getSimpleName(), msg));
    }

    protected String getErrorStr(Throwable throwable) {
        return LogUtils.getCause(throwable);
    }

    public static String stepToString(int step) {
        // The leading digit gives the area (1 stt, 2 trans, 3 tts, 4 ocr) and the rest counts up
        // by ten per step, so 30020 is the tts play step.
        switch (step) {
            case 10010: return "STEP_STT_RECORD_START";
            case 10020: return "STEP_STT_SPEAK_START";
            case 10030: return "STEP_STT_VOLUME";
            case 10040: return "STEP_STT_SPEAK_END";
            case 10050: return "STEP_STT_RESULT";
            case 10060: return "STEP_STT_RECORD_END";
            case 10070: return "STEP_STT_FINISH";
            case 10080: return "STEP_STT_ERROR";
            case 20010: return "STEP_TRANS_START";
            case 20020: return "STEP_TRANS_FINISH";
            case 20030: return "STEP_TRANS_ERROR";
            case 30010: return "STEP_TTS_PREPARE";
            case 30020: return "STEP_TTS_PLAY";
            case 30030: return "STEP_TTS_FINISH";
            case 30040: return "STEP_TTS_ERROR";
            case 40010: return "STEP_OCR_START";
            case 40020: return "STEP_OCR_RECOGNIZED";
            case 40030: return "STEP_OCR_TRANSLATED";
            case 40040: return "STEP_OCR_ERROR";
            // An unknown code still gets a readable name: 50010 becomes STEP_50010.
            default: return "STEP_" + step;
        }
    }
}
