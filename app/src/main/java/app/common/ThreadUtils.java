/*
 * Provides a shared background thread pool for running tasks off the main thread and a main-thread
 * Handler for delayed posts; the pool is built once in the static initializer.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

// 线程工具
public class ThreadUtils {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final String CLASS_NAME = ThreadUtils.class.getName();

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Gives between 2 and 4 core threads: 8 CPUs give min(7, 4) = 4, while 2 CPUs give max(2,
     * min(1, 4)) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * Threads beyond the core count start only when these 128 slots are full; once MAX_POOL_SIZE
     * threads run and the queue is full, execute throws RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> POOL_QUEUE = new LinkedBlockingQueue<>(128);

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "ThreadUtils #" + counter.getAndIncrement());
        }
    };

    private static final ThreadPoolExecutor EXECUTOR;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                30,
                TimeUnit.SECONDS,
                POOL_QUEUE, THREAD_FACTORY);
        // Lets even core threads exit after 30 idle seconds, so an idle pool shrinks to no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
    }

    public static void execute(Runnable command) {
        // Runs the command on a background thread from EXECUTOR.
        EXECUTOR.execute(command);
    }

    // Runs the command on the main thread after the given delay
    public static void executeDelayed(Runnable command, long delayMillis) {
        mainHandler.postDelayed(command, delayMillis);
    }
}
