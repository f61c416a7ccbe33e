/*
 * Hands out two lazily built, shared ThreadPoolProxy instances, named long and short, from one
 * ThreadManager. Both pools are sized from the processor count with identical settings. The get
 * and create methods return the existing pool once it has been made.
 */
package com.garravex.app.core;

public class ThreadManager {


    private static ThreadManager instance;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors the core size is 5 and the maximum is 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;
    private ThreadPoolProxy longPool;
    private ThreadPoolProxy shortPool;

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    /**
     * Synchronized on the manager, so two threads making the first call at once build only one
     * pool.
     */
    public synchronized ThreadPoolProxy getLongThreadPool() {
        if (longPool == null) {
            longPool = createLongPool();
        }
        return longPool;
    }

    public synchronized ThreadPoolProxy getShortThreadPool() {
        if (shortPool == null) {
            shortPool = createShortPool();
        }
        return shortPool;
    }

    /**
     * Calling it again returns the pool that already exists instead of replacing it.
     */
    public synchronized ThreadPoolProxy createShortPool() {
        if (shortPool == null) {
            shortPool = new ThreadPoolProxy(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE);
        }
        return shortPool;
    }

    public synchronized ThreadPoolProxy createLongPool() {
        if (longPool == null) {
            longPool = new ThreadPoolProxy(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE);
        }
        return longPool;
    }


}
