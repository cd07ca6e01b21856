/*
 * Generic response container. Its T-typed slots (list, info, tj, trade, article, task) hold
 * whatever item type the caller binds, alongside order, signature, paging, count and status
 * fields. The private fields are read through getters, and the public ones directly.
 */
package com.pellania.yys;

import com.pellania.yys.xp.YPoster;

import java.util.List;

public class YData<T> {
    /**
     * list and listItems are separate fields; getList returns only list.
     */
    private List<T> list ;
    private T info;
    private String ordersn;
    private String sign;
    private String url;
    public List<T> listItems;
    private T tj;

    public List<T> getList() {
        return list;
    }

    public T getInfo() {
        return info;
    }

    public String getOrdersn() {
        return ordersn;
    }


    public String getSign() {
        return sign;
    }

    public String getUrl() {
        return url;
    }

    public T getTj() {
        return tj;
    }

    public String count;
    public String totalcount;
    public String totalpage;
    public String bankcount;
    public String totalFanli;

    /**
     * These int fields stay 0 when nothing sets them, so 0 cannot be told apart from absent.
     */
    public int force;
    public int message;
    public int payed;
    public int notice;
    public int today;
    public int time;
    public int limit;
    public YPoster poster;

    public String fail;
    public String success;
    public double fee;

    public T trade;

    public String text;
    public String question_id;
    public String dispute;
    public String total;
    public String banner_id;
    public String money;

    public String totalCount;
    public T article;

    public String bank_num;

    public String task_id;
    public T task;

    public String version;

}
