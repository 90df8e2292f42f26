/*
 * Carries one step of a TTS stream and recycles instances through a synchronized linked-list pool
 * of up to 20 objects, like Android's Message pool.
 */
package link.zhidou.translate.engine.engines.tts;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.engines.BaseResult;

public class TtsResult extends BaseResult {
    public String origStr;
    public EngError error;
    public String cachedPath;
    public Language langOrig;
    public String engineCode;
    public int step;

    /**
     * sPoolSync guards sPool, the pool head linked through next, and sPoolSize.
     */
    private static final Object sPoolSync = new Object();
    private static TtsResult sPool;
    private static int sPoolSize = 0;

    private static final int MAX_POOL_SIZE = 20;

    private TtsResult next;
    private boolean isRecycled = false;

    private TtsResult() {
    }

    /**
     * An error result gets the step value the engines emit as their error step, an empty cached
     * path, and the given error.
     */
    public static TtsResult obtain(EngError error, String text, Language language, String engineCode) {
        TtsResult result = obtain(30040, text, "", language, engineCode);
        result.error = error;
        return result;
    }

    @Override
    public void recycle() {
        // The flag stops a second recycle from pushing the same object again, which would link it
        // to itself.
        if (isRecycled) {
            return;
        }
        isRecycled = true;
        step = 0;
        cachedPath = null;
        langOrig = Language.zh_CN;
        origStr = null;
        error = EngError.ERR_NONE;
        engineCode = "NONE";

        synchronized (sPoolSync) {
            // Once 20 objects are pooled, further recycled ones are left to the garbage collector.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    /**
     * Takes the pool head or allocates a new object, then overwrites every field, so a reused
     * object carries nothing from its last use.
     */
    public static TtsResult obtain(int step, String text, String cachedPath, Language language, String engineCode) {
        TtsResult sm;
        synchronized (sPoolSync) {
            if (sPool != null) {
                sm = sPool;
                sPool = sPool.next;
                sm.next = null;
                sPoolSize--;
            } else {
                sm = new TtsResult();
            }
        }
        sm.step = step;
        sm.langOrig = language;
        sm.origStr = text;
        sm.cachedPath = cachedPath;
        sm.error = EngError.ERR_NONE;
        sm.engineCode = engineCode;
        sm.isRecycled = false;
        return sm;
    }
}
