/*
 * Holds a single shared thread pool with core and maximum sizes derived from the processor count
 * and an unbounded queue. Because the queue never fills, the pool does not grow past the core
 * size, and extra tasks wait in order. execute ignores null runnables and returns the manager for
 * chaining. The manager is its own thread factory: it names threads with a fixed prefix and a
 * counter and normalizes their daemon and priority settings.
 */
package cn.mellator.integral.manager;

import com.quamedex.bases.utils.LogUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager implements ThreadFactory {
    /**
     * Created eagerly when the class is initialized.
     */
    public static ThreadPoolManager instance = new ThreadPoolManager();

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public final ThreadPoolExecutor executor;
    public final ThreadGroup threadGroup;
    public final String namePrefix;
    public final AtomicInteger threadCount = new AtomicInteger(1);

    public ThreadPoolManager() {
        // For example, 4 processors give 5 core threads and a maximum of 10.
        int corePoolSize = Runtime.getRuntime().availableProcessors() + 1;
        LogUtils.debugWithCaller("corePoolSize = %s", corePoolSize);
        executor = new ThreadPoolExecutor(
                corePoolSize,
                corePoolSize * 2,
                10 * 1000L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy());
        // Idle core threads end after 10 s of inactivity.
        executor.allowCoreThreadTimeOut(true);
        SecurityManager s = System.getSecurityManager();
        // Uses the security manager's thread group when one is installed, otherwise the
        // constructing thread's group.
        threadGroup = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = "ford-thread-pool-";
        // Replaces the default factory, so every pool thread is created by newThread.
        executor.setThreadFactory(this);
    }


    public ThreadPoolManager execute(Runnable runnable) {
        if (runnable != null) {
            // AbortPolicy applies only when the executor rejects a task, in which case
            // RejectedExecutionException reaches the caller.
            executor.execute(runnable);
        }
        return this;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Names use the prefix and a counter starting at 1; a stack size of 0 means the platform
        // default.
        Thread t = new Thread(threadGroup, r,
                namePrefix + threadCount.getAndIncrement(),
                0);
        // Clears daemon status and resets priority inherited from the creating thread, so all pool
        // threads are non-daemon at normal priority.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        if (t.getPriority() != Thread.NORM_PRIORITY) {
            t.setPriority(Thread.NORM_PRIORITY);
        }
        return t;
    }
}
