/*
 * A singleton that runs fixed-rate repeating tasks on one daemon thread named TaskScheduler. All
 * scheduled tasks take turns on that thread, and it does not keep the JVM from exiting.
 */
package task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 周期任务调度（后台线程）。
 */
public class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1, runnable -> {
        Thread thread = new Thread(runnable, "TaskScheduler");
        thread.setDaemon(true);
        return thread;
    });

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * 延迟 initialDelay 后按固定频率执行
     */
    public ScheduledFuture<?> schedule(Runnable task, long initialDelay, long period, TimeUnit unit) {
        // At a fixed rate, a late run is followed by catch-up runs. A run that throws stops all
        // later runs of that task.
        return executor.scheduleAtFixedRate(task, initialDelay, period, unit);
    }

    /**
     * 取消任务（不中断正在执行的一次）；null 时忽略
     */
    public void cancel(ScheduledFuture<?> future) {
        if (future != null) {
            future.cancel(false);
        }
    }
}
