/*
 * Specializes YResultBean so that its data part carries YShippingEntity tracking steps.
 */
package com.pellania.yys.goods;

import com.pellania.yys.YResultBean;

public class YShippingBean extends YResultBean<YShippingEntity>{

}
