/*
 * Builds Retrofit service proxies that use Gson conversion and RxJava 3 call adapters, and caches
 * each proxy with its Retrofit in static maps. create keys both maps by the hash of base URL,
 * service class name and creator name, so a repeated combination returns the cached proxy and its
 * client; clear empties both. getOkHttpClient builds a fresh client with millisecond timeouts and
 * optional interceptors.
 */
package link.zhidou.zdlibrary.retrofit;

import creator.DefaultOkHttpCreator;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {

    private static final Map<Integer, Retrofit> sRetrofits = new HashMap<>();

    /**
     * Proxies are stored untyped and cast back in create.
     */
    private static final Map<Integer, Object> sApis = new HashMap<>();

    public static OkHttpClient getDefaultClient() {
        // Five seconds for connect, read and write, no interceptors; a new client on every call.
        return getOkHttpClient(5000, 5000, 5000);
    }

    public static void clear() {
        sRetrofits.clear();
        sApis.clear();
    }

    public interface OkHttpCreator {
        OkHttpClient createOkHttpClient();
        String getName();
    }

    public static <T> T create(String baseUrl, Class<T> service) {
        // A new creator is made per call; the cache hit depends on its getName value, not its
        // identity.
        return create(baseUrl, service, getDefaultOkHttpCreator());
    }

    private static OkHttpCreator getDefaultOkHttpCreator() {
        return new DefaultOkHttpCreator();
    }

    public static OkHttpClient getOkHttpClient(
            long connectTime, long readTime, long writeTime,
            Interceptor... interceptors) {
        final OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.connectTimeout(connectTime, TimeUnit.MILLISECONDS);
        okHttpBuilder.readTimeout(readTime, TimeUnit.MILLISECONDS);
        okHttpBuilder.writeTimeout(writeTime, TimeUnit.MILLISECONDS);
        // A null varargs array is skipped, giving a client without interceptors.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                okHttpBuilder.addInterceptor(interceptor);
            }
        }
        return okHttpBuilder.build();
    }

    /**
     * The class lock makes the lookup and insertion on the plain HashMaps one step;
     * createOkHttpClient is called only when no Retrofit is cached for the key.
     */
    public static synchronized <T> T create(String baseUrl, Class<T> service, OkHttpCreator calculator) {
        int hc = (baseUrl + service.getName() + calculator.getName()).hashCode();
        T s = (T) sApis.get(hc);
        if (s == null) {
            Retrofit retrofit = sRetrofits.get(hc);
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                        .client(calculator.createOkHttpClient())
                        .build();
                sRetrofits.put(hc, retrofit);
            }
            s = retrofit.create(service);
            sApis.put(hc, s);
        }

        return s;
    }
}
