/*
 * Models an arithmetic progression of unsigned 64-bit values held in raw long bits, with a signed
 * step that sets the direction. The constructor rejects unusable steps and normalizes last through
 * ProgressionUtil, and every other member reads only these three final fields. isEmpty and
 * toString treat the bounds as unsigned, while equals and hashCode treat all empty progressions as
 * one value. iterator hands the fields to a LongProgressionIterator, and Companion.fromClosedRange
 * is a factory that goes through the same constructor.
 */
package range;

import kotlin.SinceKotlin;
import ga.UnsignedLong;
import kotlin.WasExperimental;

import java.util.Iterator;

@SinceKotlin(
        version = "1.5"
)
@WasExperimental(
        markerClass = {kotlin.ExperimentalUnsignedTypes.class}
)
public class LongProgression
        implements Iterable<UnsignedLong>, kotlin.jvm.internal.markers.KMappedMarker {
    @org.jetbrains.annotations.NotNull
    public static final LongProgression.Companion Companion = new LongProgression.Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);
    public final long first;
    public final long last;
    public final long step;

    public LongProgression(long first, long last, long step) {
        if (step == 0L) {
            throw new IllegalArgumentException("Step must be non-zero.");
        } else if (step == Long.MIN_VALUE) {
            // toString negates a negative step, and negating Long.MIN_VALUE would overflow back to
            // itself.
            throw new IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.");
        } else {
            this.first = first;
            // The stored last is whatever va.ProgressionUtil.getProgressionLastElement returns for
            // these arguments, so it may differ from the last that was passed in.
            this.last = va.ProgressionUtil.getProgressionLastElement(first, last, step);
            this.step = step;
        }
    }

    public LongProgression(long first, long last, long step, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(first, last, step);
    }

    public final long getFirst() {
        return this.first;
    }

    public final long getLast() {
        return this.last;
    }

    public final long getStep() {
        return this.step;
    }

    public boolean isEmpty() {
        long step = this.step;
        // Bounds are compared as unsigned values.
        int compareUnsigned = Long.compareUnsigned(this.first, this.last);
        // Example with step 1, first 1 and last -1: read as unsigned, last is the largest value,
        // so compareUnsigned is negative and the progression is not empty, where a signed
        // comparison would call it empty.
        if (step > 0L) {
            return compareUnsigned > 0;
        }
        // A negative step counts down, so the progression is empty only when first lies below
        // last.
        return compareUnsigned < 0;
    }

    @Override
    public boolean equals(@org.jetbrains.annotations.Nullable Object other) {
        boolean result;
        if (other instanceof LongProgression) {
            // Two empty progressions are equal whatever their fields; otherwise all three fields
            // must match.
            if (!this.isEmpty() || !((LongProgression) other).isEmpty()) {
                long first = this.first;
                LongProgression progression = (LongProgression) other;
                if (first != progression.first || this.last != progression.last || this.step != progression.step) {
                    result = false;
                    return result;
                }
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        int hash;
        if (this.isEmpty()) {
            // Every empty progression gets -1, matching equals, which treats them all as equal.
            hash = -1;
        } else {
            long first = this.first;
            // Each long is folded to an int by xoring its high 32 bits into the low ones, and the
            // running hash is multiplied by 31 between fields.
            hash = (int) UnsignedLong.fromBits(first ^ UnsignedLong.fromBits(first >>> 32)) * 31;
            long last = this.last;
            hash = (hash + (int) UnsignedLong.fromBits(last ^ UnsignedLong.fromBits(last >>> 32))) * 31;
            long step = this.step;
            hash = hash + (int) (step ^ step >>> 32);
        }

        return hash;
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public String toString() {
        StringBuilder builder;
        long step;
        if (this.step > (long) 0) {
            builder = new StringBuilder();
            builder.append(UnsignedLong.toUnsignedString(this.first));
            builder.append("..");
            builder.append(UnsignedLong.toUnsignedString(this.last));
            builder.append(" step ");
            step = this.step;
        } else {
            builder = new StringBuilder();
            builder.append(UnsignedLong.toUnsignedString(this.first));
            builder.append(" downTo ");
            builder.append(UnsignedLong.toUnsignedString(this.last));
            builder.append(" step ");
            // The descending form prints the step's magnitude, so a stored step of -2 reads as
            // "step 2".
            step = -this.step;
        }

        builder.append(step);
        return builder.toString();
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public final Iterator<UnsignedLong> iterator() {
        // Each call returns a fresh iterator that starts at first and ends at the normalized last.
        return new LongProgressionIterator(this.first, this.last, this.step, (kotlin.jvm.internal.DefaultConstructorMarker) null);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        @org.jetbrains.annotations.NotNull
        public final LongProgression fromClosedRange(long first, long last, long step) {
            return new LongProgression(first, last, step, (kotlin.jvm.internal.DefaultConstructorMarker) null);
        }
    }
}
