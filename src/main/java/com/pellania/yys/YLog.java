/*
 * Writes debug logs under the tag "yys", which also stands in for an empty tag.
 */
package com.pellania.yys;

import android.util.Log;

public class YLog {

    private static final String TAG = "yys";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag.length() == 0 ? TAG : tag, msg);
    }
}
