package link.zhidou.free.talk.run;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

/**
 * Robolectric calls every ShadowProvider's reset between tests. On a device each start is a new
 * process; here one JVM runs every test, so FileProvider's static map of each authority's roots
 * would keep an earlier test's folders. This forgets them.
 */
@DoNotInstrument
public class HostStateReset implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
        try {
            Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
