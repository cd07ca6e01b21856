/*
 * Two actions, each given a Context and a map of options.
 */
package com.pellania.yys.cs;

import android.content.Context;

import java.util.Map;

public interface ICSProcesser {
    void addCS(Context con, Map<String, Object> map);
    void addCSQun(Context con, Map<String, Object> map);
}
