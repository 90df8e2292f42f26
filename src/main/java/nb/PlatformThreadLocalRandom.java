/*
 * Backs a Kotlin platform random with ThreadLocalRandom: each method fetches the calling thread's
 * generator at call time instead of holding one, so one instance can be shared between threads.
 */
package nb;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.jetbrains.annotations.NotNull;

/** 每个线程各自维护生成器。 */
public final class PlatformThreadLocalRandom extends kotlin.random.AbstractPlatformRandom {

    /**
     * max must be positive; the result lies in [0, max).
     */
    @Override public double nextDouble(double max) {
        return ThreadLocalRandom.current().nextDouble(max);
    }

    /**
     * The upper bound is exclusive, and ThreadLocalRandom throws if min is not below max.
     */
    @Override public int nextInt(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max);
    }

    @Override public long nextLong(long max) {
        // max must be positive; the result lies in [0, max).
        return ThreadLocalRandom.current().nextLong(max);
    }

    @Override public long nextLong(long min, long max) {
        // Throws unless min is below max; max is exclusive.
        return ThreadLocalRandom.current().nextLong(min, max);
    }

    @NotNull @Override public Random getImpl() {
        // Returns the calling thread's generator, which should not be handed to other threads.
        return ThreadLocalRandom.current();
    }

}
