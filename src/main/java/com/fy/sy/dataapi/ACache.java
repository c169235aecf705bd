/*
 * Stores each key's string as a UTF-8 file in an ACache folder under the app's cache dir. get
 * creates the folder. put and getAsString map a key to its file through URL encoding. IO errors
 * are printed, not thrown.
 */
package com.fy.sy.dataapi;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 简单的本地缓存: 每个 key 的字符串存为应用缓存目录下 ACache/ 里的一个文件
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // An existing folder is fine; the mkdirs result is not checked.
        dir.mkdirs();
        return new ACache(dir);
    }

    private File file(String key) {
        try {
            // URL encoding turns any key into a single file name, so "/" becomes "%2F" and a url
            // can serve as a key.
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void put(String key, String value) {
        try {
            // Overwrites any earlier value; a failure is only printed, and the old file may
            // remain.
            Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing was put under key.
     */
    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure looks the same as a missing key.
            return null;
        }
    }
}
