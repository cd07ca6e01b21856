/*
 * Serializable record of investment-item strings that orders itself by its endtime text, so
 * sorting a list of these orders them by endtime string.
 */
package com.pellania.yys;

import java.io.Serializable;

public class InvestEntity implements Serializable,Comparable{
    private static final long serialVersionUID = -8411484885728439200L;
    public String id;
    public String title;
    public String title2;
    public String brand;
    public String shouyi;
    public String color;
    public String name;
    public String benjin;
    public String rate;
    public String investtime;
    public String timelimit;
    public String endtime;
    public String url;
    public String tianyacha;
    public String status;
    public String note;
    /**
     * num starts as "1" rather than null; the other strings start null.
     */
    public String num = "1";
    public String rank1;
    public String rank2;
    public String rank3;

    public boolean isRedeem = false;

    @Override
    public int compareTo(Object rhs) {
        // Ordering is plain string comparison of endtime, so "10" sorts before "9". A null endtime
        // on this side throws, and an argument that is not an InvestEntity fails the cast.
        InvestEntity rhsEntity = (InvestEntity)rhs;
        return endtime.compareTo(rhsEntity.endtime);
    }
}
