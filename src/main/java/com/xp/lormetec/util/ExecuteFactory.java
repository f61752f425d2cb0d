/*
 * Runs Runnables on one shared ThreadPoolExecutor. execute is synchronized on the class, so
 * submissions and their debug logging happen one at a time, and null tasks are ignored.
 */
package com.xp.lormetec.util;

import com.xp.lormetec.log.DebugLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/***
 * 运行方法的工具类，通过线程池执行任务
 */
public class ExecuteFactory {
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(1);
    /**
     * Four core threads start first; the next task takes the single queue slot, and later ones add
     * threads up to 128, which end after 4 idle seconds. Once all are busy and the slot is full,
     * DiscardOldestPolicy drops the queued task to admit the new one.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 128, 4, TimeUnit.SECONDS,
            workQueue, Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());

    public synchronized static void execute(Runnable r) {
        if(r!=null){
            DebugLog.log("ExecuteFactory", DebugLog.isEnabled() ? "sPoolWorkQueue.remainingCapacity() = " + workQueue.remainingCapacity() : "");
            DebugLog.log("ExecuteFactory", DebugLog.isEnabled() ? "getActiveCount = " + executor.getActiveCount() + ", getPoolSize = " +
                    executor.getPoolSize() + ", getTaskCount = " + executor.getTaskCount() + ", getLargestPoolSize = "
                    +executor.getLargestPoolSize() + ", getMaximumPoolSize = " + executor.getMaximumPoolSize() + ", getTaskCount = " +
                    executor.getTaskCount(): "");
            DebugLog.log("ExecuteFactory", DebugLog.isEnabled() ? "load to executor" : "");
            executor.execute(r);
        }
    }
}
