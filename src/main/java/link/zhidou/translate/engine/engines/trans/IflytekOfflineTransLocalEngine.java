/*
 * Translates text offline with the iFlytek AIKit SDK, pivoting through simplified Chinese. Any
 * pair whose language prefixes differ runs as two hops, source to zh_CN and then zh_CN to target,
 * and a hop with Chinese on both sides is converted locally with ChineseConverter. translate
 * builds an Rx chain that authorizes through IflytekOfflineAuthMgr when needed, initializes the
 * engine through preload, and runs each hop with transTask, a streaming session whose output
 * arrives through an SDK listener. translateSync does the same work while blocking the caller,
 * using one-shot SDK calls instead. The open streaming session is held in mAiHandle: transTask
 * replaces it, the listener clears it on end, and cancellation stops it.
 */
package link.zhidou.translate.engine.engines.trans;

import static link.zhidou.translate.engine.EngError.ERR_ENGINE_OFFLINE_LOAD_ERROR;
import static link.zhidou.translate.engine.EngError.ERR_NONE;
import static link.zhidou.translate.engine.EngError.ERR_TRANS_UNKNOWN;
import static link.zhidou.translate.engine.Language.zh_CN;
import static link.zhidou.translate.engine.Language.zh_TW;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.aikit.core.AeeEvent;
import com.iflytek.aikit.core.AiHandle;
import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.AiListener;
import com.iflytek.aikit.core.AiOutput;
import com.iflytek.aikit.core.AiRequest;
import com.iflytek.aikit.core.AiResponse;
import com.iflytek.aikit.core.AiText;
import com.iflytek.aikit.core.JLibrary;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import converter.ChineseConverter;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.engines.IflytekOfflineAuthMgr;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 文件描述：讯飞 离线翻译
 */
public class IflytekOfflineTransLocalEngine extends IflytekOfflineTransEngineBase {

    /**
     * Set inside preload's subscription to whether the latest engineInit returned 0.
     */
    private boolean mEngineInited = false;

    /**
     * Handle of the streaming session currently open on the SDK, or null. Every translate chain of
     * this instance shares it, so starting a new transTask ends whatever session it holds.
     */
    AiHandle mAiHandle;

    public IflytekOfflineTransLocalEngine(Context context, EngineConfig engineConfig) {
         super(context, engineConfig);
    }

    /**
     * Returns a Single that, when subscribed, runs engineInit on the resource directory under
     * IflytekOfflineAuthMgr's work dir and maps a nonzero return to ERR_ENGINE_OFFLINE_LOAD_ERROR.
     * The languages are only checked for presence and are otherwise unused. Authorization is
     * checked when preload is called, not when the Single is subscribed. If not yet authed,
     * registration runs first, and its error, if any, is returned in place of initialization.
     */
    @Override
    public Single<EngError> preload(Language... language) {
        Single<EngError> preloadSingle;
        // A null or empty language list fails at once without touching the SDK.
        if (language == null || language.length <= 0) {
            preloadSingle = Single.just(
                    ERR_ENGINE_OFFLINE_LOAD_ERROR.extraMsg("preload language is null"));
        } else {
            // The Single is deferred, so engineInit runs again on every subscription; translate
            // subscribes once per hop.
            preloadSingle = Single.create(emitter -> {
                final String resDir =
                        new File(IflytekOfflineAuthMgr.getWorkDir(mContext), "/resource")
                                .getPath();
                AiRequest request = AiRequest.builder().param("res_dir", resDir).build();
                // The same literal id is passed to engineInit, registerListener, start and
                // oneShotSync, so all of these calls must agree on it.
                int ret = AiHelper.getInst().engineInit("ed4f63e83", request);
                log("preload ret:" + ret);
                if (ret != 0) {
                    mEngineInited = false;
                    emitter.onSuccess(ERR_ENGINE_OFFLINE_LOAD_ERROR.extraMsg("preload ret:" + ret));
                } else {
                    //加载成功，记录状态
                    mEngineInited = true;
                    emitter.onSuccess(ERR_NONE);
                }
            });
        }


        if (IflytekOfflineAuthMgr.isAuthed()) {
            return preloadSingle;
        } else {
            return registeredUser()
                    //判断鉴权结果
                    .flatMap(error -> {
                        // Only a successful registration goes on to initialization; any other
                        // error is returned as the result.
                        if (error == ERR_NONE) {
                            return preloadSingle;
                        } else {
                            return Single.just(error);
                        }
                    });
        }

    }

    @Override
    public Single<EngError> registeredUser() {
        // Uses the app id, key and secret from this engine's EngineConfig.
        return IflytekOfflineAuthMgr.registeredIflyteck(mContext, mConfig.app_id, mConfig.key, mConfig.app_secret);
    }

    @Override
    public Single<Boolean> release() {
        // Releases through IflytekOfflineAuthMgr and leaves mAiHandle as it is.
        return IflytekOfflineAuthMgr.releaseIflyteck();
    }


    /**
     * Emits a 20010 result with empty text first, then either a 20020 result with the translation
     * or a 20030 error result built by TransResult.obtain(EngError, ...). The base class answers
     * empty text and equal languages. After that, the prefix of each language name decides between
     * a local answer and the SDK pivot.
     */
    @Override
    public Flowable<TransResult> translate(CredentialProvider credentialProvider, final Language lang_orig, final Language lang_trans, final String content) {
        Flowable<TransResult> retFlowable = super.translate(credentialProvider, lang_orig, lang_trans, content);
        if (retFlowable != null) {
            return retFlowable;
        }

        // The prefix is the enum name up to the first underscore, so zh_CN gives "zh". A name
        // without '_' would make indexOf return -1, and substring would throw.
        String origTag = lang_orig.name().substring(0, lang_orig.name().indexOf('_'));
        String transTag = lang_trans.name().substring(0, lang_trans.name().indexOf('_'));

        log("origTag: " + origTag + ", transTag: " + transTag + ", content: " + content);
        // The languages share a prefix but are different enums, because the base class has already
        // handled equal ones. Only the Chinese variants are converted; any other such pair echoes
        // the content.
        if (origTag.equals(transTag)) {
            if ((Language.zh_TW.equals(lang_orig) || Language.zh_CN.equals(lang_orig))) {
                String str_result = content;

                try {
                    // lang_orig differs from lang_trans here, so a zh_TW source is simplified and
                    // a zh_CN source is made traditional.
                    if (Language.zh_TW.equals(lang_orig)) {
                        str_result = ChineseConverter.getInstance().toSimplified(content);
                    } else {
                        str_result = ChineseConverter.getInstance().toTraditional(content);
                    }
                } catch (IOException e) {
                    // If the converter fails, the unconverted content is returned as the result.
                    e.printStackTrace();
                }

                return Flowable.just(TransResult.obtain(20010, content, "", lang_orig, lang_trans, this.getCode()),
                        TransResult.obtain(20020, content, str_result, lang_orig, lang_trans, this.getCode()));
            }

            return Flowable.just(TransResult.obtain(20010, content, "", lang_orig, lang_trans, this.getCode()),
                    TransResult.obtain(20020, content, content, lang_orig, lang_trans, this.getCode()));

        } else {
            // Hop one: authorize and initialize, then translate the source to zh_CN on the io
            // scheduler.
            return preload(lang_orig, lang_trans)
                    .subscribeOn(Schedulers.io())
                    .toFlowable()
                    .flatMap(err -> {
                        // An initialization failure becomes a single 20030 error result, and hop
                        // two is skipped because its step is not 20020.
                        if (err != ERR_NONE) {
                            return Flowable.just(TransResult.obtain(err, content, lang_orig, lang_trans, this.getCode()));
                        }

                        log("translate origL->zh_CN start");

                        // The 20010 marker goes out before any output from hop one. Hop one's
                        // 20020 result, or a stream error, triggers the unload hook.
                        return Flowable.just(TransResult.obtain(20010, content, "", lang_orig, lang_trans, this.getCode()))
                                .concatWith(transTask(lang_orig, zh_CN, content))
                                .doOnNext(result -> {
                                    if (result.step == 20020) {
                                        this.unload();
                                    }
                                })
                                .doOnError(e -> unload());
                    })
                    .flatMap(result -> {
                        // Only hop one's 20020 result starts hop two; 20010 and error results pass
                        // through unchanged. For source X and target Y, the subscriber therefore
                        // sees 20010 followed by the 20020 result of zh_CN to Y, and never the
                        // intermediate zh_CN text.
                        if (result.step != 20020) {
                            return Flowable.just(result);
                        } else {
                            log("translate zh_CN->transL start");
                            // preload is subscribed again here, which runs engineInit a second
                            // time before hop two.
                            return preload(lang_orig, lang_trans)
                                    .toFlowable()
                                    .flatMap(err -> {
                                        if (err != ERR_NONE) {
                                            return Flowable.just(TransResult.obtain(err, content, lang_orig, lang_trans, this.getCode()));
                                        }
                                        // The input is hop one's zh_CN text. When the target is
                                        // zh_CN or zh_TW, transTask answers locally without an SDK
                                        // session.
                                        return transTask(zh_CN, lang_trans, result.result);
                                    })
                                    .doOnNext(result2 -> {
                                        if (result2.step == 20020) {
                                            this.unload();
                                        }
                                    })
                                    .doOnError(e -> unload());
                        }
                    })
                    .map(result -> {
                        // Hop two reports zh_CN as its source and the intermediate text as orig.
                        // Overwriting these fields makes every emitted result describe the
                        // caller's own request.
                        result.orig = content;
                        result.langOrig = lang_orig;
                        result.langTrans = lang_trans;
                        return result;
                    })
                    .doOnCancel(() -> {
                        // Cancelling downstream ends the open SDK session. transTask's listener
                        // also ignores callbacks once its emitter is cancelled.
                        if (mAiHandle != null) {
                            stopTrans(mAiHandle);
                            mAiHandle = null;
                        }
                    });
        }
    }

    private void unload() {
    }

    /**
     * 同步的get translate
     */
    @Override
    public String translateSync(CredentialProvider credentialProvider, final Language lang_orig,  final Language lang_trans, String orig) {
        // Returns the translation, or null on any failure. It uses oneShotSync rather than a
        // listener session, so mAiHandle is never touched.
        String ret = super.translateSync(credentialProvider, lang_orig, lang_trans, orig);

        String origin = "";

        if (ret != null) {
            return ret;
        }

        // When not authed, registration is started and this thread waits on the instance monitor
        // for up to 5 s. Both observer callbacks call notifyAll, which can end the wait early.
        if (!IflytekOfflineAuthMgr.isAuthed()) {//如果没授权
            registeredUser()
                    .subscribe(new SingleObserver<EngError>() {
                        /**
                         * Called once the deferred computation completes normally.
                         *
                         * @param engError the engError result
                         */
                        @Override
                        public void onSuccess(EngError engError) {
                            synchronized (IflytekOfflineTransLocalEngine.this) {
                                IflytekOfflineTransLocalEngine.this.notifyAll();
                            }
                        }

                        /**
                         * Called once if the deferred computation 'throws' an exception.
                         *
                         * @param e the exception, not null.
                         */
                        @Override
                        public void onError(Throwable e) {
                            synchronized (IflytekOfflineTransLocalEngine.this) {
                                IflytekOfflineTransLocalEngine.this.notifyAll();
                            }

                        }

                        /**
                         * Called once by the Single to set a Disposable on this instance which
                         * then can be used to cancel the subscription at any time.
                         *
                         * @param d the Disposable instance to call dispose on for cancellation
                         */
                        @Override
                        public void onSubscribe(Disposable d) {

                        }
                    });

            synchronized (this) {
                try {
                    this.wait(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // The outcome of registration is read back from IflytekOfflineAuthMgr rather than from the
        // callback. If still not authed, including after the wait times out, the method yields
        // null.
        if (!IflytekOfflineAuthMgr.isAuthed()) {
            return null;
        }


        final String resDir =
                new File(IflytekOfflineAuthMgr.getWorkDir(mContext), "/resource")
                        .getPath();
        AiRequest request = AiRequest.builder().param("res_dir", resDir).build();
        // The engine is initialized on every call; a nonzero return yields null.
        int engInit = AiHelper.getInst().engineInit("ed4f63e83", request);
        if (engInit != 0) {
            return null;
        }

        // A Chinese source needs no first hop: origin is the text itself, simplified when the
        // source is zh_TW. If that conversion fails, the unconverted text stays.
        if (lang_orig == zh_CN || lang_orig==zh_TW) {
            origin = orig;
        }
        // 繁体原文先转为简体
        if (lang_orig == zh_TW) {
            try {
                origin = ChineseConverter.getInstance().toSimplified(orig);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // lang_orig => zh-CN
        if (TextUtils.isEmpty(origin)) {
            // Reached for any non-Chinese source, because origin is still empty. jLangType
            // returning null makes the method return null.
            String transType = jLangType(lang_orig, zh_CN);

            log("transType=" + transType);

            // 原文
            AiOutput aiOutput = transType == null ? null : onShotSync(transType, orig);
            if (aiOutput == null) {
                log("aiOutput null");
                return null;
            }

            if (aiOutput.code != 0) {
                log("aiOutput code=" + aiOutput.code);
                return null;
            }

            if (aiOutput.data == null || aiOutput.data.size() <= 0) {
                log("aiOutput data empty");
                return null;
            }

            StringBuilder builder = new StringBuilder();

            // Response values are concatenated in order, skipping null ones, and decoded with the
            // platform default charset.
            for (AiResponse aiResponse : aiOutput.data) {
                byte[] bytes = aiResponse.getValue();
                if (bytes == null) {
                    continue;
                }
                String txt = new String(bytes);
                builder.append(txt);
            }

            origin = builder.toString();

            // Output that holds only null or empty values counts as failure.
            if (TextUtils.isEmpty(origin)) {
                log("aiOutput data content empty");

                return null;
            }
        }

        // 目标语言为简体中文，直接返回
        if (lang_trans == zh_CN) {
            // origin is already simplified Chinese, so no second hop is needed.
            ret = origin;
        } else if (lang_trans == zh_TW) {
            try {
                // Unlike the source-side conversion, a converter failure here makes the whole call
                // return null.
                ret = ChineseConverter.getInstance().toTraditional(origin);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {// 目标为其他语言，需要从中文转译到对应语言(lang_trans)
            // Second hop through the SDK, from zh_CN to the target, with the same null, code and
            // empty checks as the first hop.
            String transType2 = jLangType(zh_CN, lang_trans);

            log("transType2=" + transType2);

            AiOutput aiOutput2 = transType2 == null ? null : onShotSync(transType2, origin);
            if (aiOutput2 == null) {
                log("aiOutput2 null");
                return null;
            }

            if (aiOutput2.code != 0) {
                log("aiOutput2 code=" + aiOutput2.code);
                return null;
            }

            if (aiOutput2.data == null || aiOutput2.data.size() <= 0) {
                log("aiOutput2 data empty");
                return null;
            }

            StringBuilder builder = new StringBuilder();

            for (AiResponse aiResponse : aiOutput2.data) {
                byte[] bytes = aiResponse.getValue();
                if (bytes == null) {
                    continue;
                }

                String txt = new String(bytes);
                builder.append(txt);
            }

            ret = builder.toString();
            if (TextUtils.isEmpty(ret)) {
                log("aiOutput2 data content empty");

                return null;
            }

            log("trans :" + ret);

        }

        return ret;
    }

    /**
     * Runs one hop as a Flowable that emits at most one result and then completes: either a 20020
     * result with the text or a 20030 error result. Later emissions after completion are dropped
     * by the emitter, so the first terminal callback wins. If the SDK never reports end, timeout
     * or error, nothing is emitted.
     */
    private Flowable<TransResult> transTask(final Language origLang, final Language transLang, final String content) {
        return Flowable.create((FlowableEmitter<TransResult> emitter) -> {
            // Neither side Chinese is rejected, because translate always passes zh_CN on one side.
            boolean zhCJK = origLang == zh_CN || origLang == zh_TW;
            boolean zhCJK2 = transLang == zh_CN || transLang == zh_TW;
            if (!(zhCJK || zhCJK2)) {
                String err = "transTask not support : " + origLang + " -> " + transLang;
                log(err);
                emitter.onNext(TransResult.obtain(
                        ERR_TRANS_UNKNOWN.extraMsg(err), content, origLang, transLang, getCode()));
                emitter.onComplete();
                return;
            }
            // Both sides Chinese: the text is converted locally with no SDK session, and equal
            // variants pass through unchanged.
            if (zhCJK && zhCJK2) {
                String result = content;
                if (origLang == zh_CN && transLang == zh_TW) {
                    result = ChineseConverter.getInstance().toTraditional(result);
                } else if (origLang == zh_TW && transLang == zh_CN) {
                    result = ChineseConverter.getInstance().toSimplified(result);
                }

                log("just skip");
                emitter.onNext(TransResult.obtain(20020, content, result, origLang, transLang, getCode()));
                emitter.onComplete();
                return;
            }
            // The Chinese side is normalized to zh_CN. For example, zh_TW to X runs as zh_CN to X
            // with the text simplified before feeding, and X to zh_TW runs as X to zh_CN.
            Language transLangReal = zhCJK2 ? zh_CN : transLang;
            Language origLangReal = zhCJK ? zh_CN : origLang;


            String transType = jLangType(origLangReal, transLangReal);
            log("transType=" + transType);
            if (TextUtils.isEmpty(transType)) {
                String err = "transType not supported : " + origLang.name() + " -> " + transLang;
                emitter.onNext(TransResult.obtain(
                        ERR_TRANS_UNKNOWN.extraMsg(err), content, origLang, transLang, getCode()));
                emitter.onComplete();
                return;
            }

            // The start time becomes the session's user context. Callbacks whose context does not
            // equal it belong to another session and are dropped, but keys differ only when
            // sessions start in different milliseconds.
            final long key = System.currentTimeMillis();
            final StringBuilder builder = new StringBuilder();

            // Each call registers a new listener under the shared id. Text from onResult is
            // collected in builder and delivered only when an end or timeout event arrives.
            JLibrary.getInst().registerListener("ed4f63e83", new AiListener() {
                @Override
                public void onResult(int handleID, List<AiResponse> outputData, Object usrContext) {
                    if (emitter.isCancelled() || !usrContext.equals(key)) {
                        return;
                    }

                    if (outputData != null && !outputData.isEmpty()) {
                        for (int i = 0; i < outputData.size(); i++) {
                            byte[] data = outputData.get(i).getValue();
                            if (data != null) {
                                String txt = new String(data);
                                builder.append(txt);

                                log(String.format(Locale.getDefault(),
                                        "onResult handleID=%d, key=%s, value=%s", handleID,
                                        outputData.get(i).getKey(), txt));
                            }
                        }
                    }
                }

                @Override
                public void onEvent(int handleID, int eventType, List<AiResponse> eventData,
                                    Object usrContext) {
                    if (emitter.isCancelled() || !usrContext.equals(key)) {
                        return;
                    }
                    log(String.format(Locale.getDefault(), "onEvent handleID=%d, event=%s, dur=%d",
                            handleID, AeeEvent.valueOf(eventType),
                            System.currentTimeMillis() - key));
                    // End and timeout both finish the session with whatever text has accumulated,
                    // so a timeout can produce a partial or empty 20020 result.
                    if (eventType == AeeEvent.AEE_EVENT_END.getValue() ||
                            eventType == AeeEvent.AEE_EVENT_TIMEOUT.getValue()) {
                        stopTrans(mAiHandle);
                        mAiHandle = null;

                        emitter.onNext(TransResult.obtain(20020, content,
                                builder.toString(), origLang, transLang, getCode()));
                        emitter.onComplete();
                    }
                }

                @Override
                public void onError(int handleID, int err, String msg, Object usrContext) {
                    if (emitter.isCancelled() || !usrContext.equals(key)) {
                        return;
                    }

                    String err_msg = "onTransError err=" + err + ", msg=" + msg;
                    emitter.onNext(TransResult.obtain(ERR_TRANS_UNKNOWN.extraMsg(err_msg), content,
                            origLang, transLang, getCode()));
                    emitter.onComplete();
                }
            });

            // Only one streaming session is kept: any previous one is ended before this one
            // starts.
            if (mAiHandle != null) {
                stopTrans(mAiHandle);
            }

            // If the subscriber cancelled during setup, no session is started.
            if (emitter.isCancelled()) {
                return;
            }
            mAiHandle = startTrans(transType, key);
            // A nonzero handle code means the start failed, and the error message carries that
            // code.
            if (mAiHandle.getCode() != 0) {
                String err = "start trans failed code=" + mAiHandle.getCode();
                log(err);
                emitter.onNext(TransResult.obtain(ERR_TRANS_UNKNOWN.extraMsg(err), content, origLang, transLang, getCode()));
                emitter.onComplete();
                return;
            }

            String str_content = content;
            if (origLang == zh_TW) {
                str_content = ChineseConverter.getInstance().toSimplified(str_content);
            }
            // correctOrigTxt runs after simplification, so for a zh_TW source it sees simplified
            // text.
            str_content = correctOrigTxt(origLang, str_content);//纠正原文

            // write only feeds the text; the translation arrives later through the listener, so on
            // success this lambda returns without emitting.
            int feedDataRet = feedData(mAiHandle, str_content);

            if (feedDataRet != 0) {
                String err = "feedData failed ret=" + feedDataRet;
                log(err);
                emitter.onNext(TransResult.obtain(ERR_TRANS_UNKNOWN.extraMsg(err), content, origLang, transLang, getCode()));
                emitter.onComplete();
            }

        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * 喂数据到翻译引擎
     */
    private int feedData(AiHandle aiHandle, String content) {
        ///注册文本资源
        AiText text = AiText.get("txt").data(content).valid();
        //构建文本数据资源
        AiRequest aiRequest = AiRequest.builder().payload(text).build();
        log("feedData " + content);
        // Returns the SDK's write code; transTask treats any nonzero value as failure.
        return AiHelper.getInst().write(aiRequest, aiHandle);
    }

    /**
     * Blocking counterpart of startTrans plus feedData: it sends the same type parameters and the
     * text payload in one request and returns the whole output for translateSync to check.
     */
    private AiOutput onShotSync(String transType, String content) {
        //注册文本资源
        AiText text = AiText.get("txt").data(content).valid();
        //构建文本数据资源
        AiRequest aiRequest = AiRequest.builder()
                .param("params", "type=" + transType)
                .param("translateType", transType)
                .payload(text).build();
        return AiHelper.getInst().oneShotSync("ed4f63e83", aiRequest, null);
    }

    /**
     * Opens a streaming session with the type parameters but no payload. key becomes the user
     * context handed back to every listener callback.
     */
    private AiHandle startTrans(String transType, Object key) {
        AiRequest.Builder builder = AiRequest.builder()
                .param("params", "type=" + transType)
                .param("translateType", transType);


        log("startTrans " + transType);
        return AiHelper.getInst().start("ed4f63e83", builder.build(), key);
    }

    /**
     * Ends the given session. It returns -1 for a null handle without calling the SDK, and
     * otherwise returns the SDK's end code, which is only logged.
     */
    final int stopTrans(AiHandle aiHandle) {
        if (aiHandle == null) {
            return -1;
        }
        log("stopTrans");
        // 返回码非0 记录日志
        int result = AiHelper.getInst().end(aiHandle);
        if (result != 0) {
            log("stopTrans, end ret: " + result);
        }

        // todo: 未调用 AiHelper.getInst().write(AiHandle.END_INPUT) 及 aiHelper.wait(handle)
        return result;
    }
}
