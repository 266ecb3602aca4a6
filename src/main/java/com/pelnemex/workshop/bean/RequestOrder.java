package com.pelnemex.workshop.bean;

/**
 * Order creation request; ORDER_TYPE holds an OrderType name as text.
 */
public class RequestOrder{
	/*商品id*/
	public String store_id;
	
	/*用户id*/
	public String PERSON_ID;
	/*用户身份证号*/
	public String ID_CARD;
	/*年龄*/
	public String AGE;
	
	/*车型*/
	public String CAR_TYPE;
	/*
	 * 订单类型
	 * GHDD, LCWDD, LRDS, LRMC, LRPL, PPDD, TCDD, WMDD, YDDD, SJGF, XYHZ
	 * 个护订单，理财问订单，留踪订单,留影订单,留票订单，品牌订单，套餐订单，外卖订单，用品订单，市集订单,协议合作*/
	public String ORDER_TYPE;
	/*价格*/
	public String price;
	/*备注*/
	public String remark;
	
	/*配送区域id*/
	public String DEPARTMENT_ID;
	/*配送地址*/
	public String SEND_ADDRESS;
	
	/*联系人*/
	public String contactor_person;
	/*联系电话*/
	public String contactor_phone;
	/*联系地址*/
	public String contactor_address;
	
	
	/*预约人*/
	public String reservation_person;
	/*预约时间*/
	public String reservation_time;
	/*内容*/
	public String content;
	/**
	 * Field names mix upper and lower case, so a key-based serializer sends them exactly as
	 * written.
	 */
	public String STORE_ADDRESS;
}
