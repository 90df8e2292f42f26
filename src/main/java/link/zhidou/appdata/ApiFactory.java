/*
 * Builds Retrofit service proxies for the backend. Each proxy is backed by an OkHttp client, a
 * Gson converter and an RxJava3 call adapter, so interface methods may return Single, Observable
 * or Call. The two-argument create supplies a 5000 ms timeout and delegates to the three-argument
 * create. That method first looks the service up by interface class and otherwise asks the private
 * create for the Retrofit of that base URL. Both caches use double-checked locking, each guarded
 * by its own map.
 */
package link.zhidou.appdata;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import retrofit2.converter.gson.GsonConverterFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Caches one service per interface class and one Retrofit per base URL. Nothing is evicted except by
 * clear(), which empties both maps.
 */
public class ApiFactory {

    private static final Map<String, Retrofit> sRetrofits = new HashMap<>();
    /**
     * Keyed by class alone, so a later create for the same class with another baseUrl or timeOut
     * gets the first service back.
     */
    private static final Map<Class, Object> sApis = new HashMap<>();

    public static void clear() {
        sRetrofits.clear();
        sApis.clear();
    }

    public static <T> T create(String baseUrl, Class<T> cls) {
        return create(baseUrl, cls, 5 * 1000);
    }

    public static okhttp3.OkHttpClient getOkHttpClient(long timeOut) {
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        // A timeOut of zero or below skips all three setters and leaves OkHttp's default timeouts
        // in place.
        if (timeOut > 0) {
            builder.connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeOut, TimeUnit.MILLISECONDS);
        }
        return builder.build();
    }

    public static <T> T create(String baseUrl, Class<T> cls, long timeOut) {
        Object service = sApis.get(cls);
        if (service == null) {
            synchronized (sApis) {
                // The second lookup under the lock keeps two threads that both missed from
                // building two services.
                service = sApis.get(cls);
                if (service == null) {
                    Retrofit retrofit = create(baseUrl, timeOut);
                    service = retrofit.create(cls);
                    sApis.put(cls, service);
                }
            }
        }
        // The unchecked cast holds because sApis only stores retrofit.create(cls) under the key
        // cls.
        return (T) service;
    }

    /**
     * timeOut only counts when baseUrl is first seen. A cached Retrofit keeps the client it was built
     * with.
     */
    private static Retrofit create(String baseUrl, long timeOut) {
        okhttp3.OkHttpClient client = getOkHttpClient(timeOut);
        Retrofit retrofit = sRetrofits.get(baseUrl);
        if (retrofit == null) {
            synchronized (sRetrofits) {
                retrofit = sRetrofits.get(baseUrl);
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                            .client(client)
                            .build();
                    sRetrofits.put(baseUrl, retrofit);
                }
            }
        }
        return retrofit;
    }
}
