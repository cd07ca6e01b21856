/*
 * Holds one bank-card entry with every value kept as a String. Its fields are package-private with
 * getters and no setters, so only code in this package, or reflection, can fill them. The bank
 * field is the one public field.
 */
package com.pellania.yys.account;

public class YBankEntity {
	//类型id
	String id;
	//名称
	String name;
	//logo
	String logo;
	//大logo
	String biglogo;
	//url
	String url;
	//描述
	String description;
	//添加时间
	String inputtime;
	//状态（1是启用，2是禁用）
	String status;
	//申请填的银行名称
	String apply;
	//选择状态
	String selected;
	//币种
	public String bank;

	public String getSelected() {
		return selected;
	}

	public YBankEntity() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getBiglogo() {
		return biglogo;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	public String getInputtime() {
		return inputtime;
	}

	public String getStatus() {
		return status;
	}

	public String getApply() {
		return apply;
	}

}
