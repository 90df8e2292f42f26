/*
 * Gson fills both fields from a token answer; DataManager turns expiresIn seconds into a stored
 * expiry in milliseconds.
 */
package link.zhidou.appdata.bean;

/**
 * A device, RTT or call access token. expiresIn is in seconds from the moment it was issued.
 */
public class AccessTokenResp extends BaseResp {
    private String accessToken;
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
