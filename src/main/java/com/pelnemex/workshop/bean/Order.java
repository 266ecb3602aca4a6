/*
 * Getter and setter holder for an order summary: title, id, order number and date, an int status
 * with its display name, a remark, a float price and a C_TIME string.
 */
package com.pelnemex.workshop.bean;

public class Order {

	private String TITLE;
	private String ID;
	private String ORDER_NO;
	private String ORDER_DATE;
	/**
	 * An int code, with STATUS_NAME carrying its text; it reads 0 until set.
	 */
	private int STATUS;
	private String STATUS_NAME;
	private String REMARK;
	/**
	 * A float, so a price set as 12 reads back and prints as 12.0, and some decimal amounts are
	 * not held exactly.
	 */
	private float PRICE;
	private String C_TIME;

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getORDER_NO() {
		return ORDER_NO;
	}

	public void setORDER_NO(String oRDER_NO) {
		ORDER_NO = oRDER_NO;
	}

	public String getORDER_DATE() {
		return ORDER_DATE;
	}

	public void setORDER_DATE(String oRDER_DATE) {
		ORDER_DATE = oRDER_DATE;
	}

	public int getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(int sTATUS) {
		STATUS = sTATUS;
	}

	public String getSTATUS_NAME() {
		return STATUS_NAME;
	}

	public void setSTATUS_NAME(String sTATUS_NAME) {
		STATUS_NAME = sTATUS_NAME;
	}

	public String getREMARK() {
		return REMARK;
	}

	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}

	public float getPRICE() {
		return PRICE;
	}

	public void setPRICE(float pRICE) {
		PRICE = pRICE;
	}

	public String getC_TIME() {
		return C_TIME;
	}

	public void setC_TIME(String c_TIME) {
		C_TIME = c_TIME;
	}

	/**
	 * Lists every field except TITLE.
	 */
	@Override
	public String toString() {
		return "Order [ID=" + ID + ", ORDER_NO=" + ORDER_NO + ", ORDER_DATE="
				+ ORDER_DATE + ", STATUS=" + STATUS + ", STATUS_NAME="
				+ STATUS_NAME + ", REMARK=" + REMARK + ", PRICE=" + PRICE
				+ ", C_TIME=" + C_TIME + "]";
	}

}
