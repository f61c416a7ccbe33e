/*
 * Lazily builds one ThreadPoolExecutor from the stored sizes on the first execute, and rebuilds it
 * if it has been shut down. execute is synchronized so two threads can't both build a pool.
 */
package com.garravex.app.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool of the given sizes, made when first used; keepAliveTime is in seconds.
 */
public class ThreadPoolProxy {

    private final int corePoolSize;
    private final int maximumPoolSize;
    private final long keepAliveTime;
    private ThreadPoolExecutor pool;

    public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
        this.keepAliveTime = keepAliveTime;
    }

    public synchronized void execute(Runnable run) {
        if (pool == null || pool.isShutdown()) {
            // With an unbounded LinkedBlockingQueue, tasks beyond corePoolSize wait in the queue
            // and no threads up to maximumPoolSize are added; for example, with sizes 2 and 5 a
            // third task waits.
            pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
        pool.execute(run);
    }
}
