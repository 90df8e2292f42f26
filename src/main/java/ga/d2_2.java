package ga;

/**
 * An unsigned 64-bit value, the piece of the Kotlin runtime's ULong that LongProgression and its
 * iterator use. kotlin.ULong itself cannot be built or read from Java (its members carry mangled
 * names), so the progression holds its values as raw longs and boxes them in this class.
 */
public final class d2_2 {
    private final long data;

    private d2_2(long data) {
        this.data = data;
    }

    /** Makes an unsigned value from the raw bits: the bits are kept as they are. */
    public static long k(long data) {
        return data;
    }

    /** The decimal form of the raw bits read as an unsigned value. */
    public static String g0(long data) {
        return Long.toUnsignedString(data);
    }

    public static d2_2 box(long data) {
        return new d2_2(data);
    }

    public long unbox() {
        return data;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof d2_2 && ((d2_2) other).data == data;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(data);
    }

    @Override
    public String toString() {
        return g0(data);
    }
}
