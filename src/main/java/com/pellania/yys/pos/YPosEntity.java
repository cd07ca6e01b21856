/*
 * Serializable record for one POS offer, filled from response data and shown in the featured panel
 * and the grid.
 */
package com.pellania.yys.pos;

import com.pellania.yys.goods.AddrEntity;

import java.io.Serializable;
import java.util.List;

public class YPosEntity implements Serializable{

    /**
     * Numeric values such as price and sales stay strings; YPOSFragment parses price with
     * Float.valueOf and shows sales as text.
     */
    public String cover,
            title,
            brand,
            price,
            stock,
            video,
            rate,
            sbrand,
            score,
            shuaka,
            subtitle,
            sales,
            web,
            total,
            market_price,

    tips1,
    tips2,

    orderid,
    deposit,
            id,
            reviews,

            content;
    public AddrEntity address;

    public List<String> thumbs;


    public YPosEntity(){}

}
