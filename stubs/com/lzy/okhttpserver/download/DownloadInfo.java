/*
 * Stand-in for lzy's okhttpserver DownloadInfo (see DownloadManager): one download task, its
 * state (DownloadManager.NONE..ERROR), the file it writes and how far it got.
 */
package com.lzy.okhttpserver.download;

import com.lzy.okhttpserver.listener.DownloadListener;
import com.lzy.okhttputils.request.GetRequest;

import java.io.File;

public class DownloadInfo {
    final String url;
    final File target;
    GetRequest request;
    volatile DownloadListener listener;
    volatile int state = DownloadManager.NONE;
    volatile long downloaded;
    volatile long total;

    DownloadInfo(String url, File target) {
        this.url = url;
        this.target = target;
    }

    public String getUrl() {
        return url;
    }

    public String getTargetPath() {
        return target.getPath();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** From 0 to 1. */
    public float getProgress() {
        return total <= 0 ? 0 : (float) downloaded / total;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
