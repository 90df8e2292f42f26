/*
 * Computes the last element of an unsigned progression from start to end in steps of step. When
 * start has not passed end, end is pulled back to the last reachable value by the unsigned
 * distance mod the step size, using differenceModulo. A zero step throws.
 */
package va;

/**
 * The last element of an unsigned long progression, as the Kotlin runtime's internal
 * getProgressionLastElement computes it (that function is internal to kotlin-stdlib and its
 * name is mangled, so Java cannot call it). Values are raw longs read as unsigned.
 */
public final class ProgressionUtil {
    private ProgressionUtil() {
    }

    /**
     * The largest element not past end that start reaches in steps of step; end itself when
     * start is already at or past end.
     */
    public static long getProgressionLastElement(long start, long end, long step) {
        if (step > 0) {
            // Example: start 0, end 10, step 3 gives (10 - 0) mod 3 = 1, so 10 - 1 = 9, the last
            // of 0, 3, 6, 9; with start 1 the remainder is 0 and end 10 is itself reached.
            return Long.compareUnsigned(start, end) >= 0 ? end : end - differenceModulo(end, start, step);
        } else if (step < 0) {
            // Mirror of the ascending case: the step size is -step, and end is moved up by the
            // distance from end to start mod that size.
            return Long.compareUnsigned(start, end) <= 0 ? end : end + differenceModulo(start, end, -step);
        }
        throw new IllegalArgumentException("Step is zero.");
    }

    /** (a - b) mod c, all unsigned. */
    private static long differenceModulo(long a, long b, long c) {
        long ac = Long.remainderUnsigned(a, c);
        long bc = Long.remainderUnsigned(b, c);
        // When a's remainder is below b's, the raw difference would wrap, so c is added back to
        // keep the result in [0, c); e.g. a 10, b 2, c 3 gives 1 - 2 + 3 = 2, which is 8 mod 3.
        return Long.compareUnsigned(ac, bc) >= 0 ? ac - bc : ac - bc + c;
    }
}
