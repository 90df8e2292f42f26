/*
 * Wraps a raw 64-bit value that is read as unsigned. Static helpers work on bare longs, while box
 * and unbox move between the long and an object. Equality and hashing use the raw bits, and text
 * output is always the unsigned decimal form.
 */
package ga;

/**
 * An unsigned 64-bit value, the piece of the Kotlin runtime's ULong that LongProgression and its
 * iterator use. kotlin.ULong itself cannot be built or read from Java (its members carry mangled
 * names), so the progression holds its values as raw longs and boxes them in this class.
 */
public final class UnsignedLong {
    private final long data;

    private UnsignedLong(long data) {
        this.data = data;
    }

    /** Makes an unsigned value from the raw bits: the bits are kept as they are. */
    public static long fromBits(long data) {
        return data;
    }

    /** The decimal form of the raw bits read as an unsigned value. */
    public static String toUnsignedString(long data) {
        return Long.toUnsignedString(data);
    }

    public static UnsignedLong box(long data) {
        return new UnsignedLong(data);
    }

    public long unbox() {
        return data;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UnsignedLong && ((UnsignedLong) other).data == data;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(data);
    }

    @Override
    public String toString() {
        // The value is printed as unsigned, so raw bits -1L print as 18446744073709551615 rather
        // than -1.
        return toUnsignedString(data);
    }
}
