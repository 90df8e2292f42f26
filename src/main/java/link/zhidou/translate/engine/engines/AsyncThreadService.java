/*
 * Static holder of two daemon executors. submit(task) and execute use a fixed pool of 2 × cores +
 * 1 threads. submit(task, true) uses a cached pool that adds maximum-priority threads as they are
 * needed. Both pools number their threads from one shared counter, so no thread name repeats in
 * either pool.
 */
package link.zhidou.translate.engine.engines;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A shared pool for the engines' background work (e.g. the Google TTS chunk downloads), sized by
 * the cores as the streaming threshold is.
 */
public final class AsyncThreadService {

    /**
     * Shared by both thread factories, so names stay unique across the two pools.
     */
    private static final AtomicInteger COUNT = new AtomicInteger();
    /**
     * With 4 cores the pool has 9 threads; further tasks wait in the pool's unbounded queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(
            Runtime.getRuntime().availableProcessors() * 2 + 1, r -> {
                Thread t = new Thread(r, "engine-async-" + COUNT.incrementAndGet());
                // Daemon threads do not keep the process alive on their own, and this class never
                // shuts either pool down.
                t.setDaemon(true);
                return t;
            });

    private AsyncThreadService() {
    }

    /** A second pool for urgent work, so it never waits behind a queue of ordinary tasks. */
    private static final ExecutorService HIGH_PRIORITY = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "engine-async-high-" + COUNT.incrementAndGet());
        t.setDaemon(true);
        t.setPriority(Thread.MAX_PRIORITY);
        return t;
    });

    public static <T> Future<T> submit(Callable<T> task) {
        return EXECUTOR.submit(task);
    }

    public static <T> Future<T> submit(Callable<T> task, boolean highPriority) {
        return highPriority ? HIGH_PRIORITY.submit(task) : EXECUTOR.submit(task);
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
