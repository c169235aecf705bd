/*
 * Stand-in for lzy's okhttpserver DownloadThreadPool (see DownloadManager): the size of the
 * download pool and the pool itself.
 */
package com.lzy.okhttpserver.download;

import com.lzy.okhttpserver.task.ExecutorWithListener;

public class DownloadThreadPool {
    private final ExecutorWithListener executor = new ExecutorWithListener(3);

    /** How many downloads run at once. */
    public void setCorePoolSize(int size) {
        if (size > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(size);
        }
        executor.setCorePoolSize(size);
        executor.setMaximumPoolSize(size);
    }

    public ExecutorWithListener getExecutor() {
        return executor;
    }
}
