/*
 * Reads and writes string values in the private shared preferences file "sp"; the three constants
 * are key names used with it.
 */
package com.pellania.yys.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in the shared preferences file "sp".
 */
public class SPBean {

    public static final String SALEREDNUM = "saleRedNum";
    public static final String SALESUCCESSREDNUM = "saleSuccessRedNum";
    public static final String SALEFAILREDNUM = "saleFailRedNum";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("sp", Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        // Returns null when the key was never saved.
        return get(context, key, null);
    }

    public static String get(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void save(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after a save sees the new value.
        sp(context).edit().putString(key, value).apply();
    }
}
