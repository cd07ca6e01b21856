/*
 * Response holder with success, msg and code fields, plus a data part that pairs an order record
 * with its delivery address.
 */
package com.pellania.yys.goods;

import com.pellania.yys.pos.YPosEntity;

public class YOrder2Bean {
	public String success;
	public String msg;
	public String code;
	public YOrder2Entity data;
	
	public class YOrder2Entity{
		YPosEntity order;
		AddrEntity address;

		public YPosEntity getOrder() {
			return order;
		}
		
		public AddrEntity getAddress() {
			return address;
		}
	}
}
