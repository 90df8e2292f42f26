/*
 * Looks up streaming credentials through a CredentialProvider, passing the engine type straight
 * through. Both lookups ask the provider for that same type and return its answer; a null provider
 * gives a null credential instead of failing.
 */
package credential;

import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.CredentialProvider;

/**
 * The credentials of the realtime streams for a provider: realtime translation (rtt) and realtime
 * transcription (rt) are signed with the provider's credential for the same engine code.
 */
public final class CredentialHelper {

    private CredentialHelper() {
    }

    public static Credential rttCredential(CredentialProvider provider, String type) {
        return provider == null ? null : provider.provide(type);
    }

    public static Credential rtCredential(CredentialProvider provider, String type) {
        return provider == null ? null : provider.provide(type);
    }
}
