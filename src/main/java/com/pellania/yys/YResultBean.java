/*
 * Generic server reply: code, success flag, message and typed data payload.
 */
package com.pellania.yys;

/**
 * Description:服务器返回的基础数据格式
 */
public class YResultBean<T> {
    public String code;
    public String success;
    public String msg;
    public YData<T> data;
}
