/*
 * Result wrapper typed to YFundEntity records; it adds no members.
 */
package com.pellania.yys.account;

import com.pellania.yys.YResultBean;

public class YFundBean extends YResultBean<YFundEntity> {
}
