/*
 * At process start, before any activity is created, installs an OkHttpProcessor into HttpHelper
 * and a WeChat2Processer into CSHelper.
 */
package com.pellania.yys;

import android.app.Application;

import com.pellania.yys.communication.HttpHelper;
import com.pellania.yys.communication.OkHttpProcessor;
import com.pellania.yys.cs.CSHelper;
import com.pellania.yys.cs.WeChat2Processer;

public class MyApplication extends Application {

    @Override
    public void onCreate(){
        super.onCreate();

        HttpHelper.init(new OkHttpProcessor());
        CSHelper.init(new WeChat2Processer());
    }
}
