/*
 * A fixed set of eleven order-type codes, glossed in order below.
 */
package com.pelnemex.workshop.bean;

public enum OrderType {
	GHDD, LCWDD, LRDS, LRMC, LRPL, PPDD, TCDD, WMDD, YDDD, SJGF, XYHZ
	// 个护订单，理财问订单，留踪订单,留影订单,留票订单，品牌订单，套餐订单，外卖订单，用品订单，市集订单,协议合作
}
