/*
 * Public-field reply: code, success flag, message, an Order result, and item name, code, picture,
 * id and price.
 */
package com.pelnemex.workshop.bean;

/**
 * 生成订单返回信息
 * 
 */
public class ResponseOrder {

	public int resCode;
	public boolean success;
	public String message;
	public Order result;
	public String NAME;
	public String CODE;
	public String PIC_URL;
	public String ID;
	public String PRICE;

}
