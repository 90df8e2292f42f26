package range;

import java.util.Iterator;
import java.util.NoSuchElementException;

import ga.d2_2;

/**
 * Iterator over a LongProgression: the Kotlin runtime's ULongProgressionIterator, which is private
 * to kotlin-stdlib. Bounds are compared as unsigned values; a negative step wraps in two's
 * complement.
 */
final class a0_2 implements Iterator<d2_2>, kotlin.jvm.internal.markers.KMappedMarker {
    private final long finalElement;
    private boolean hasNext;
    private final long step;
    private long next;

    a0_2(long first, long last, long step, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this.finalElement = last;
        int cmp = Long.compareUnsigned(first, last);
        this.hasNext = step > 0 ? cmp <= 0 : cmp >= 0;
        this.step = step;
        this.next = hasNext ? first : finalElement;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public d2_2 next() {
        long value = next;
        if (value == finalElement) {
            if (!hasNext) {
                throw new NoSuchElementException();
            }
            hasNext = false;
        } else {
            next += step;
        }
        return d2_2.box(value);
    }
}
