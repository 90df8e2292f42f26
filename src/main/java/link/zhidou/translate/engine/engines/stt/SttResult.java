/*
 * Holds one speech-recognition result: the recognized text, an optional translation, the source
 * and candidate languages, volume, error, engine code and voice bytes. Objects are reused through
 * a static free list. Every obtain overload ends in the ten-argument obtain, which takes an
 * instance off the list or allocates one. recycle resets the fields and pushes the instance back,
 * holding at most 20. A caller must stop using an instance once it calls recycle, because a later
 * obtain may hand the same object out again.
 */
package link.zhidou.translate.engine.engines.stt;

import android.text.TextUtils;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.engines.BaseResult;

public class SttResult extends BaseResult {

    /**
     * Link to the next pooled instance in the free list; obtain sets it to null when an instance
     * is handed out.
     */
    private SttResult next;

    @Override
    public void recycle() {
        // The flag turns a second recycle call into a no-op, so one object is never pushed twice,
        // which would make the free list loop on itself.
        if (isRecycled) return;
        isRecycled = true;

        // Resetting drops references to text, translation and voice bytes while the object sits in
        // the pool, and gives it the same defaults a fresh pooled object would show.
        step = 0;
        langOrig = DEFAULT_LANGUAGE;
        // Builds a new one-element array rather than sharing one, so a caller changing one
        // result's candidates cannot affect another result.
        langCandidates = getDefaultLangCandidates(langOrig);
        targetLanguage = null;
        result = null;
        translation = null;
        hasTranslation = false;
        isFinal = false;
        volume = 0;
        error = EngError.ERR_NONE;
        voiceData = null;
        engineCode = "NONE";

        // Pushes onto the head of the list; once 20 instances are held, this one is simply not
        // kept and is left to the garbage collector.
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    // Flag.
    private boolean isRecycled = false;

    /**
     * Private so that instances come only from obtain.
     */
    private SttResult() {
    }

    public int step;
    public Language langOrig;
    public Language[] langCandidates;
    public String result;
    public Language targetLanguage;
    public String translation;
    public boolean hasTranslation = false;
    public boolean isFinal;
    public int volume;
    public EngError error;
    public String engineCode;
    public byte[] voiceData;

    private static final Language DEFAULT_LANGUAGE = Language.zh_CN;
    /**
     * Returns a new one-element array holding the given language, so each result keeps its own
     * candidates.
     */
    private static Language[] getDefaultLangCandidates(Language lang){
        return new Language[]{lang};
    }

    public String getEngineCode() {
        return engineCode;
    }
    public Language getLangOrig() {
        return langOrig;
    }
    public String getResult() {
        return result;
    }
    public Language getTargetLanguage() {
        return targetLanguage;
    }
    public String getTranslation() {
        return translation;
    }
    public boolean isFinal() {
        return isFinal;
    }
    public boolean isHasTranslation() {
        return hasTranslation;
    }

    // Pool.
    private static final int MAX_POOL_SIZE = 20;
    private static SttResult sPool;
    private static int sPoolSize; // Num of objects in pool.
    private static final Object sPoolSync = new Object();

    /**
     * Error result with empty text, not final, volume 0 and step 10080; the error is set after the
     * call because the main obtain always resets it to ERR_NONE.
     */
    public static SttResult obtain(EngError error, Language origLanguage, String engineCode) {
        SttResult firstResult = obtain(10080, "", false,
                0, origLanguage, engineCode);
        firstResult.error = error;
        return firstResult;
    }

    public static SttResult obtain(EngError error, Language origLanguage, Language[] langCandidates, String engineCode) {
        SttResult firstResult = obtain(10080, "", false,
                0, origLanguage, langCandidates, engineCode);
        firstResult.error = error;
        return firstResult;
    }

    /**
     * Candidates default to a one-element array holding langOrig, e.g. en_US gives {en_US}.
     */
    public static SttResult obtain(int step, String result,
                                   boolean isFinal, int volume, Language langOrig, String engineCode) {
        return obtain(step, result, isFinal, volume, langOrig, getDefaultLangCandidates(langOrig), engineCode);
    }

    public static SttResult obtain(int step, String result,
                                   boolean isFinal, int volume, Language langOrig, String engineCode, byte[] voiceData) {
        return obtain(step, result, isFinal, volume, langOrig, getDefaultLangCandidates(langOrig), null, null, engineCode, voiceData);
    }

    public static SttResult obtain(int step, String result,
                                   boolean isFinal, int volume, Language langOrig, String engineCode, String translation, Language targetLang) {
        return obtain(step, result, isFinal, volume, langOrig, getDefaultLangCandidates(langOrig), translation, targetLang, engineCode, null);
    }

    public static SttResult obtain(int step, String result,
                                   boolean isFinal, int volume, Language langOrig, Language[] langCandidates, String engineCode) {
        return obtain(step, result, isFinal, volume, langOrig, langCandidates, null, null, engineCode, null);
    }

    public static SttResult obtain(int step, String result,
                                   boolean isFinal, int volume, Language langOrig, Language[] langCandidates, String engineCode, byte[] voiceData) {
        return obtain(step, result, isFinal, volume, langOrig, langCandidates, null, null, engineCode, voiceData);
    }

    /**
     * Copies field by field, so the langCandidates and voiceData arrays are the same objects as in
     * orig, not copies.
     */
    public static SttResult obtain(SttResult orig) {
        return obtain(orig.step, orig.result, orig.isFinal, orig.volume, orig.langOrig, orig.langCandidates, orig.translation, orig.targetLanguage,
                orig.engineCode, orig.voiceData);
    }

    public static SttResult obtain(int step, String result,
                                   boolean isFinal, int volume,
                                   Language langOrig,
                                   Language[] langCandidates,
                                   String translation,
                                   Language targetLang,
                                   String engineCode,
                                   byte[] voiceData) {
        SttResult task;
        synchronized (sPoolSync) {
            // Pops the head of the free list under the lock, clearing next so the returned object
            // holds no link into the pool.
            if (sPool != null) {
                task = sPool;
                sPool = sPool.next;
                task.next = null;
                sPoolSize--;
            } else {
                task = new SttResult();
            }
        }
        task.step = step;
        task.langOrig = langOrig;
        task.langCandidates = langCandidates;
        task.targetLanguage = targetLang;
        task.result = result;
        task.translation = translation;
        // Derived rather than passed in: true only with a non-null target and non-empty text, e.g.
        // translation "" with target en_US gives false.
        task.hasTranslation = null != targetLang && !TextUtils.isEmpty(translation);
        task.isFinal = isFinal;
        task.volume = volume;
        // Always cleared here, because a pooled object may still carry an error set by an earlier
        // owner.
        task.error = EngError.ERR_NONE;
        task.engineCode = engineCode;
        task.voiceData = voiceData;
        // Clearing the flag lets the next recycle call return this object to the pool.
        task.isRecycled = false;
        return task;
    }
}
