/*
 * Runs the SDK's immediate and delayed background work on one shared scheduled pool with 12 core
 * threads; cancel both stops a task and takes it out of the queue.
 */
package com.jalvator.ads.common;

import com.jalvator.ads.admanager.log.AdLog;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(12);
    static {
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        // Rejected tasks, such as those submitted after shutdown, are logged and dropped instead
        // of throwing.
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                // 打印没被执行任务
                AdLog.d("execute rejected");
            }
        });
    }
    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static RunnableScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return (RunnableScheduledFuture<?>) executor.schedule(task, delay, unit);
    }

    /**
     * Null is ignored. cancel(true) interrupts a running task, and remove takes the cancelled task
     * out of the work queue at once.
     */
    public static void cancel(RunnableScheduledFuture<?> future) {
        if (future == null) {
            return;
        }
        future.cancel(true);
        executor.remove(future);
    }
}
