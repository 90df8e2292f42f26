/*
 * Runs the iFlytek offline SDK authorization so that only one attempt is in progress at a time,
 * and every caller arriving meanwhile receives the same outcome. The caller that flips isAuthing
 * gets a Single which, on subscription, decrypts the credentials, picks a host and calls
 * initEntry. Other callers get a Single that only parks its emitter on the shared AuthListener.
 * The listener's onAuthStateChange sets isAuthed or bumps authVersion, then completes every parked
 * emitter, and each Single falls back to isAuthed when its timeout expires.
 */
package link.zhidou.translate.engine.engines;

import android.content.Context;

import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.BaseLibrary;
import com.iflytek.aikit.core.CoreListener;
import com.iflytek.aikit.core.ErrType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import link.zhidou.secret.SecretProvider;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.OfflineManager;
import link.zhidou.zdlibrary.encryption.SafeUtil;
import link.zhidou.zdlibrary.log.LogUtils;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 讯飞离线授权管理
 */
public class IflytekOfflineAuthMgr {

    private static final String TAG = "Translator";

    /**
     * Used twice: as the number of seconds each returned Single waits before falling back, and as
     * the SDK ConnTimeout setting.
     */
    private static final int AUTH_TIMEOUT_INTERVAL = 15;

    private static final AtomicBoolean isAuthed = new AtomicBoolean(false); // 授权状态
    private static final AtomicBoolean isAuthing = new AtomicBoolean(false); // 是否正在授权
    private static final AuthListener authListener = new AuthListener(); // 状态回调监听器

    private static int authVersion; // 授权失败次数，用于切换授权域名

    /**
     * Subscription of the initiating Single, kept so releaseIflyteck can cancel an authorization
     * still in flight. It is set on subscribe and cleared in doFinally.
     */
    private static Disposable authDisposable;

    public static File getWorkDir(Context context) {
        return OfflineManager.from(context).getIflytekOfflineWorkDir();
    }

    public static boolean isAuthed() {
        return isAuthed.get();
    }

    /**
     * 只有第一个调用方真正发起授权，其余调用方等待授权结果
     */
    public static Single<EngError> registeredIflyteck(Context context, String ck_appid,
                                                    String ck_apikey, String ck_apisecret) {
        if (isAuthed.get()) {
            return Single.just(EngError.ERR_NONE);
        }

        // compareAndSet lets exactly one caller take the initiating path. The flag is set here, at
        // call time, and cleared only in doFinally of the Single returned below.
        if (isAuthing.compareAndSet(false, true)) {
            return Single.create((SingleEmitter<EngError> emitter) -> {

                // Checked again because an authorization may finish between building this Single
                // and subscribing to it.
                if (isAuthed.get()) {
                    emitter.onSuccess(EngError.ERR_NONE);
                }
                else {
                    // The emitter is parked before initEntry, so the listener callback finds it
                    // whenever it arrives.
                    authListener.addEmitter(emitter);

                    String key = SecretProvider.getIflyDecryptKey(context);
                    String iv = SecretProvider.getIflyDecryptIvParam(context);

                    BaseLibrary.Params params = BaseLibrary.Params.builder()
                            .appId(SafeUtil.decrypt(ck_appid, "UTF-8", key, iv))
                            .apiKey(SafeUtil.decrypt(ck_apikey, "UTF-8", key, iv))
                            .apiSecret(SafeUtil.decrypt(ck_apisecret, "UTF-8", key, iv))
                            .workDir(getWorkDir(context).getPath())
                            .logOpen(true)
                            .iLogMaxSize(10 * 1024 * 1024) // 10MB
                            .build();

                    AiHelper.getInst().registerListener(authListener);
                    AiHelper.getInst().setConfig("ConnTimeout", AUTH_TIMEOUT_INTERVAL);

                    // authVersion counts failed callbacks, and its value picks the host. At 0 the
                    // SDK default is left alone, 1 selects aee-api-gp.xf-yun.com, 2 selects
                    // aee.xf-yun.com, 3 selects the first again, and so on by parity.
                    if (authVersion > 0) {
                        String host;

                        if (authVersion % 2 == 0) {
                            host = "aee.xf-yun.com";
                        } else {
                            host = "aee-api-gp.xf-yun.com";
                        }

                        LogUtils.d(TAG, "registeredIflyteck host: " + host);
                        AiHelper.getInst().setConfig("host", host);
                    }

                    AiHelper.getInst().initEntry(context.getApplicationContext(), params);
                }
            })

            .timeout(AUTH_TIMEOUT_INTERVAL, TimeUnit.SECONDS, observer -> {
                // When the timeout fires, the fallback still reports success if the callback has
                // set isAuthed in the meantime. Otherwise it reports an auth error tagged timeout.
                LogUtils.d(TAG, "registeredIflyteck refresh timeout");
                observer.onSuccess(isAuthed.get() ? EngError.ERR_NONE
                        : EngError.ERR_ENGINE_OFFLINE_AUTH_ERROR.extraMsg("timeout"));
            })

            .doOnSubscribe((Disposable disposable) -> {
                LogUtils.d(TAG, "registeredIflyteck refresh doOnSubscribe");
                authDisposable = disposable;
            })

            .doFinally(() -> {
                // Runs on success, timeout or dispose, so clearing isAuthing here lets the next
                // call start a fresh attempt.
                LogUtils.d(TAG, "registeredIflyteck refresh doFinally");
                authDisposable = null;
                isAuthing.set(false);
            });
        }
        else {
            return Single.create((SingleEmitter<EngError> emitter) -> {
                // Waiters never call the SDK. They rely on the listener callback or their own
                // timeout, and never reset isAuthing.
                LogUtils.d(TAG, "registeredIflyteck just wait for auth return");
                authListener.addEmitter(emitter);
            })
            .timeout(AUTH_TIMEOUT_INTERVAL, TimeUnit.SECONDS, observer -> {
                LogUtils.d(TAG, "registeredIflyteck refresh timeout");
                observer.onSuccess(isAuthed.get() ? EngError.ERR_NONE
                        : EngError.ERR_ENGINE_OFFLINE_AUTH_ERROR.extraMsg("timeout"));
            });
        }
    }

    public static Single<Boolean> releaseIflyteck() {
        if (authDisposable != null && !authDisposable.isDisposed()) {
            authDisposable.dispose();
        }

        // isAuthed is cleared immediately at call time, while unInit runs only when the returned
        // Single is subscribed. If not authorized, release does nothing and reports true.
        if (isAuthed.compareAndSet(true, false)) {
            return Single.create((SingleEmitter<Boolean> emitter) -> {
                LogUtils.d(TAG, "releaseIflyteck");
                AiHelper.getInst().unInit();
                emitter.onSuccess(Boolean.TRUE);
            });
        } else {
            return Single.just(Boolean.TRUE);
        }
    }

    public static class AuthListener implements CoreListener {

        /**
         * Emitters from both the initiating caller and the waiters. The contains check keeps one
         * emitter from being registered twice.
         */
        private final List<SingleEmitter<EngError>> emitters = new ArrayList<>();

        private AuthListener() {}

        public void addEmitter(SingleEmitter<EngError> emitter) {
            if (!emitters.contains(emitter)) {
                emitters.add(emitter);
            }
        }

        @Override
        public void onAuthStateChange(ErrType type, int code) {
            LogUtils.d(TAG, "onAuthStateChange type: " + type + ", code: " + code);

            // Code 0 means success. Every failure, whatever ErrType it carries, increments
            // authVersion so the next attempt switches host; only the log text differs.
            if (code == 0) {
                isAuthed.set(true);
            }
            else {
                if (type == ErrType.AUTH) {
                    authVersion++;
                    LogUtils.d(TAG, "onAuthStateChange 未授权");
                } else if (type == ErrType.HTTP) {
                    authVersion++;
                    LogUtils.d(TAG, "onAuthStateChange 联网授权失败");
                } else {
                    authVersion++;
                    LogUtils.d(TAG, "onAuthStateChange 未知原因授权失败");
                }
            }

            // Iterates over a copy so each emitter can be removed from the live list during the
            // loop. Emitters already disposed, for example after their timeout fired, are skipped.
            List<SingleEmitter<EngError>> partition = new ArrayList<>(emitters);
            for (SingleEmitter<EngError> emitter : partition) {
                emitters.remove(emitter);

                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onSuccess(isAuthed.get() ? EngError.ERR_NONE
                            : EngError.ERR_ENGINE_OFFLINE_AUTH_ERROR.extraMsg(type.name()));
                }
            }
        }
    }
}
