package com.pellania.yys.account;

import com.pellania.yys.YResultBean;

/**
 * 银行卡列表
 */
public class YBankBean extends YResultBean<YBankEntity> {
}
