/*
 * Mutable translation result passed through engine streams, pooled to limit allocation. obtain
 * takes an instance from a static linked free list under sPoolSync, or allocates a new one.
 * recycle resets the fields and pushes the instance back while the pool holds fewer than 20. step
 * holds whatever stage code the caller passes; the error overload always uses 20030. After
 * recycle, the old holder must stop using the instance, because the next obtain may hand it to
 * someone else.
 */
package link.zhidou.translate.engine.engines.trans;

import static link.zhidou.translate.engine.EngError.ERR_NONE;
import static link.zhidou.translate.engine.Language.zh_CN;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.engines.BaseResult;

public class TransResult extends BaseResult {

    public int step;
    public String engineCode;

    public String orig;
    public String result;

    public EngError error;


    public boolean isFinal = true;

    public Language langOrig;
    public Language langTrans;

    public Object key;

    private TransResult() {

    }
    /**
     * Copies step, both texts, both languages, engine code and isFinal. error is not copied and
     * comes back as ERR_NONE, and key is not set.
     */
    public static TransResult obtain(TransResult result) {
        return obtain(result.step, result.orig, result.result, result.langOrig, result.langTrans, result.engineCode, result.isFinal);
    }

    /**
     * Link to the next free instance while pooled; obtain clears it when the instance is handed
     * out.
     */
    private TransResult next;
    /**
     * Guards against recycling twice, which would push the same instance into the pool twice and
     * give it to two owners.
     */
    private boolean isRecycled = false;
    private static final Object sPoolSync = new Object();
    private static TransResult sPool;

    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 20;

    /**
     * When the pool already holds 20 instances, this one is still reset and marked recycled but is
     * simply not kept.
     */
    @Override
    public void recycle() {
        if(isRecycled){
            return;
        }
        isRecycled = true;

        step = 0;
        orig = null;
        result = null;
        // zh_CN, ERR_NONE and "NONE" serve only as reset values; obtain overwrites all of them.
        langOrig = langTrans = zh_CN;
        error = ERR_NONE;
        engineCode = "NONE";
        key = null;

        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    public static TransResult obtain(EngError err, String orig, Language langOrig, Language langTrans, String engineCode) {
        // Error results always use step 20030 with empty result text.
        TransResult transResult = TransResult.obtain(20030, orig, "", langOrig, langTrans, engineCode);
        transResult.error = err;
        return transResult;
    }

    public static TransResult obtain(int step, String orig, String result, Language langOrig, Language langTrans, String engineCode){
        return obtain(step, orig, result, langOrig, langTrans, engineCode, true);
    }

    /**
     * The pool is LIFO, so the most recently recycled instance is reused first. Every field except
     * key is reassigned here, and recycle nulls key, so reused and new instances start out alike.
     */
    public static TransResult obtain(int step, String orig, String result, Language langOrig, Language langTrans, String engineCode, boolean isFinal) {
        TransResult ret;
        synchronized (sPoolSync){
            if(sPool != null){
               ret = sPool;
               sPool = ret.next;
               ret.next = null;
               sPoolSize--;
            } else {
               ret = new TransResult();
            }
        }
        ret.step = step;
        ret.orig = orig;
        ret.result = result;
        ret.langOrig = langOrig;
        ret.langTrans = langTrans;
        ret.error = ERR_NONE;
        ret.engineCode = engineCode;
        ret.isFinal = isFinal;
        ret.isRecycled = false;
        return ret;
    }
}
