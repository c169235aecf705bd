/*
 * Stand-in for lzy's okhttputils (com.lzy.net:okhttputils, not served by any registry): holds the
 * application the downloads belong to and the shared OkHttp client, and makes GET requests.
 */
package com.lzy.okhttputils;

import android.app.Application;
import android.content.Context;

import com.lzy.okhttputils.request.GetRequest;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static Context context;
    private static final OkHttpClient client = new OkHttpClient();

    /** Called once by the application when it starts. */
    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
