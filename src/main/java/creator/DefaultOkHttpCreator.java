/*
 * Plugs into ApiFactory's OkHttpCreator hook: it returns ApiFactory's shared default client and
 * names itself "default".
 */
package creator;

import link.zhidou.zdlibrary.retrofit.ApiFactory;

import okhttp3.OkHttpClient;

/**
 * The creator ApiFactory uses when none is given: the default client with 5 s timeouts.
 */
public class DefaultOkHttpCreator implements ApiFactory.OkHttpCreator {

    @Override
    public OkHttpClient createOkHttpClient() {
        return ApiFactory.getDefaultClient();
    }

    @Override
    public String getName() {
        return "default";
    }
}
