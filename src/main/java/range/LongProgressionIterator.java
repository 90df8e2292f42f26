/*
 * Yields boxed UnsignedLong values from first towards last by step. hasNext is fixed at
 * construction from the bounds' unsigned order and the step's sign, and next() ends the iteration
 * when it returns a value equal to last.
 */
package range;

import java.util.Iterator;
import java.util.NoSuchElementException;

import ga.UnsignedLong;

/**
 * Iterator over a LongProgression: the Kotlin runtime's ULongProgressionIterator, which is private
 * to kotlin-stdlib. Bounds are compared as unsigned values; a negative step wraps in two's
 * complement.
 */
final class LongProgressionIterator implements Iterator<UnsignedLong>, kotlin.jvm.internal.markers.KMappedMarker {
    private final long finalElement;
    private boolean hasNext;
    private final long step;
    private long next;

    LongProgressionIterator(long first, long last, long step, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this.finalElement = last;
        int cmp = Long.compareUnsigned(first, last);
        // With first 1, last 5 and step 2, hasNext starts true; with step -1 it starts false,
        // since 1 is below 5 unsigned.
        this.hasNext = step > 0 ? cmp <= 0 : cmp >= 0;
        this.step = step;
        // An empty progression parks next at finalElement, so the first next() call throws.
        this.next = hasNext ? first : finalElement;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public UnsignedLong next() {
        long value = next;
        // Yields 1, 3, 5 for the example above: 5 equals finalElement, so it is returned once with
        // hasNext turned false, and the next call throws.
        if (value == finalElement) {
            if (!hasNext) {
                throw new NoSuchElementException();
            }
            hasNext = false;
        } else {
            next += step;
        }
        return UnsignedLong.box(value);
    }
}
