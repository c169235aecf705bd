/*
 * Static, stateless helpers for networking, storage and UI chores used across the app. Downloads
 * run on their own thread and return the saved file or a failure through a listener, while the
 * other methods run synchronously on the caller's thread. Two helpers use the backend data
 * library: one reports a game download and one builds full URLs from upload paths using the
 * platform host. No method depends on another being called first.
 */
package cn.it.picliu.fanyu.shuyou.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.listener.OnDownloadListener;

import com.fy.sy.dataapi.GameManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.SyPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class Utils {


    /**
     * Returns at once because the fetch runs on a new thread, so both listener callbacks arrive on
     * that background thread. A non-200 status, any exception, or an exception thrown from
     * onSuccess itself ends in onFail.
     */
    public static void download(final String url, final File localDir, final OnDownloadListener listener) {
        new Thread() {
            public void run() {
                InputStream inputstrean = null;
                OutputStream os = null;

                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);

                // Both limits are 3000 ms, so a connect or read that stalls longer throws and ends
                // in onFail.
                HttpParams params = client.getParams();
                // 连接超时
                params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
                // 响应超时
                params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);

                try {
                    HttpResponse response = client.execute(get);

                    StatusLine statusLine = response.getStatusLine();

                    if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                        inputstrean = response.getEntity().getContent();

                        File file = new File(localDir, getFileName(url));
                        os = new FileOutputStream(file);

                        int len = -1;
                        byte[] buf = new byte[1024];
                        while((len = inputstrean.read(buf)) != -1) {
                            os.write(buf, 0, len);
                        }
                        os.flush();

                        listener.onSuccess(file);
                    } else {
                        listener.onFail();
                    }
                } catch (Exception e) {
                    listener.onFail();
                    e.printStackTrace();
                } finally {
                    try {
                        if (inputstrean != null) inputstrean.close();
                        if (os != null) os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Keeps everything after the last slash, including any query string. For example, a/f.apk?v=2
     * gives f.apk?v=2, and a trailing slash gives an empty name. With no slash, lastIndexOf
     * returns -1, so the whole string comes back.
     */
    protected static String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * True only when an active network exists and its type is mobile or WiFi; any other type
     * leaves the result false.
     */
    public static boolean checkNetwork(Context ctx) {
        boolean rs = false;

        // 获取连接管理
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络信息
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // 判断网络状态。当网络打开，但无网络连接时，networkInfo为null
        if (networkInfo == null) {
            rs = false;
        } else {
            int type = networkInfo.getType();
            switch(type) {
                case ConnectivityManager.TYPE_MOBILE: // 手机上网
                case ConnectivityManager.TYPE_WIFI: // WiFi上网
                    rs = true;
                    break;
            }
        }

        return rs;
    }

    public static boolean isExistSD(String fileName) {
        File file=new File(android.os.Environment.getExternalStorageDirectory(),fileName);
        return file.exists();
    }


    /**
     * Chooses by substring of the simple class name: MainActivity is started as an activity, and
     * any class without Activity in its name is started as a service.
     */
    public static void startActivityOrService(Context context, Class<? extends ContextWrapper> clazz) {
        Intent intent = new Intent(context,clazz);
        if (clazz.getSimpleName().contains("Activity")) {
            context.startActivity(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * flags should come from ApplicationInfo.flags; the result is true when the external-storage
     * install bit is set.
     */
    public static boolean isInstallSD(int flags) {
        return (flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
    }

    /**
     * Both callbacks are empty, so the caller learns nothing of the outcome.
     */
    public static void insertdowndata(int gameid) {
        GameManager.downGame(gameid,new IHttpCallBack() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onFail(IOException e) {

            }
        });
    }

    /**
     * Any URL containing upload anywhere gets the host prepended, so /upload/x.png becomes host +
     * /upload/x.png; all other URLs come back unchanged.
     */
    public static String getRealyUrl(String url) {
        if (url.contains("upload")) {
            url = SyPlatform.getHost()+url;
        }
        return url;
    }
}
