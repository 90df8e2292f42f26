/*
 * Holds the RTT access token last handed to the app, with the expiresIn value that came alongside
 * it.
 */
package link.zhidou.appdata.bean;

/**
 * The RTT token last handed to the app, as kept in MApp.
 */
public class RttTokensBean extends BaseResp {
    private String accessToken;
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
