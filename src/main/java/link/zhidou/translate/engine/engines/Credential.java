/*
 * Mutable holder of the three values a cloud call is signed with; each is null until set. toString
 * prints only the app id and the user id and leaves the token out.
 */
package link.zhidou.translate.engine.engines;

/**
 * What an engine signs its cloud calls with: the token, the app id and the user id.
 */
public class Credential {

    private String token;
    private String appId;
    private String userId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "Credential{appId='" + appId + "', userId='" + userId + "'}";
    }
}
