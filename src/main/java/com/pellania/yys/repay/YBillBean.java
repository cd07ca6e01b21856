package com.pellania.yys.repay;

import com.pellania.yys.YResultBean;

/**
 * 账单列表
 */
public class YBillBean extends YResultBean<YBillEntity> {
}
