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

    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(
            Runtime.getRuntime().availableProcessors() * 2 + 1, r -> {
                Thread t = new Thread(r, "engine-async-" + COUNT.incrementAndGet());
                t.setDaemon(true);
                return t;
            });

    private AsyncThreadService() {
    }

    public static <T> Future<T> submit(Callable<T> task) {
        return EXECUTOR.submit(task);
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
