/*
 * Supplies credentials by type string. Implementers must provide provide and getDeviceLoginResp.
 * The two stream variants by default call provide with the same type.
 */
package link.zhidou.translate.engine.engines;

import link.zhidou.appdata.bean.DeviceLoginResp;

/**
 * Gives the engines the credential to sign a call with, by engine code. Realtime (rt) and realtime
 * translation (rtt) streams use the provider's own credential unless it says otherwise.
 */
public interface CredentialProvider {

    Credential provide(String type);

    DeviceLoginResp getDeviceLoginResp();

    default Credential provideRttCredential(String type) {
        return provide(type);
    }

    default Credential provideRtCredential(String type) {
        return provide(type);
    }
}
