/*
 * Front end for every backend request, returning RxJava Singles or, for tokens, blocking lookups.
 * Device logins are stored in SharedPreferences under device type and serial, and the last saved
 * login is remembered so interface logs and their authorization can find it. Each signed device
 * call, token fetch and app call makes a fresh salt and an MD5 sign. apis() asks ApiFactory for
 * the Apis interface on every call. Tokens are stored beside their expiry and fetched again once
 * stale, and logs are posted on the IO scheduler.
 */
package link.zhidou.appdata;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import link.zhidou.appdata.bean.AccessTokenResp;
import link.zhidou.appdata.bean.ApiConfigResp;
import link.zhidou.appdata.bean.BaseResp;
import link.zhidou.appdata.bean.CallJoinBean;
import link.zhidou.appdata.bean.CallRoomInfo;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.PaginationQueryLogsBean;
import link.zhidou.appdata.bean.PlaceAnOrderResp;
import link.zhidou.appdata.bean.RechargeRecordsResp;
import link.zhidou.appdata.bean.ShareBean;
import link.zhidou.appdata.exception.DeviceNotLoggedInException;
import link.zhidou.secret.SecretProvider;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The app's one way to the backend. Device logins are cached per device type and serial; every
 * device call carries the login's deviceId, a fresh salt and sign = md5(deviceId + salt +
 * deviceSecret) in lower-case hex. The app's own calls are signed the same way with its app id and
 * app secret. Access tokens are cached until they expire and fetched again on demand.
 */
public class DataManager {

    private static final String TAG = "DataManager";

    /**
     * Sent only to this package when a saved login is new or its channel differs from the cached
     * one.
     */
    public static final String ACTION_DEVICE_DOG_TOKEN_CHANNEL_CHANGED = "link.zhidou.appdata.ACTION_DEVICE_DOG_TOKEN_CHANNEL_CHANGED";

    private static final String PREFS = "appdata";
    /**
     * Keys have the form login_<type>_<sn>, so type "box" and serial "A1B2" give login_box_A1B2.
     */
    private static final String KEY_LOGIN = "login_";
    /**
     * Holds "<type>_<sn>" of the last saved login; readers split it at the first underscore.
     */
    private static final String KEY_LAST_LOGIN = "last_login";
    private static final String TOKEN_DEVICE = "device";
    private static final String TOKEN_RTT = "rtt";
    private static final String TOKEN_CALL = "call";
    /**
     * A token is taken as expired this long before the server's end, so it is never sent stale.
     */
    private static final long TOKEN_MARGIN_MS = 500;

    /**
     * volatile so the unlocked first read in from() sees a fully built instance.
     */
    private static volatile DataManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private DataManager(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context.
     */
    public static DataManager from(Context context) {
        // Falls back to the given context when it has no application context, and the instance is
        // then keyed by that context instead.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DataManager instance = sInstance;
        // A different context replaces the shared instance; the new one opens the same preferences
        // file, so cached logins and tokens carry over.
        if (instance == null || instance.mContext != app) {
            synchronized (DataManager.class) {
                instance = sInstance;
                if (instance == null || instance.mContext != app) {
                    instance = new DataManager(app);
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    /**
     * The base URL is read from SecretProvider, and ApiFactory is asked for the interface, on
     * every request.
     */
    private Apis apis() {
        return ApiFactory.create(SecretProvider.getBaseUrl(mContext), Apis.class);
    }

    // ---------------------------------------------------------------- sign

    static String salt() {
        // A random UUID without its hyphens, so 32 lower-case hex characters that are new for
        // every request.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * md5(id + salt + secret), lower-case hex.
     */
    static String sign(String id, String salt, String secret) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((id + salt + secret).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes in 00 to ff, so each byte adds exactly
                // two digits and the result is always 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is not expected; it is rethrown
            // unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- device login

    private static String sn(BluetoothDevice device) {
        String mac = device.getAddress();
        // The serial is the MAC without colons, so AA:BB:CC:DD:EE:FF gives AABBCCDDEEFF; an empty
        // or null address gives an empty serial.
        return TextUtils.isEmpty(mac) ? "" : mac.replaceAll(":", "");
    }

    /**
     * Channel of the cached login of this device, null with no device or no cached login.
     */
    public String getDeviceChannel(String type, BluetoothDevice device) {
        if (device == null) return null;
        DeviceLoginResp resp = deviceLoginFromCache(type, sn(device));
        return resp == null ? null : resp.getChannel();
    }

    public DeviceLoginResp deviceLoginFromCache(String type, String sn) {
        String json = mPrefs.getString(KEY_LOGIN + type + "_" + sn, null);
        if (json == null) return null;
        try {
            return BaseResp.getGson().fromJson(json, DeviceLoginResp.class);
        } catch (RuntimeException e) {
            Log.w(TAG, "bad cached login", e);
            return null;
        }
    }

    /**
     * Logs the device in. A refused answer (error code or message set) fails with
     * DeviceNotLoggedInException and keeps the cache as it was. NETWORK_PRIOR falls back to the
     * cache when the network fails; CACHE_PRIOR asks the network only with nothing cached.
     */
    public Single<DeviceLoginResp> deviceLogin(String type, String sn, CacheStrategy strategy) {
        switch (strategy) {
            case CACHE_ONLY:
                return fromCache(type, sn);
            case CACHE_PRIOR:
                // Any cache failure, including having no cached login, leads on to a network
                // login.
                return fromCache(type, sn).onErrorResumeNext(e -> networkLogin(type, sn));
            case NETWORK_PRIOR:
                // A refused login is passed on unchanged. Other failures, such as network errors,
                // fall back to the cache, but only when a cached login exists; otherwise the
                // original error is kept.
                return networkLogin(type, sn).onErrorResumeNext(e -> !(e instanceof DeviceNotLoggedInException)
                        && deviceLoginFromCache(type, sn) != null
                        ? fromCache(type, sn) : Single.error(e));
            case NETWORK_ONLY:
            default:
                return networkLogin(type, sn);
        }
    }

    private Single<DeviceLoginResp> fromCache(String type, String sn) {
        // Deferred so the cache is read when the Single is subscribed to, not when it is built.
        return Single.defer(() -> {
            DeviceLoginResp resp = deviceLoginFromCache(type, sn);
            return resp != null ? Single.just(resp) : Single.error(new DeviceNotLoggedInException());
        });
    }

    private Single<DeviceLoginResp> networkLogin(String type, String sn) {
        return Single.defer(() -> {
            String appId = SecretProvider.getAppId(mContext);
            String salt = salt();
            String sign = sign(appId, salt, SecretProvider.getAppSecret(mContext));
            // The phone's ANDROID_ID is sent beside the device serial, so the server sees both the
            // phone and the device.
            String phoneId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            return apis().deviceLogin(appId, salt, sign, sn, type, phoneId);
        }).flatMap(resp -> {
            // An answer that is not valid is never saved, so the previously cached login stays in
            // place.
            if (!resp.isValid()) {
                return Single.error(new DeviceNotLoggedInException(resp.getErrCode() + ": " + resp.getErrMsg()));
            }
            // Saved before the answer is emitted, so subscribers and later cache reads already see
            // the new login.
            saveLogin(type, sn, resp);
            return Single.just(resp);
        });
    }

    private void saveLogin(String type, String sn, DeviceLoginResp resp) {
        // Read before it is overwritten, so the channel comparison uses the previous login.
        DeviceLoginResp old = deviceLoginFromCache(type, sn);
        mPrefs.edit().putString(KEY_LOGIN + type + "_" + sn, BaseResp.getGson().toJson(resp))
                .putString(KEY_LAST_LOGIN, type + "_" + sn)
                .apply();
        // A first login or a changed channel triggers the broadcast; TextUtils.equals treats two
        // null channels as equal, so no broadcast is sent for them.
        if (old == null || !TextUtils.equals(old.getChannel(), resp.getChannel())) {
            Intent intent = new Intent(ACTION_DEVICE_DOG_TOKEN_CHANNEL_CHANGED);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    // ---------------------------------------------------------------- tokens

    private String tokenKey(String kind, String type, String sn) {
        // Kind rtt, type box and serial A1B2 give token_rtt_box_A1B2; the expiry is stored under
        // the same key with _expire appended.
        return "token_" + kind + "_" + type + "_" + sn;
    }

    /**
     * The cached token while it is unexpired, else a new one fetched now (blocking; call it off
     * the main thread). Null with no cached login or when the server gives none.
     */
    private String token(String kind, String type, String sn) {
        String key = tokenKey(kind, type, sn);
        String token = mPrefs.getString(key, null);
        // The expiry defaults to 0, so a token stored without an expiry is always fetched again.
        if (token != null && System.currentTimeMillis() < mPrefs.getLong(key + "_expire", 0)) {
            return token;
        }
        DeviceLoginResp login = deviceLoginFromCache(type, sn);
        // Without a cached login there is no deviceId or secret to sign with, so nothing is
        // fetched.
        if (login == null) return null;
        String salt = salt();
        String sign = sign(login.getDeviceId(), salt, login.getDeviceSecret());
        Call<AccessTokenResp> call;
        if (TOKEN_RTT.equals(kind)) {
            call = apis().rttTokenSync(login.getDeviceId(), salt, sign);
        } else if (TOKEN_CALL.equals(kind)) {
            call = apis().callTokenSync(login.getDeviceId(), salt, sign);
        } else {
            // Any kind other than rtt and call, which includes device, uses the device token
            // endpoint.
            call = apis().deviceTokenSync(login.getDeviceId(), salt, sign);
        }
        try {
            Response<AccessTokenResp> response = call.execute();
            AccessTokenResp body = response.body();
            // A non-2xx status, a missing body and an empty token all count as refusal; the cache
            // is left as it was.
            if (!response.isSuccessful() || body == null || TextUtils.isEmpty(body.getAccessToken())) {
                Log.w(TAG, kind + " token refused: " + response.code());
                return null;
            }
            // expiresIn is in seconds, so it is multiplied by 1000 before the margin is
            // subtracted.
            mPrefs.edit().putString(key, body.getAccessToken())
                    .putLong(key + "_expire", System.currentTimeMillis() + body.getExpiresIn() * 1000 - TOKEN_MARGIN_MS)
                    .apply();
            return body.getAccessToken();
        } catch (IOException e) {
            Log.w(TAG, kind + " token failed", e);
            return null;
        }
    }

    private void clearToken(String kind, String type, String sn) {
        String key = tokenKey(kind, type, sn);
        // Removes both the token and its expiry, so the next token() call has to fetch.
        mPrefs.edit().remove(key).remove(key + "_expire").apply();
    }

    /**
     * Only the device and RTT kinds have public getters; the call kind is fetched only through
     * refreshDeviceAccessToken.
     */
    public String deviceToken(String type, String sn) {
        return token(TOKEN_DEVICE, type, sn);
    }

    public String rttToken(String type, String sn) {
        return token(TOKEN_RTT, type, sn);
    }

    public void clearDeviceToken(String type, String sn) {
        clearToken(TOKEN_DEVICE, type, sn);
    }

    public void clearRttToken(String type, String sn) {
        clearToken(TOKEN_RTT, type, sn);
    }

    public void clearCallToken(String type, String sn) {
        clearToken(TOKEN_CALL, type, sn);
    }

    /**
     * Drops the cached device, RTT and call tokens and fetches new ones in the background.
     */
    public void refreshDeviceAccessToken(String type, String sn) {
        // Runs on the IO scheduler because token() blocks on the network.
        Schedulers.io().scheduleDirect(() -> {
            for (String kind : new String[]{TOKEN_DEVICE, TOKEN_RTT, TOKEN_CALL}) {
                // Clearing first makes token() fetch instead of returning an unexpired cached
                // value. The kinds are done one after another, and a failed fetch leaves that kind
                // empty.
                clearToken(kind, type, sn);
                token(kind, type, sn);
            }
        });
    }

    // ---------------------------------------------------------------- device calls

    /**
     * Runs call with the login's deviceId, a fresh salt and its sign; fails with
     * DeviceNotLoggedInException when there is no login.
     */
    private <T> Single<T> signed(DeviceLoginResp resp, SignedCall<T> call) {
        // Checked when the Single is built, so a null login fails every subscription without
        // touching the network.
        if (resp == null) {
            return Single.error(new DeviceNotLoggedInException());
        }
        // Deferred so each subscription, including a resubscription, gets its own salt and sign.
        return Single.defer(() -> {
            String salt = salt();
            return call.make(apis(), resp.getDeviceId(), salt, sign(resp.getDeviceId(), salt, resp.getDeviceSecret()));
        });
    }

    /**
     * Each endpoint supplies only its Retrofit call; signed() hands it the Apis instance, the
     * deviceId, the salt and the sign.
     */
    private interface SignedCall<T> {
        Single<T> make(Apis apis, String deviceId, String salt, String sign);
    }

    public Single<CallRoomInfo> getInfo(DeviceLoginResp resp) {
        return signed(resp, (a, id, salt, sign) -> a.callInfo(id, salt, sign));
    }

    public Single<ResponseBody> subscriptions(DeviceLoginResp resp, int category, int playType) {
        return signed(resp, (a, id, salt, sign) -> a.subscriptions(id, salt, sign, category, playType));
    }

    public Single<PlaceAnOrderResp> placeAnOrder(DeviceLoginResp resp, String subscriptionId, int payType, String description) {
        return signed(resp, (a, id, salt, sign) -> a.placeAnOrder(id, salt, sign, subscriptionId, payType, description));
    }

    public Single<ResponseBody> verifyGoogleInAppPurchase(DeviceLoginResp resp, String orderNumber, String purchaseToken,
                                                          String pkgName, String productId) {
        return signed(resp, (a, id, salt, sign) -> a.verifyGoogleInAppPurchase(id, salt, sign, orderNumber, purchaseToken, pkgName, productId));
    }

    /**
     * Orders of the given category, all statuses.
     */
    public Single<RechargeRecordsResp> rechargeRecords(DeviceLoginResp resp, int pageIndex, int pageSize, int category) {
        return signed(resp, (a, id, salt, sign) -> a.rechargeRecords(id, salt, sign, pageIndex, pageSize, category, null));
    }

    public Single<PaginationQueryLogsBean> paginationQueryLogs(DeviceLoginResp resp, String pageIndex, String pageSize) {
        return signed(resp, (a, id, salt, sign) -> a.paginationQueryLogs(id, salt, sign, pageIndex, pageSize));
    }

    public Single<CallJoinBean> join(String roomNo, DeviceLoginResp resp) {
        return signed(resp, (a, id, salt, sign) -> a.join(id, salt, sign, roomNo));
    }

    public Single<ShareBean> share(DeviceLoginResp resp, boolean isVideo, String languageCode, String targetLanguageCode) {
        return signed(resp, (a, id, salt, sign) -> a.share(id, salt, sign, isVideo, languageCode, targetLanguageCode));
    }

    public Single<ResponseBody> callUploadLogs(DeviceLoginResp resp, String deviceCallId, long startTime, long endTime, int status) {
        return signed(resp, (a, id, salt, sign) -> a.callUploadLogs(id, salt, sign, deviceCallId, startTime, endTime, status));
    }

    // ---------------------------------------------------------------- app calls

    /**
     * Asks the speech cloud's token for this phone; true when one is given.
     */
    public Single<Boolean> auth() {
        // Deferred so the prefix and the credentials are read per subscription; firstOrError takes
        // the first item the API emits and fails if there is none.
        return Single.defer(() -> {
            String prefix = SecretProvider.getDogMainlandPrefix(mContext);
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            return apis().getDeviceToken(SecretProvider.getDogAppId(mContext, prefix),
                    SecretProvider.getDogAppSec(mContext, prefix), androidId, "android").firstOrError();
        }).map(resp -> resp.isValid());
    }

    public Single<ApiConfigResp> getApiConfig(int versionCode) {
        return Single.defer(() -> {
            String appId = SecretProvider.getAppId(mContext);
            String salt = salt();
            // Signed with the app id and app secret instead of a device login, so it does not need
            // a logged-in device.
            return apis().getApiConfig(appId, salt, sign(appId, salt, SecretProvider.getAppSecret(mContext)), versionCode);
        });
    }

    // ---------------------------------------------------------------- interface logs

    /**
     * Authorization of the last logged-in device, from its device token; "" with none.
     */
    private String authorization() {
        String last = mPrefs.getString(KEY_LAST_LOGIN, null);
        // No device has logged in yet, so logs are posted with an empty authorization.
        if (last == null) return "";
        // Split at the first underscore, so "box_A1B2" gives type box and serial A1B2.
        int i = last.indexOf('_');
        // This may block while a token is fetched; its only caller is the IO task in postLog.
        String token = deviceToken(last.substring(0, i), last.substring(i + 1));
        return token == null ? "" : "Bearer " + token;
    }

    private void postLog(boolean success, Map<String, Object> log) {
        // All of the work, including the token lookup, runs on the IO scheduler, so callers return
        // at once.
        Schedulers.io().scheduleDirect(() -> {
            String last = mPrefs.getString(KEY_LAST_LOGIN, null);
            DeviceLoginResp login = last == null ? null
                    : deviceLoginFromCache(last.substring(0, last.indexOf('_')), last.substring(last.indexOf('_') + 1));
            // The caller's map is filled in place: deviceId is added only when a login is cached,
            // and a millisecond timestamp is always added.
            if (login != null) log.put("deviceId", login.getDeviceId());
            log.put("time", System.currentTimeMillis());
            // Gson writes the map in its iteration order, which LinkedHashMap keeps as insertion
            // order, so engineCode comes before message.
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                    BaseResp.getGson().toJson(log));
            String appId = SecretProvider.getAppId(mContext);
            // The outcome is only logged; a failed post is not retried.
            String auth = authorization();
            (success ? apis().successLog(auth, appId, body) : apis().errorLog(auth, appId, body))
                    .subscribe(r -> Log.d(TAG, "log sent " + r), e -> Log.w(TAG, "log failed", e));
        });
    }

    public void simpleErrorLog(String engineCode, String message) {
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("engineCode", engineCode);
        log.put("message", message);
        postLog(false, log);
    }

    public void simpleSuccessLog(String sourceLanguage, String targetLanguage, String sttEngine, String transEngine, String ttsEngine) {
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("sourceLanguage", sourceLanguage);
        log.put("targetLanguage", targetLanguage);
        log.put("sttEngine", sttEngine);
        log.put("transEngine", transEngine);
        log.put("ttsEngine", ttsEngine);
        postLog(true, log);
    }
}
