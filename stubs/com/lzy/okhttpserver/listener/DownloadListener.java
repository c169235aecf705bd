/*
 * Stand-in for lzy's okhttpserver DownloadListener (com.lzy.net:okhttpserver, not served by any
 * registry): told on the main thread how one download goes.
 */
package com.lzy.okhttpserver.listener;

import com.lzy.okhttpserver.download.DownloadInfo;

public abstract class DownloadListener {
    public abstract void onProgress(DownloadInfo downloadInfo);

    public abstract void onFinish(DownloadInfo downloadInfo);

    public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);
}
