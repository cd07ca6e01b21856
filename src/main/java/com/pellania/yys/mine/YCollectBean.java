/*
 * Result bean whose data carries YCollectEntity items through YResultBean's type parameter.
 */
package com.pellania.yys.mine;

import com.pellania.yys.YResultBean;

public class YCollectBean extends YResultBean<YCollectEntity>{
}
