/*
 * Builds a CredentialProvider for engine tests. Whatever engine type is asked for, it returns a
 * new Credential holding the given token, app id "app" and user id "user-1", and it offers no
 * device login response.
 */
package link.zhidou.translate.engine.engines;

import link.zhidou.appdata.bean.DeviceLoginResp;

/** A credential provider for the engine tests: one fixed token for every engine code. */
public final class TestCredentials {

    private TestCredentials() {
    }

    public static CredentialProvider token(String token) {
        return new CredentialProvider() {
            @Override
            public Credential provide(String type) {
                // A new object on every call, so a caller that changes one credential does not
                // affect later ones.
                Credential credential = new Credential();
                credential.setToken(token);
                credential.setAppId("app");
                credential.setUserId("user-1");
                return credential;
            }

            @Override
            public DeviceLoginResp getDeviceLoginResp() {
                return null;
            }
        };
    }
}
