/*
 * A result wrapper whose data payload is typed as YGZEntity.
 */
package com.pellania.yys.xp;

import com.pellania.yys.YResultBean;

public class YGZBean extends YResultBean<YGZEntity> {
}
