/*
 * Stand-in for lzy's okhttpserver DownloadService (see DownloadManager): hands out the download
 * manager of the running application.
 */
package com.lzy.okhttpserver.download;

import com.lzy.okhttputils.OkHttpUtils;

public class DownloadService {
    private static DownloadManager manager;

    public static synchronized DownloadManager getDownloadManager() {
        if (manager == null || manager.context != OkHttpUtils.getContext()) {
            manager = new DownloadManager(OkHttpUtils.getContext());
        }
        return manager;
    }
}
