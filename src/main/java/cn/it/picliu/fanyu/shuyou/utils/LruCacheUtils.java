/*
 * A lazily created singleton wraps one LruCache whose limit and entry sizes are both in kilobytes,
 * so eviction is by bitmap memory, not count.
 */
package cn.it.picliu.fanyu.shuyou.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存: one LruCache of bitmaps by url for the whole app, an eighth of its memory.
 */
public class LruCacheUtils {
    private static LruCacheUtils instance;
    /**
     * Limit is an eighth of the heap in KB; for example, a 256MB maxMemory gives 262144 / 8 =
     * 32768 KB.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Sized in KB to match the limit's unit.
            return bitmap.getByteCount() / 1024;
        }
    };

    public static synchronized LruCacheUtils getInstance() {
        if (instance == null) {
            instance = new LruCacheUtils();
        }
        return instance;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return cache.get(key);
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
