package com.pellania.yys.repay;

import java.io.Serializable;

/**
 * 账单或贷款. subtype "" marks a credit card, otherwise it names the loan type. diff may be null,
 * which hides the due text.
 */
public class YBillEntity implements Serializable {
    public String id;
    public String bank;
    public String realname;
    public String card_num;
    //额度
    public String balance;
    //免息天数
    public String mianxi;
    public String logo = "";
    public String money = "";
    public String subtype = "";
    //距还款日天数，或"明"、"后"
    public String diff;
    //还款日
    public String lastday;
    //账单日
    public String bill_day;
    public String note;
    //1 逾期，2、3 到期
    public int type;
    //1 已还
    public int marked;
}
