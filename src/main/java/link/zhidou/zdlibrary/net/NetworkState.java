/*
 * Tracks device connectivity in a single process-wide instance and decides whether a Google
 * endpoint is reachable, storing that verdict in shared preferences. from() creates and
 * initialises the instance with the application context. Initialising registers a default network
 * callback on Android N and above, or a connectivity broadcast receiver below that, and seeds the
 * connected and wifi flags from the active network. Each connectivity change refreshes the two
 * flags and notifies weakly held NetworkStateListeners. When connected, it also starts
 * tryToAccessToGoogle, which probes Baidu and Google on an IO thread and applies the result on the
 * main thread. A changed verdict is stored and pushed to OnGoogleAvailableStateChangedListeners.
 * logNetAccessState separately runs a chain of diagnostic requests whose results are only logged.
 */
package link.zhidou.zdlibrary.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;

import androidx.annotation.NonNull;

import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdlibrary.ref.ComparableWeakRef;
import link.zhidou.zdlibrary.retrofit.ApiFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkState implements IDefaultLogTool {

    /**
     * Message code the network callback posts, so that listener notification runs on mUiHandler's
     * looper rather than on the ConnectivityManager callback thread.
     */
    private static final int MSG_NETWORK_CHANGED = 1;
    /**
     * Compile-time switch; while true, every event that finds the device connected starts a Google
     * reachability probe.
     */
    private static final boolean CHECK_GOOGLE_AVAILABLE = true;
    private static final String BAIDU = "https://www.baidu.com";
    private static final String GOOGLE = "https://www.google.com";

    /**
     * Preference key for the last stored verdict; isGoogleAvailable reads it with a default of
     * false, so the value survives restarts and reads false before any probe has succeeded.
     */
    public static final String PREF_KEY_GOOGLE_AVAILABLE = "NetworkState_PREF_KEY_GOOGLE_AVAILABLE";

    private Context mContext;
    private ConnectivityManager mCM;
    /**
     * Bound to the looper of the thread that constructs the instance, which is the thread that
     * first loads InstanceHolder. It handles only MSG_NETWORK_CHANGED and returns false for
     * anything else, so other messages fall through to default handling.
     */
    private android.os.Handler mUiHandler = new android.os.Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_NETWORK_CHANGED:
                    notifyNetworkStateListener();
                    return true;
                default:
                    return false;
            }
        }
    });
    /**
     * Volatile because the callback thread, the receiver and init write these flags, while callers
     * on other threads read them.
     */
    private volatile boolean mIsConnected = false;
    private volatile boolean mIsWifi = false;

    private final NetworkChangedBroadCastReceiver mConnectivityChangedReceiver = new NetworkChangedBroadCastReceiver();
    /**
     * Listeners are held through ComparableWeakRef so registering does not keep them alive.
     * contains() and remove() work by wrapping the argument in a new ComparableWeakRef, so they
     * depend on that class's equals.
     */
    private final List<ComparableWeakRef<NetworkStateListener>> mNetworkStateListeners = new ArrayList<>();
    private final List<ComparableWeakRef<OnGoogleAvailableStateChangedListener>> mOnGoogleAvailableStateChangedListeners = new ArrayList<>();

    /**
     * Non-null once a retry timer has been scheduled. onNext schedules a new timer only while this
     * is null, and endRetry is the only place that clears it.
     */
    private Disposable mRetryDisposable = null;
    /**
     * Holds the subscription of the probe in flight. A non-null value makes tryToAccessToGoogle
     * return early, and onError or onComplete clears it.
     */
    private final AtomicReference<Subscription> mTryGoogleSubscription = new AtomicReference<>(null);
    /**
     * Set while a logNetAccessState chain runs, so that overlapping calls return at once.
     */
    private final AtomicBoolean isLoggingNetAccessState = new AtomicBoolean(false);

    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean connected, boolean isWifi);
    }

    public interface OnGoogleAvailableStateChangedListener {
        void onGoogleAvailableStateChanged(boolean isGoogle);
    }

    /**
     * Thrown by the probes when the request is interrupted for a reason other than a timeout. It
     * surfaces as onError on the probe flowable, so no verdict is emitted for that run.
     */
    public static class StopException extends Exception {
        private StopException() {}
    }

    /**
     * Used only on Android N and above, through registerDefaultNetworkCallback in init.
     */
    public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        private NetworkCallbackImpl() {}

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            ConnectivityManager cm = mCM;
            NetworkInfo info = cm.getNetworkInfo(network);
            log("onAvailable -> " + info);
            // getNetworkInfo may return null for a network, which counts as disconnected.
            mIsConnected = info != null && info.isConnectedOrConnecting();
            // Requiring mIsConnected first guarantees info is non-null before getType is called.
            mIsWifi = mIsConnected && ConnectivityManager.TYPE_WIFI == info.getType();
            log("onAvailable, connected ? " + mIsConnected + ", is wifi ? " + mIsWifi);
            // Posted rather than called directly, so listeners run on the handler's thread.
            mUiHandler.sendEmptyMessage(MSG_NETWORK_CHANGED);

            if (CHECK_GOOGLE_AVAILABLE && mIsConnected) {
                tryToAccessToGoogle();
            }
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            ConnectivityManager cm = mCM;
            NetworkInfo info = cm.getNetworkInfo(network);
            log("onLost -> " + info);
            // Re-reads the active network instead of the lost one, because another network may
            // still be active. The lost network's info is only logged.
            checkActiveNetworkConnected();
            log("onLost, connected ? " + mIsConnected + ", is wifi ? " + mIsWifi);
            mUiHandler.sendEmptyMessage(MSG_NETWORK_CHANGED);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            log("onUnavailable");
            // As in onLost, the state comes from whatever network is active now.
            checkActiveNetworkConnected();
            log("onUnavailable, connected ? " + mIsConnected + ", is wifi ? " + mIsWifi);
            mUiHandler.sendEmptyMessage(MSG_NETWORK_CHANGED);
        }
    }

    /**
     * Fallback for devices below Android N.
     */
    public class NetworkChangedBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager conn_mgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = conn_mgr.getActiveNetworkInfo();
                mIsConnected = info != null && info.isConnectedOrConnecting();
                mIsWifi = mIsConnected && info.getType() == ConnectivityManager.TYPE_WIFI;
                log("onReceive, connected ? " + mIsConnected + ", is wifi ? " + mIsWifi);
                // Called directly, since a receiver registered without a handler gets onReceive on
                // the main thread.
                notifyNetworkStateListener();

                // Same probe trigger as the callback path, so both API levels refresh the verdict
                // on every connect event.
                if (CHECK_GOOGLE_AVAILABLE && mIsConnected) {
                    tryToAccessToGoogle();
                }
            }
        }

        public void registerReceiver(Context context) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        public void unregisterReceiver(Context context) {
            context.unregisterReceiver(this);
        }
    }

    /**
     * A duplicate registration returns before any callback. A new listener triggers pruning of
     * dead references and then gets the current state at once, so it need not wait for the next
     * change.
     */
    public void addNetworkStateListener(NetworkStateListener l) {
        final ComparableWeakRef<NetworkStateListener> weakRef = new ComparableWeakRef<>(l);
        if (mNetworkStateListeners.contains(weakRef)) return;
        mNetworkStateListeners.add(weakRef);
        clearInvalidNetworkStateListener();
        l.onNetworkStateChanged(mIsConnected, mIsWifi);
    }

    /**
     * Null and duplicate listeners are ignored. A new listener gets the stored verdict
     * immediately. Dead references here are pruned only during notifyRegionChangedListener.
     */
    public void addOnGoogleAvailableStateChangedListener(OnGoogleAvailableStateChangedListener listener) {
        if (listener == null) return;
        final ComparableWeakRef<OnGoogleAvailableStateChangedListener> weakRef = new ComparableWeakRef<>(listener);
        if (mOnGoogleAvailableStateChangedListeners.contains(weakRef)) return;
        mOnGoogleAvailableStateChangedListeners.add(weakRef);
        listener.onGoogleAvailableStateChanged(isGoogleAvailable());
    }

    /**
     * Removal matches through a fresh wrapper, relying on ComparableWeakRef equality as contains()
     * does.
     */
    public void removeNetworkStateListener(NetworkStateListener l) {
        final ComparableWeakRef<NetworkStateListener> weakRef = new ComparableWeakRef<>(l);
        mNetworkStateListeners.remove(weakRef);
    }

    public void removeOnGoogleAvailableStateChangedListener(OnGoogleAvailableStateChangedListener listener) {
        final ComparableWeakRef<OnGoogleAvailableStateChangedListener> weakRef = new ComparableWeakRef<>(listener);
        mOnGoogleAvailableStateChangedListeners.remove(weakRef);
    }

    /**
     * Iterates over a copy so that removing from mNetworkStateListeners inside the loop does not
     * throw ConcurrentModificationException.
     */
    private synchronized void clearInvalidNetworkStateListener() {
        ArrayList<ComparableWeakRef<NetworkStateListener>> listeners
                = new ArrayList<>(mNetworkStateListeners);
        for (ComparableWeakRef<NetworkStateListener> listener : listeners) {
            if (listener == null || listener.get() == null) {
                mNetworkStateListeners.remove(listener);
            }
        }
    }

    /**
     * Pruning first drops references whose listeners were collected, before the loop dereferences
     * each entry.
     */
    private void notifyNetworkStateListener() {
        clearInvalidNetworkStateListener();
        for (ComparableWeakRef<NetworkStateListener> wl : mNetworkStateListeners) {
            wl.get().onNetworkStateChanged(mIsConnected, mIsWifi);
        }
    }

    /**
     * Dead references are gathered and removed after the loop, because removing inside a for-each
     * would throw ConcurrentModificationException. Each live listener gets isGoogleAvailable(),
     * the value onNext has just stored.
     */
    private void notifyRegionChangedListener() {
        List<ComparableWeakRef<OnGoogleAvailableStateChangedListener>> invalidList = new ArrayList<>();
        for (ComparableWeakRef<OnGoogleAvailableStateChangedListener> weakRef : mOnGoogleAvailableStateChangedListeners) {
            if (weakRef == null || weakRef.get() == null) {
                invalidList.add(weakRef);
            }
            else {
                weakRef.get().onGoogleAvailableStateChanged(isGoogleAvailable());
            }
        }
        mOnGoogleAvailableStateChangedListeners.removeAll(invalidList);
    }

    /**
     * Disposes a pending timer if any, and always nulls the field so a later -1 result may
     * schedule a fresh retry.
     */
    private synchronized void endRetry() {
        if (mRetryDisposable != null && !mRetryDisposable.isDisposed()) {
            mRetryDisposable.dispose();
        }
        mRetryDisposable = null;
    }

    /**
     * Observable.timer emits once after 20 s. If still connected it re-probes; otherwise endRetry
     * clears the state. The connected branch leaves mRetryDisposable non-null, so further -1
     * results schedule no new timer until endRetry runs.
     */
    private void retryAccessToGoogle() {
        mRetryDisposable = Observable.timer(20 * 1000, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> {
                    if (isConnected()) {
                        tryToAccessToGoogle();
                    }
                    else {
                        endRetry();
                    }
                });
    }

    /**
     * Any HTTP response counts as reachable, because only the completion of getResponseCode
     * matters. Redirects are not followed, so a 3xx answer also counts. With 5 s connect and 5 s
     * read limits, one probe takes at most about 10 s.
     */
    private boolean checkBaiduAvailable() throws StopException {
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        boolean available = false;
        try {
            log("isBaiduAvailable check baidu available start");
            URL url = new URL(BAIDU);
            conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setUseCaches(false);
            conn.getResponseCode();
            available = true;
        }
        catch (Exception e) {
            log("isBaiduAvailable check baidu available failed");
            if (e instanceof SocketTimeoutException) {
                // 超时也行
            }
            else if (e instanceof InterruptedIOException){
                throw new StopException();
            }
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        long end = System.currentTimeMillis();
        log("isBaiduAvailable check baidu available costs " + (end - start) + " ms");
        return available;
    }

    /**
     * Same rules as checkBaiduAvailable against the Google URL. Its result alone decides whether
     * the verdict becomes 1.
     */
    private boolean checkGoogleAvailable() throws StopException {
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        boolean available = false;
        try {
            log("isGoogleAvailable check google available start");
            URL url = new URL(GOOGLE);
            conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setUseCaches(false);
            conn.getResponseCode();
            available = true;
        }
        catch (Exception e) {
            log("isGoogleAvailable check google available failed");
            if (e instanceof SocketTimeoutException) {
                // 超时也行
            }
            else if (e instanceof InterruptedIOException){
                throw new StopException();
            }
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        long end = System.currentTimeMillis();
        log("isGoogleAvailable check google costs " + (end - start) + " ms");
        return available;
    }

    /**
     * Only InstanceHolder constructs the instance, and from() initialises it.
     */
    private NetworkState(){}

    /**
     * Stores the application context that from() passes in, so the instance holds no Activity.
     */
    private void init(Context context) {
        mContext = context;
        mCM = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callback API exists from N on. Older versions rely on the CONNECTIVITY_ACTION
        // broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mCM.registerDefaultNetworkCallback(new NetworkCallbackImpl());
        }
        else {
            mConnectivityChangedReceiver.registerReceiver(context);
        }

        // Seeds the flags because neither path is guaranteed to report the state at the moment of
        // registration.
        NetworkInfo info = mCM.getActiveNetworkInfo();
        mIsConnected = info != null && info.isConnectedOrConnecting();
        mIsWifi = mIsConnected && ConnectivityManager.TYPE_WIFI == info.getType();
        log("init, connected ? " + mIsConnected + ", is wifi ? " + mIsWifi);

        if (CHECK_GOOGLE_AVAILABLE && mIsConnected) {
            tryToAccessToGoogle();
        }
    }

    /**
     * Starts one background probe unless one is already in flight. The worst case is 3 s sleep
     * plus about 10 s per host, so roughly 23 s before a verdict arrives.
     */
    public void tryToAccessToGoogle() {
        log("tryToAccessToGoogle");
        if (mTryGoogleSubscription.get() != null) {
            log("tryToAccessToGoogle not null");
            return;
        }
        Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> emitter) throws Exception {
                // Runs on the io scheduler, so the sleep blocks no caller. An interruption here
                // ends the flowable with onError.
                Thread.sleep(3000);
                log("tryToAccessToGoogle sleeped & begin");
                boolean baiduAvailable = checkBaiduAvailable();
                boolean googleAvailable = checkGoogleAvailable();
                // 1: google reachable, 0: only baidu reachable, -1: neither reachable
                if (googleAvailable) emitter.onNext(1);
                else if (baiduAvailable) emitter.onNext(0);
                else emitter.onNext(-1);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        log("tryToAccessToGoogle onSubscribe");
                        // Requests everything up front. BUFFER has at most one item to hold, since
                        // exactly one code is emitted before completion.
                        s.request(Long.MAX_VALUE);
                        // With subscribeOn, onSubscribe reaches this subscriber on the calling
                        // thread before the work is scheduled. The in-flight marker is therefore
                        // set before tryToAccessToGoogle returns.
                        mTryGoogleSubscription.set(s);
                    }

                    @Override
                    public void onNext(Integer i) {
                        // Example transitions: stored false with result 1 stores true, cancels
                        // retry and notifies; stored true with result 0 stores false and notifies.
                        // A result of 1 while already true, or 0 while already false, changes
                        // nothing. A result of -1 keeps the stored verdict and only arranges a
                        // retry.
                        boolean prevIsGoogle = isGoogleAvailable();
                        String available = i == 1 ? "1 google" : i == 0 ? "0 baidu" : "-1 unknown";
                        log("tryToAccessToGoogle available:" + available + ", prevIsGoogle: " + prevIsGoogle);
                        if (1 == i && !prevIsGoogle) {
                            SPUtils.putBoolean(mContext, PREF_KEY_GOOGLE_AVAILABLE, true);
                            endRetry();
                        }
                        else if (0 == i && prevIsGoogle) {
                            SPUtils.putBoolean(mContext, PREF_KEY_GOOGLE_AVAILABLE, false);
                            endRetry();
                        }
                        else {
                            // The retry is scheduled only if no timer has been scheduled yet, so
                            // repeated failures do not stack timers.
                            if (-1 == i && mRetryDisposable == null) {
                                retryAccessToGoogle();
                            }
                            return;
                        }
                        // Reached only when the stored verdict actually flipped.
                        notifyRegionChangedListener();
                    }

                    @Override
                    public void onError(Throwable t) {
                        log("tryToAccessToGoogle onError");
                        // Clearing the marker lets the next connectivity event start a new probe.
                        mTryGoogleSubscription.set(null);
                    }

                    @Override
                    public void onComplete() {
                        log("tryToAccessToGoogle onComplete");
                        mTryGoogleSubscription.set(null);
                    }
                });
    }

    /**
     * A false cached value is re-checked against the active network before answering, so a missed
     * event cannot leave this stuck at false. A true value is returned as cached.
     */
    public boolean isConnected() {
        if (!mIsConnected) {
            checkActiveNetworkConnected();
        }
        return mIsConnected;
    }

    /**
     * Returns the cached flag without re-querying.
     */
    public boolean isWifi() {
        return mIsWifi;
    }

    public boolean isGoogleAvailable() {
        return SPUtils.getBoolean(mContext, PREF_KEY_GOOGLE_AVAILABLE, false);
    }

    /**
     * A null ConnectivityManager or a null active network both leave the device marked
     * disconnected and not on wifi.
     */
    private void checkActiveNetworkConnected() {
        ConnectivityManager conn_mgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn_mgr == null ? null : conn_mgr.getActiveNetworkInfo();
        mIsConnected = info != null && info.isConnectedOrConnecting();
        mIsWifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Holder idiom: the JVM creates sInstance when this class is first initialised, which makes
     * creation thread-safe without locking.
     */
    public static class InstanceHolder {
        static final NetworkState sInstance = new NetworkState();
    }

    /**
     * Double-checked initialisation keyed on mContext. Only the first caller's context is used,
     * and later contexts are ignored.
     */
    public static NetworkState from(Context context) {
        NetworkState instance = InstanceHolder.sInstance;
        if (instance.mContext == null) { // 需要初始化
            synchronized (instance) {
                if (instance.mContext == null) { // 需要初始化
                    instance.init(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * compareAndSet lets exactly one chain run at a time; the flag is reset in onSuccess or
     * onError. Every task turns its error into Single.just(true), so one failure never stops the
     * chain.
     */
    public void logNetAccessState() {
        if (!isLoggingNetAccessState.compareAndSet(false, true)) return;

        log("logNetAccessState");

        // 创建子任务
        Function<Throwable, SingleSource<Boolean>> onErrorReturn = err -> {
            loge("logNetAccessState logGoogleTask err: ", err);
            return Single.just(true);
        };
        // Each Single here is cold. Building it sends nothing; the request runs only when the
        // flatMap chain below subscribes to it.
        Single<Boolean> logGoogleTask = Single.create((SingleEmitter<Boolean> emitter) -> {
            final OkHttpClient client = ApiFactory.getOkHttpClient(5000, 5000, 5000);
            final Response response = client.newCall(new Request.Builder()
                    .url(BAIDU)
                    .get()
                    .build())
                    .execute();
            log("logNetAccessState logGoogleTask response: " + response.code());
            emitter.onSuccess(true);
        }).onErrorResumeNext(onErrorReturn);

        Single<Boolean> logBaiduTask = Single.create((SingleEmitter<Boolean> emitter) -> {
            final OkHttpClient client = ApiFactory.getOkHttpClient(5000, 5000, 5000);
            final Response response = client.newCall(new Request.Builder()
                    .url(BAIDU)
                    .get()
                    .build())
                    .execute();
            log("logNetAccessState logBaiduTask response: " + response.code());
            emitter.onSuccess(true);
        }).onErrorResumeNext(err -> {
            loge("logNetAccessState logBaiduTask err: ", err);
            return Single.just(true);
        });

        Single<Boolean> logIpInfoTask = Single.create((SingleEmitter<Boolean> emitter) -> {
            final OkHttpClient client = ApiFactory.getOkHttpClient(5000, 5000, 5000);
            final Response response = client.newCall(new Request.Builder()
                    .url("https://ipapi.co/json")
                    .get()
                    .build())
                    .execute();
            // The body is read only on a successful response; otherwise just the code is logged.
            log("logNetAccessState logIpInfoTask response: "
                    + (response.isSuccessful() ? response.body().string() : ("responseCode: " + response.code())));
            emitter.onSuccess(true);
        }).onErrorResumeNext(err -> {
            loge("logNetAccessState logIpInfoTask err: ", err);
            return Single.just(true);
        });

        Single<Boolean> logApiHealthCheckTask = Single.create((SingleEmitter<Boolean> emitter) -> {
            final OkHttpClient client = ApiFactory.getOkHttpClient(5000, 5000, 5000);
            final Response response = client.newCall(new Request.Builder()
                    .url("https://apis.example/cloud-user/health/check")
                    .get()
                    .build())
                    .execute();
            log("logNetAccessState logApiHealthCheckTask response: "
                    + (response.isSuccessful() ? response.body().string() : ("responseCode: " + response.code())));
            emitter.onSuccess(true);
        }).onErrorResumeNext(err -> {
            loge("logNetAccessState logApiHealthCheckTask err: ", err);
            return Single.just(true);
        });

        Single<Boolean> logApiHttpHealthCheckTask = Single.create((SingleEmitter<Boolean> emitter) -> {
            final OkHttpClient client = ApiFactory.getOkHttpClient(5000, 5000, 5000);
            final Response response = client.newCall(new Request.Builder()
                    .url("http://apis.example/cloud-user/health/check")
                    .get()
                    .build())
                    .execute();
            // Unlike the HTTPS health check, this logs the body even for unsuccessful responses,
            // guarding only against a null body.
            log("logNetAccessState logApiHttpHealthCheckTask responseCode: "
                    + response.code() + ", body: " + (response.body() == null ? "null" : response.body().string()));
            emitter.onSuccess(true);
        }).onErrorResumeNext(err -> {
            loge("logNetAccessState logApiHttpHealthCheckTask err: ", err);
            return Single.just(true);
        });

        // Head of the chain. It logs the default and supported cipher suites of the client's SSL
        // socket factory and then requests the API root.
        Single.create((SingleEmitter<Boolean> emitter) -> {
            final OkHttpClient client = ApiFactory.getOkHttpClient(5000, 5000, 5000);

            String[] cipherSuites = client.sslSocketFactory().getDefaultCipherSuites();
            String[] supportedCipherSuites = client.sslSocketFactory().getSupportedCipherSuites();
            if (cipherSuites != null && cipherSuites.length > 0) {
                log("logNetAccessState logApiTask defaultCipherSuites: " + String.join(", ", cipherSuites));
            }
            else {
                log("logNetAccessState logApiTask defaultCipherSuites: empty" + String.join(", ", cipherSuites));
            }
            if (supportedCipherSuites != null && supportedCipherSuites.length > 0) {
                log("logNetAccessState logApiTask supportedCipherSuites: " + String.join(", ", supportedCipherSuites));
            }
            else {
                log("logNetAccessState logApiTask supportedCipherSuites: empty" + String.join(", ", supportedCipherSuites));
            }

            final Response response = client.newCall(new Request.Builder()
                    .url("https://apis.example")
                    .get()
                    .build())
                    .execute();
            log("logNetAccessState logApiTask response: "
                    + response.code());
            emitter.onSuccess(true);
        }).onErrorResumeNext(err -> {
            loge("logNetAccessState logApiTask err: ", err);
            return Single.just(true);
        }).flatMap(aBoolean -> {
            return logApiHttpHealthCheckTask;
        }).flatMap(aBoolean -> {
            return logApiHealthCheckTask;
        }).flatMap(aBoolean -> {
            return logIpInfoTask;
        }).flatMap(aBoolean -> {
            return logBaiduTask;
        }).flatMap(aBoolean -> {
            return logGoogleTask;
        }).subscribeOn(Schedulers.io())
        .subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Boolean integer) {
                // Resetting the flag lets a later call start a new chain.
                isLoggingNetAccessState.set(false);
            }

            @Override
            public void onError(Throwable e) {
                isLoggingNetAccessState.set(false);
            }
        });
    }

    @Override
    public String getLogTag() {
        return "NetworkState";
    }
}
