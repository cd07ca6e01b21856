/*
 * Binds the generic result wrapper YResultBean to a nested entity of five string fields for
 * flash-sale items.
 */
package com.pellania.yys.promotion;

import com.pellania.yys.YResultBean;

/**
 * 秒杀宝贝  bean
 *
 */
public class YSecKillBean extends YResultBean<YSecKillBean.YSecKillEntity> {

    public class YSecKillEntity{
       public String id;
       public String bankid;
       public String title;
       public String logo;
       public String thumb;
    }

}
