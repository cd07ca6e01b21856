/*
 * Singleton that forwards addCS and addCSQun to whatever ICSProcesser was passed to init. The
 * processor is held in a static field and shared by every caller, so init must run before either
 * call, or the forward goes to null.
 */
package com.pellania.yys.cs;

import android.content.Context;

import java.util.Map;

public class CSHelper implements ICSProcesser {

    private static ICSProcesser mCSProcessor;

    private static CSHelper mCSHelper;

    private CSHelper() {
    }

    public static CSHelper getInstance() {
        synchronized (CSHelper.class) {
            if (mCSHelper == null) {
                mCSHelper = new CSHelper();
            }
        }
        return mCSHelper;
    }

    public static void init(ICSProcesser cs) {
        mCSProcessor = cs;
    }

    @Override
    public void addCS(Context con, Map<String, Object> map) {
        mCSProcessor.addCS(con, map);
    }

    @Override
    public void addCSQun(Context con, Map<String, Object> map) {
        mCSProcessor.addCSQun(con, map);
    }
}
