/*
 * Server result type whose payload is a YRecordEntity.
 */
package com.pellania.yys.record;

import com.pellania.yys.YResultBean;

public class YRecordBean extends YResultBean<YRecordEntity> {
}
