/*
 * One shipment tracking step: a status text and its time.
 */
package com.pellania.yys.goods;

class YShippingEntity {
	String text;
	String time;
	public String getTime() {
		return time;
	}
	public String getText() {
		return text;
	}
	
	
}
