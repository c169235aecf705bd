/*
 * Stand-in for lzy's okhttpserver ExecutorWithListener (see DownloadManager): the pool the
 * downloads run in, which tells its listeners on the main thread when no task is left running.
 */
package com.lzy.okhttpserver.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a fixed number of tasks at once, with idle threads ending after one second. It counts the
 * tasks handed to execute and, each time that count falls back to zero, posts onAllTaskEnd to
 * every listener on the main thread.
 */
public class ExecutorWithListener extends ThreadPoolExecutor {

    public interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }

    private final List<OnAllTaskEndListener> listeners = new CopyOnWriteArrayList<>();
    private final AtomicInteger running = new AtomicInteger();
    private final Handler main = new Handler(Looper.getMainLooper());

    public ExecutorWithListener(int corePoolSize) {
        super(corePoolSize, corePoolSize, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(true);
    }

    public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
        listeners.add(listener);
    }

    public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void execute(Runnable command) {
        running.incrementAndGet();
        super.execute(command);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (running.decrementAndGet() == 0) {
            main.post(new Runnable() {
                public void run() {
                    for (OnAllTaskEndListener listener : listeners) {
                        listener.onAllTaskEnd();
                    }
                }
            });
        }
    }
}
