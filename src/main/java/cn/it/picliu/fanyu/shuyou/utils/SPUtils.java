/*
 * put picks the typed setter from the value's class, and get picks the typed getter from the
 * default's class. Only Boolean, Integer and String keep their type.
 */
package cn.it.picliu.fanyu.shuyou.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 本地存储: the app's default preferences, the same file UserManager keeps the login in.
 */
public class SPUtils {

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type is saved as text: a Long 5 becomes "5", and null becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        // commit writes before returning.
        editor.commit();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        // This branch casts the default to String, so a Long default throws here; reading a key
        // saved under another type also throws ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }
}
