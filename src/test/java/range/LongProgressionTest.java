/*
 * Checks LongProgression, which iterates as UnsignedLong values. The last element is the last one
 * the step actually reaches, bounds compare as unsigned, and a zero step is refused.
 */
package range;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ga.UnsignedLong;

@RunWith(RobolectricTestRunner.class)
public class LongProgressionTest {

    @Test
    public void lastElementIsTheLastOneTheStepReaches() {
        // From 1 to 10 by 4 gives 1, 5, 9; the next, 13, would pass 10, so last is 9.
        LongProgression up = LongProgression.Companion.fromClosedRange(1, 10, 4);
        assertEquals(9, up.getLast());
        List<Long> values = new ArrayList<>();
        for (UnsignedLong v : up) {
            values.add(v.unbox());
        }
        assertEquals(List.of(1L, 5L, 9L), values);
        // Going down from 10 toward 1 by 4 gives 10, 6, 2; the next, -2, would pass 1, so last is
        // 2.
        assertEquals(2, new LongProgression(10, 1, -4).getLast());
        assertEquals("10 downTo 2 step 4", new LongProgression(10, 1, -4).toString());
    }

    @Test
    public void boundsAreUnsigned() {
        // -1 is the largest unsigned value, so -1..0 is empty and 0..-1 is not.
        assertTrue(new LongProgression(-1, 0, 1).isEmpty());
        // 0 up to -1 (unsigned 2^64 − 1) by Long.MAX_VALUE gives 0, then 2^63 − 1, then 2^64 − 2.
        // That last value prints as 18446744073709551614 and reads as -2 when signed.
        LongProgression wide = new LongProgression(0, -1, Long.MAX_VALUE);
        assertEquals(-2L, wide.getLast());
        assertEquals("0..18446744073709551614 step " + Long.MAX_VALUE, wide.toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesZeroStep() {
        new LongProgression(1, 10, 0);
    }
}
