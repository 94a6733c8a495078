/*
 * Helpers for reading and writing single keys in a named private preferences file. Writes use
 * apply, so they are committed in the background; a missing key reads as an empty string or false.
 */
package com.evrolix.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AWSharedPreferencesUtils {

    /**
     * 按值的类型存入 fileName 对应的 SharedPreferences
     */
    public static void setParams(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Anything not Boolean is stored as text, so an int 3 reads back through getString as
            // "3" and null becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static String getString(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean getBool(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
