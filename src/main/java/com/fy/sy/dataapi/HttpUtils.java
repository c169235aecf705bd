/*
 * Sends every server request over one shared OkHttpClient and turns the reply into an object of
 * the requested class for an IHttpCallBack. Each call builds its URL as SyPlatform.url, then the
 * action string, then &token=. It queues the request with enqueue and routes the reply through
 * answer, which calls onSuccess or onFail once. POST forms first pass through GetSignUrl, which
 * adds a nonce and an MD5 signature; GET requests carry no signature. The RetHandler variants wrap
 * the plain ones and forward the outcome through a Handler, so results reach the calling thread
 * instead of OkHttp's worker thread.
 */
package com.fy.sy.dataapi;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    /**
     * Shared by every request, so OkHttp's connection pool and dispatcher threads are reused
     * across calls.
     */
    private static OkHttpClient client=new OkHttpClient();
    /**
     * Used as the content type of every uploaded part, whatever the file's real format.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

// send requests to server
    public static <T> void Post(String url,Map<String,String> data, final Class<T> tClass,final IHttpCallBack callBack){
         // The body is the signed query-style string from GetSignUrl, which also adds a nonce
         // entry to the caller's map.
         final RequestBody body=RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"),GetSignUrl(data));
         Request request = new Request.Builder()
                .url(SyPlatform.url+url+"&token="+SyPlatform.GetToken())
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
             @Override
            public void onFailure(Call call, final IOException e) {
                 callBack.onFail(e);
            }

             @Override
             public void onResponse(Call call, Response response) throws IOException {
                 answer(response,tClass,callBack);
             }
         });
    }
    public static <T> void PostRetHandler(String url, Map<String,String> data,final Class<T> tClass, final IHttpCallBack callBack){
        // new Handler() binds to the Looper of the thread calling this method. On a thread without
        // one it throws RuntimeException, so these variants are meant for the main thread or
        // another Looper thread.
        Handler handler=new Handler(){
           public void handleMessage(Message msg){
               if(msg.what==1){
                   callBack.onSuccess(msg.obj);
               }else{
                   callBack.onFail((IOException)msg.obj);
               }
           }
        };
        Post(url, data, tClass, new IHttpCallBack() {
            // One Message per request is enough, because the wrapped call reports exactly one
            // outcome.
            Message message=new Message();
            @Override
            public void onFail(IOException e) {
                message.what=-1;
                message.obj=e;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object resp) {
                message.what=1;
                message.obj=resp;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * GET 请求，结果通过 Handler 回调
     * @param url
     * @param tClass
     * @param callBack
     * @param <T>
     */
    public static <T> void GetRethandler(String url, final Class<T> tClass, final IHttpCallBack callBack){
        Log.d("urlzzzzzzzzzz",url);
        Handler handler=new Handler(){
            public void handleMessage(Message msg){
                if(msg.what==1){
                    callBack.onSuccess(msg.obj);
                }else{
                    callBack.onFail((IOException)msg.obj);
                }
            }
        };
        Get(url, tClass, new IHttpCallBack() {
            Message message=new Message();
            @Override
            public void onFail(IOException e) {
                message.what=-1;
                message.obj=e;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object resp) {
                message.what=1;
                message.obj=resp;
                handler.sendMessage(message);
            }
        });
    }

    public static <T> void Get(String url,final Class<T> tClass, final IHttpCallBack callBack){
        // Query parameters are already inside url. A GET has no body, so it carries no nonce or
        // sign, only the token.
        Request request = new Request.Builder()
                .url(SyPlatform.url+url+"&token="+SyPlatform.GetToken())
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                callBack.onFail(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                answer(response,tClass,callBack);
            }
        });
    }


    public static <T> void UpLoadImgUrl(String url, ArrayList<File> files,final Class<T> tClass,final IHttpCallBack callBack){
        MultipartBody.Builder builder=new MultipartBody.Builder().setType(MultipartBody.FORM);

        // Null entries are skipped. If nothing is left, MultipartBody.Builder.build throws
        // IllegalStateException, because OkHttp needs at least one part.
        for (File file : files) {
            if (file == null) {
                continue;
            }
            // Every file goes under the same field name img, so one request can hold several parts
            // with that name, each with its own file name.
            builder.addFormDataPart("img", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
        }
        MultipartBody requestBody= builder.build();
        Request request = new Request.Builder()
                .url(SyPlatform.url+url+"&token="+SyPlatform.GetToken())
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
               callBack.onFail(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                answer(response,tClass,callBack);
            }
        });
    }

    public static <T> void UpLoadImgUrlRetHandler(String url, ArrayList<File> files,final Class<T> tClass, final IHttpCallBack callBack){
        Handler handler=new Handler(){
            public void handleMessage(Message msg){
                if(msg.what==1){
                    callBack.onSuccess(msg.obj);
                }else{
                    callBack.onFail((IOException)msg.obj);
                }
            }
        };
        UpLoadImgUrl(url, files, tClass,  new IHttpCallBack() {
            Message message=new Message();
            @Override
            public void onFail(IOException e) {
                message.what=-1;
                message.obj=e;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object resp) {
                message.what=1;
                message.obj=resp;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Hands the answer's body as a tClass to onSuccess. An answer that holds none (an error page,
     * an empty body) or that breaks off goes to onFail, as a lost connection does.
     */
    private static <T> void answer(Response response, Class<T> tClass, IHttpCallBack callBack) {
        T t;
        try {
            // string() reads the whole body and closes it. The HTTP status code is not checked, so
            // an error status whose body parses into tClass still goes to onSuccess.
            t = new Gson().fromJson(response.body().string(), tClass);
        } catch (IOException e) {
            callBack.onFail(e);
            return;
        } catch (JsonParseException e) {
            t = null;
        }
        if (t == null) {
            callBack.onFail(new IOException("HTTP " + response.code()));
        } else {
            callBack.onSuccess(t);
        }
    }

    /**
     * 根据参数获取签名请求
     * @param params
     * @return
     */
    public static String GetSignUrl(Map<String, String> params){
        if (params == null) {
            params = new TreeMap<>();
        }
        // The nonce is the current local time as yyyyMMddhhmmss. It is written into params itself,
        // so the caller's map keeps it, and it changes the signature every second.
        params.put("nonce",  DateFormat.format("yyyyMMddhhmmss", new Date()).toString());
        StringBuffer sb = new StringBuffer();
        List<String> keys = new ArrayList<>(params.keySet());
        // Sorting makes the signed order independent of the Map type passed in: a TreeMap is
        // already sorted, a HashMap is not.
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            // Null or empty values are left out of both the body and the signed text, so the two
            // always list the same pairs.
            if (value != null && !value.equals("")) {
                sb.append(key + "=" + value);
                sb.append("&");
            }
        }
        // The snapshot is taken before the key is appended, so the sign key is signed but never
        // sent. Example: {topicid=5, content=hi} with nonce N gives content=hi&nonce=N&topicid=5&.
        // The MD5 is taken of that string plus key=K, and the result is
        // content=hi&nonce=N&topicid=5&sign=<32 hex digits>.
        String tempUrl=sb.toString();
        sb.append("key=" + SyPlatform.getSignKey());
        String sign=getMD5(sb.toString());
        return tempUrl+"sign="+sign;
    }

    public static String getMD5(String info) {
        String s = "";
        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            md5.update(info.getBytes("UTF-8"));
            // 获得密文
            byte[] encryption = md5.digest();
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < encryption.length; i++) {
                // toHexString drops leading zeros, so a byte under 0x10 gets a 0 prefixed; byte
                // 0x0a becomes 0a. A successful digest therefore yields 32 lowercase hex digits.
                if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
                    strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
                } else {
                    strBuf.append(Integer.toHexString(0xff & encryption[i]));
                }
            }
            s = strBuf.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        // Stays empty if MD5 or UTF-8 is unavailable, since both exceptions are caught and
        // ignored.
        return s;
    }


}
