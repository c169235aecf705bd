/*
 * Stand-in for lzy's okhttputils GetRequest (see OkHttpUtils): a GET of one url, which the
 * download manager runs, from a byte offset when it resumes a download.
 */
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Request;

public class GetRequest {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    /** The call for the url, asking for the bytes from offset on when offset > 0. */
    public Call call(long offset) {
        Request.Builder builder = new Request.Builder().url(url);
        if (offset > 0) {
            builder.header("Range", "bytes=" + offset + "-");
        }
        return OkHttpUtils.getOkHttpClient().newCall(builder.build());
    }
}
