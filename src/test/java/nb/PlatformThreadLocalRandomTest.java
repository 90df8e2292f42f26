/*
 * Pins PlatformThreadLocalRandom's bounds: the upper bound is exclusive, so a one-wide range
 * always gives its lower end, and an empty range throws.
 */
package nb;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

@RunWith(RobolectricTestRunner.class)
public class PlatformThreadLocalRandomTest {

    @Test
    public void upperBoundIsExclusive() {
        PlatformThreadLocalRandom random = new PlatformThreadLocalRandom();
        // Repeated 20 times because results are random: nextInt(5, 6) can only be 5, nextLong(1)
        // only 0, and nextLong(-3, -1) only -3 or -2.
        for (int i = 0; i < 20; i++) {
            assertEquals(5, random.nextInt(5, 6));
            assertEquals(0L, random.nextLong(1));
            long v = random.nextLong(-3, -1);
            assertTrue(v == -3 || v == -2);
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesEmptyRange() {
        new PlatformThreadLocalRandom().nextInt(5, 5);
    }
}
