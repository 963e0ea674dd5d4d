package norsavia.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factories with a name, a priority and a daemon flag.
 */
public final class ThreadFactoryBuilder {
    private String name = "sdk";
    private int priority = Thread.NORM_PRIORITY;
    public boolean daemon;

    public ThreadFactoryBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ThreadFactoryBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public static ThreadFactory build(final ThreadFactoryBuilder builder) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, builder.name + "-" + count.incrementAndGet());
                thread.setPriority(builder.priority);
                thread.setDaemon(builder.daemon);
                return thread;
            }
        };
    }
}
