package cn.it.picliu.fanyu.shuyou.utils;

import android.content.Context;

import com.fy.sy.dataapi.ACache;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Keeps what the app knows of a downloaded game (its info, as JSON) in ACache under its download
 * url.
 */
public class AppCacheUtils {
    private final ACache cache;

    private AppCacheUtils(Context context) {
        cache = ACache.get(context);
    }

    public static AppCacheUtils getInstance(Context context) {
        return new AppCacheUtils(context);
    }

    public void put(String key, Serializable value) {
        cache.put(key, new Gson().toJson(value));
    }
}
