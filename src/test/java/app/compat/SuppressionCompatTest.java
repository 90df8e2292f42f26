/*
 * Checks under Robolectric that SuppressionCompat attaches a closing failure to a cause as a
 * suppressed exception. It also checks that compat's own getSuppressed list and the platform's
 * Throwable.getSuppressed both report that exception.
 */
package app.compat;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Under Robolectric: SuppressionCompat reads android.os.Build$VERSION, which only the sandbox can load.
@RunWith(RobolectricTestRunner.class)
public class SuppressionCompatTest {

    @Test
    public void addsSuppressedExceptionToCause() {
        SuppressionCompat compat = new SuppressionCompat();
        Throwable cause = new IllegalStateException("cause");
        Throwable closing = new RuntimeException("close failed");
        compat.addSuppressed(cause, closing);
        // compat's view returns a List, compared to a one-element list holding the same exception
        // instance.
        assertEquals(List.of(closing), compat.getSuppressed(cause));
        // The exception is also recorded on the Throwable itself, so plain Java callers reading
        // getSuppressed see it too.
        assertEquals(closing, cause.getSuppressed()[0]);
    }
}
