package nb;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import ze.d_2;

/** 每个线程各自维护生成器。 */
public final class a_2 extends mb.a_2 {

    /**
     * max must be positive; the result lies in [0, max).
     */
    @Override public double i(double max) {
        return ThreadLocalRandom.current().nextDouble(max);
    }

    /**
     * The upper bound is exclusive, and ThreadLocalRandom throws if min is not below max.
     */
    @Override public int n(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max);
    }

    @Override public long p(long max) {
        return ThreadLocalRandom.current().nextLong(max);
    }

    @Override public long q(long min, long max) {
        return ThreadLocalRandom.current().nextLong(min, max);
    }

    @d_2 @Override public Random r() {
        return ThreadLocalRandom.current();
    }

}
