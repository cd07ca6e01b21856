/*
 * Holds one referral record. Five package-private fields are read through getters. The four public
 * fields, money, type, shipped and from, have no getters and are accessed directly.
 */
package com.pellania.yys.account;

/**
 * 推荐人
 */
public class YRefereeEntity {
    //邀请人id
    String id;
    //用户号
    String username;
    //注册时间
    String regtime;
    //返利
    String obtain;
    //是否激活
    String activation;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getRegtime() {
        return regtime;
    }

    public String getObtain() {
        return obtain;
    }

    public String getActivation() {
        return activation;
    }

    public String money;
    public String type;
    public String shipped;
    public String from;
}
