/*
 * Result type that adds no fields to YResultBean.
 */
package com.pellania.yys.pos;

import com.pellania.yys.YResultBean;

public class YPOSComment extends YResultBean {
}
