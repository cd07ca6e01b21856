/*
 * Specializes YResultBean so that its data part carries YOrderEntity order records.
 */
package com.pellania.yys.goods;

import com.pellania.yys.YResultBean;

public class YOrderBean extends YResultBean<YOrderEntity> {

}
