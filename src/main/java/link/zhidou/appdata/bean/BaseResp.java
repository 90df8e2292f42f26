/*
 * Gives every answer bean one shared Gson, built lazily, and a JSON toString. The Gson is created
 * on first use under the class lock and reused after that.
 */
package link.zhidou.appdata.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Base of every answer and of the app's own JSON beans. toString() gives the bean as JSON, through
 * one shared Gson that writes dates in ISO 8601, so a bean written with it reads back unchanged.
 */
public class BaseResp {

    private static Gson sGson;

    public static synchronized Gson getGson() {
        if (sGson == null) {
            // SSS keeps milliseconds, and XXX writes the zone offset in the form +08:00, or Z for
            // UTC.
            sGson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").create();
        }
        return sGson;
    }

    @Override
    public String toString() {
        return getGson().toJson(this);
    }
}
