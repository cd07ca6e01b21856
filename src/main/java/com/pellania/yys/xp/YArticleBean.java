/*
 * A result wrapper whose data payload is typed as YArticleEntity.
 */
package com.pellania.yys.xp;

import com.pellania.yys.YResultBean;

public class YArticleBean extends YResultBean<YArticleEntity> {

}
