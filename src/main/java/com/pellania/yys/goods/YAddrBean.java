/*
 * Specializes the shared YResultBean result type so that its data part carries AddrEntity address
 * entries.
 */
package com.pellania.yys.goods;

import com.pellania.yys.YResultBean;

public class YAddrBean extends YResultBean<AddrEntity> {

}
