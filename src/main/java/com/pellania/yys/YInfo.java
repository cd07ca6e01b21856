/*
 * Holds the logged-in user's profile and money figures; YUser caches the instance it receives from
 * USERINFO. Every string field starts as "" and most are read through getters. tixian and dongjie
 * are public and have no getters.
 */
package com.pellania.yys;

/**
 * 用户信息, cached by YUser. Callers call String methods on these fields, so they start as "".
 */
public class YInfo {
    //用户ID（邀请码）
    private String id = "";
    private String nickname = "";
    private String avatar = "";
    //新手红包
    private String newpack = "";
    //可提现金额
    private String fee = "";
    //余额
    private String money = "";
    private String alipay = "";
    //"" 表示未绑定公众号
    private String openid = "";
    private String realname = "";
    //身份证号
    private String number = "";
    private String qq = "";
    //徒孙数、领取数、收益
    private String gra = "";
    private String gra_fetch = "";
    private String gra_effe = "";
    //徒子数、领取数、收益
    private String child = "";
    private String child_fetch = "";
    private String child_effe = "";
    //提现说明
    public String tixian = "";
    //冻结金额
    public String dongjie = "";
    /**
     * The two float fields are public with no getters, and they start at 0 rather than "".
     */
    public float deposit;
    public float frozen_money;

    /**
     * Each getter returns its field unchanged, so callers get "" rather than null unless a value
     * has replaced it.
     */
    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNewpack() {
        return newpack;
    }

    public String getFee() {
        return fee;
    }

    public String getMoney() {
        return money;
    }

    public String getAlipay() {
        return alipay;
    }

    public String getOpenid() {
        return openid;
    }

    public String getRealname() {
        return realname;
    }

    public String getNumber() {
        return number;
    }

    public String getQq() {
        return qq;
    }

    public String getGra() {
        return gra;
    }

    public String getGra_fetch() {
        return gra_fetch;
    }

    public String getGra_effe() {
        return gra_effe;
    }

    public String getChild() {
        return child;
    }

    public String getChild_fetch() {
        return child_fetch;
    }

    public String getChild_effe() {
        return child_effe;
    }
}
