package com.pellania.yys.goods;

import java.io.Serializable;

/**
 * 收货地址. position is the region (省市区), address the street; isdefault 1 marks the default.
 */
public class AddrEntity implements Serializable {
    public String id;
    public String name;
    public String tel;
    public String position;
    public String address;
    public int isdefault;

    public String getId() {
        return id;
    }

    public String getPosition() {
        return position;
    }

    public String getAddress() {
        return address;
    }

    public int getIsdefault() {
        return isdefault;
    }
}
