/*
 * Read-only order record exposing id, order number, cover, brand, prices, title and goods id
 * through getters.
 */
package com.pellania.yys.goods;

public class YOrderEntity {
	String id;
	String ordersn;
	String cover;
	String brand;
	String price;
	String market_price;
	String title;
	String goodsid;
	/**
	 * Starts as a fixed display name, which getName returns unless the field is assigned a
	 * different value.
	 */
	String name="月月刷商城";
	
	/**
	 * Public and without getters, unlike the other fields.
	 */
	public String tips;
	public String tips2;

	public String getGoodsid() {
		return goodsid;
	}
	
	public String getName() {
		return name;
	}
	
	public String getId() {
		return id;
	}

	public String getOrdersn() {
		return ordersn;
	}
	

	public String getCover() {
		return cover;
	}

	public String getBrand() {
		return brand;
	}

	public String getPrice() {
		return price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getTitle() {
		return title;
	}
	
	
}
