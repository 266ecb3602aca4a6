/*
 * Public String fields for one item: id, code, name, address, picture URL, price, province, city
 * and county ids, and store type.
 */
package com.pelnemex.workshop.bean;

/**
 * 商品详情
 *
 */
public class ResponseShopDetail {

	public String ID;
	public String CODE;
	public String NAME;
	public String ADDRESS;
	public String PIC_URL;
	public String PRICE;
	public String PROVINCE_ID;
	public String CITY_ID;
	public String COUNTY_ID;
	public String STORE_TYPE;
	
}
