/*
 * Runs tasks on one shared pool that starts threads only when tasks arrive.
 */
package com.gg.reader.api.utils;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 通信线程池：空闲线程一秒后回收，连接关闭后进程可以正常退出。
 */
public class ThreadPoolUtils {

    /**
     * A SynchronousQueue holds no tasks, so each execute hands the task to an idle thread or
     * starts a new one. Core size 0 lets every thread end after one idle second.
     */
    private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            1, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    public static void run(Runnable runnable) {
        POOL.execute(runnable);
    }
}
