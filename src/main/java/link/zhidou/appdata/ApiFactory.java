package link.zhidou.appdata;

import gg.f0_2;

import hg.g_2;

import ig.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Caches one service per interface class and one f0_2 per base URL. Nothing is evicted except by
 * clear(), which empties both maps.
 */
public class ApiFactory {

    private static final Map<String, f0_2> sRetrofits = new HashMap<>();
    private static final Map<Class, Object> sApis = new HashMap<>();

    public static void clear() {
        sRetrofits.clear();
        sApis.clear();
    }

    /**
     * Defaults timeOut to 5 * 1000 = 5000 milliseconds.
     */
    public static <T> T create(String baseUrl, Class<T> cls) {
        return create(baseUrl, cls, 5 * 1000);
    }

    public static de.f0_2 getOkHttpClient(long timeOut) {
        de.f0_2.a_2 builder = new de.f0_2.a_2();
        // With a zero or negative timeOut the builder keeps its own defaults. Otherwise the same
        // millisecond value goes to all three settings.
        if (timeOut > 0) {
            builder.k(timeOut, TimeUnit.MILLISECONDS)
                    .R0(timeOut, TimeUnit.MILLISECONDS)
                    .j0(timeOut, TimeUnit.MILLISECONDS);
        }
        return builder.f();
    }

    /**
     * Services are keyed by cls alone. Once cls is cached, later calls return that instance
     * whatever baseUrl or timeOut they pass.
     */
    public static <T> T create(String baseUrl, Class<T> cls, long timeOut) {
        Object service = sApis.get(cls);
        if (service == null) {
            synchronized (sApis) {
                service = sApis.get(cls);
                if (service == null) {
                    f0_2 retrofit = create(baseUrl, timeOut);
                    service = retrofit.g(cls);
                    sApis.put(cls, service);
                }
            }
        }
        return (T) service;
    }

    /**
     * timeOut only counts when baseUrl is first seen. A cached f0_2 keeps the client it was built
     * with.
     */
    private static f0_2 create(String baseUrl, long timeOut) {
        de.f0_2 client = getOkHttpClient(timeOut);
        f0_2 retrofit = sRetrofits.get(baseUrl);
        if (retrofit == null) {
            synchronized (sRetrofits) {
                retrofit = sRetrofits.get(baseUrl);
                if (retrofit == null) {
                    retrofit = new f0_2.b_2()
                            .d(baseUrl)
                            .b(a_2.f())
                            .a(g_2.d())
                            .j(client)
                            .f();
                    sRetrofits.put(baseUrl, retrofit);
                }
            }
        }
        return retrofit;
    }
}
