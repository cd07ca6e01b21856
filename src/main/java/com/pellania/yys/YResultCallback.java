/*
 * HTTP callback with two empty result overloads; callers override whichever they receive.
 */
package com.pellania.yys;

/**
 * Description:http请求回调
 *
 */
public abstract class YResultCallback {
    public void result(YResultBean bean) {

    }

    public void result(String str) {

    }
}
