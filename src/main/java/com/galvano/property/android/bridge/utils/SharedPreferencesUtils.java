/*
 * Reads and writes single values in one private SharedPreferences file. The typed put or get is
 * chosen from the runtime type of the value or default passed in. Only String, Integer, Boolean,
 * Float and Long are handled, and writes are applied asynchronously.
 */
package com.galvano.property.android.bridge.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的简单数据，按默认值/保存值的类型读写
 */
public class SharedPreferencesUtils {

    /**
     * 保存在手机里的文件名
     */
    private static final String FILE_NAME = "share_data";

    /**
     * 保存数据，类型由value决定（String、Integer、Boolean、Float、Long）
     */
    public static void setParam(Context context, String key, Object value) {
        // Every key shares one file name, so keys must be unique across all callers.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            // Any other type, including null, matches no branch, so nothing is put, yet apply()
            // still runs.
            editor.putLong(key, (Long) value);
        }
        // apply() updates memory at once and writes to disk in the background, so a following
        // getParam already sees the new value.
        editor.apply();
    }

    /**
     * 读取数据，类型由默认值决定；没有保存过时返回默认值
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // If the stored value's type differs from the default's, the typed getter throws
        // ClassCastException; for example, a key saved as Integer and read with a String default.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null or unsupported default returns null without reading the file.
        return null;
    }
}
