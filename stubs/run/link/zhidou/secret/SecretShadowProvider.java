package link.zhidou.secret;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

/**
 * Part of the SecretProvider stand-in: Robolectric calls every ShadowProvider's reset between
 * tests, which puts ShadowSecretProvider's signature flag back to false. The shadow itself is
 * registered in robolectric.properties.
 */
@DoNotInstrument
public class SecretShadowProvider implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
        ShadowSecretProvider.reset();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
