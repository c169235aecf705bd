/*
 * Stand-in for lzy's okhttpserver DownloadManager (com.lzy.net:okhttpserver, not served by any
 * registry): real downloads over OkHttp into the app's files (files/download/), one task per url,
 * with progress, pause, resume from where it stopped, restart and the task list. The listeners are
 * told on the main thread.
 */
package com.lzy.okhttpserver.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttpserver.listener.DownloadListener;
import com.lzy.okhttputils.request.GetRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Keeps download tasks in memory, one per url, each writing the file named after the url's last
 * path segment under files/download. Each task runs on the shared pool: a file already on disk
 * makes the request ask for the rest of it, and the file is appended to only when the server
 * answers 206, otherwise rewritten from zero. Pausing changes the task's state, which the copy
 * loop checks before each 8192-byte read. Progress, finish and errors are posted to the listener
 * on the main thread.
 */
public class DownloadManager {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    final Context context;
    private final File dir;
    private final List<DownloadInfo> tasks = new ArrayList<>();
    private final DownloadThreadPool threadPool = new DownloadThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    DownloadManager(Context context) {
        this.context = context;
        dir = new File(context.getFilesDir(), "download");
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }

    public List<DownloadInfo> getAllTask() {
        return tasks;
    }

    public DownloadInfo getDownloadInfo(String url) {
        for (DownloadInfo info : tasks) {
            if (info.url.equals(url)) {
                return info;
            }
        }
        return null;
    }

    /** Starts the url's download, or resumes it where it stopped; a running one goes on as it is. */
    public void addTask(String url, GetRequest request, DownloadListener listener) {
        DownloadInfo info = getDownloadInfo(url);
        if (info == null) {
            info = new DownloadInfo(url, new File(dir, url.substring(url.lastIndexOf('/') + 1)));
            tasks.add(info);
        }
        info.request = request;
        info.listener = listener;
        if (info.state != WAITING && info.state != DOWNLOADING) {
            start(info);
        }
    }

    public void pauseTask(String url) {
        DownloadInfo info = getDownloadInfo(url);
        if (info != null && (info.state == WAITING || info.state == DOWNLOADING)) {
            info.state = PAUSE;
        }
    }

    /** Downloads the url again from its start. */
    public void restartTask(String url) {
        DownloadInfo info = getDownloadInfo(url);
        if (info != null && info.state != WAITING && info.state != DOWNLOADING) {
            info.target.delete();
            info.downloaded = 0;
            start(info);
        }
    }

    private void start(final DownloadInfo info) {
        info.state = WAITING;
        threadPool.getExecutor().execute(new Runnable() {
            public void run() {
                download(info);
            }
        });
    }

    private void download(final DownloadInfo info) {
        if (info.state == PAUSE) {
            return;
        }
        info.state = DOWNLOADING;
        long offset = info.target.isFile() ? info.target.length() : 0;
        Call call = info.request.call(offset);
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            boolean resumed = response.code() == 206;
            info.downloaded = resumed ? offset : 0;
            info.total = info.downloaded + response.body().contentLength();
            dir.mkdirs();
            try (InputStream in = response.body().byteStream();
                 FileOutputStream out = new FileOutputStream(info.target, resumed)) {
                byte[] buf = new byte[8192];
                int n;
                while (info.state == DOWNLOADING && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    info.downloaded += n;
                    tell(info, NONE, null);
                }
            }
            if (info.state == DOWNLOADING) {
                info.state = FINISH;
                tell(info, FINISH, null);
            }
        } catch (IOException e) {
            if (info.state == DOWNLOADING) {
                info.state = ERROR;
                tell(info, ERROR, e);
            }
        }
    }

    /** Tells the task's listener on the main thread: progress (NONE), FINISH or ERROR. */
    private void tell(final DownloadInfo info, final int what, final Exception e) {
        main.post(new Runnable() {
            public void run() {
                DownloadListener listener = info.listener;
                if (listener == null) {
                    return;
                }
                if (what == FINISH) {
                    listener.onFinish(info);
                } else if (what == ERROR) {
                    listener.onError(info, e.getMessage(), e);
                } else {
                    listener.onProgress(info);
                }
            }
        });
    }
}
