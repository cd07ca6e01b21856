/*
 * Holds one fund record, such as a recharge or a rebate, with every value as a String. Callers
 * must parse money themselves and compare status as text, for example "1" rather than 1. The
 * fields have getters but no setters.
 */
package com.pellania.yys.account;

public class YFundEntity {
    //ID
    String id;
    //用户ID
    String userid;
    //类型（充值，返现，返利）
    String type;
    //金额
    String money;
    //商品ID
    String goodsid;
    //添加时间
    String inputtime;
    //备注
    String remarks;
    //提现备注
    String note;
    //标志
    String flag;
    //状态（1-成功，2-失败，3-审核中，4-已审核）
    String status;

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getInputtime() {
        return inputtime;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getNote() {
        return note;
    }

    public String getFlag() {
        return flag;
    }
}
