package com.pellania.yys.account;

import com.pellania.yys.YResultBean;

/**
 * 推荐人列表实体
 */
public class YRefereeBean extends YResultBean<YRefereeEntity> {
}
