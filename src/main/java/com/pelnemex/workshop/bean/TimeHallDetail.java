/*
 * Serializable holder for one time-hall entry's details, with every field a String except two
 * booleans. It carries the names the list adapter reads from a TimeHallList row, such as
 * HEADER_IMAGE, PIC_URL, USERNAME, NEED_TIME and NEED_ADDRESS. It adds NEED_INFO, USER_ID, two
 * separate time fields CTIME and C_TIME, and the NEED_PAY and IS_SHOW flags. No serialVersionUID
 * is declared, so the runtime derives one from the class shape, and changing the fields changes
 * that value, so earlier serialized copies no longer load.
 */
package com.pelnemex.workshop.bean;

import java.io.Serializable;

/**
 * 时光集市活动详情
 * 
 */
public class TimeHallDetail implements Serializable {

	private String HEADER_IMAGE;
	private String ID;
	private String TITLE;
	private String CTIME;
	/**
	 * Kept apart from CTIME; each has its own getter and setter, and neither is derived from the
	 * other.
	 */
	private String C_TIME;
	private String NEED_INFO;
	private String PIC_URL;
	private String NEED_TIME;
	private String USER_ID;
	private String NEED_ADDRESS;
	private String USERNAME;
	private String PRICE;
	private String STATUS;
	private String STATUS_NAME;
	/**
	 * Both flags are false until their setters run.
	 */
	private boolean NEED_PAY;
	private boolean IS_SHOW;

	public String getHEADER_IMAGE() {
		return HEADER_IMAGE;
	}

	public void setHEADER_IMAGE(String hEADER_IMAGE) {
		HEADER_IMAGE = hEADER_IMAGE;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	public String getCTIME() {
		return CTIME;
	}

	public void setCTIME(String cTIME) {
		CTIME = cTIME;
	}

	public String getC_TIME() {
		return C_TIME;
	}

	public void setC_TIME(String c_TIME) {
		C_TIME = c_TIME;
	}

	public String getNEED_INFO() {
		return NEED_INFO;
	}

	public void setNEED_INFO(String nEED_INFO) {
		NEED_INFO = nEED_INFO;
	}

	public String getPIC_URL() {
		return PIC_URL;
	}

	public void setPIC_URL(String pIC_URL) {
		PIC_URL = pIC_URL;
	}

	public String getNEED_TIME() {
		return NEED_TIME;
	}

	public void setNEED_TIME(String nEED_TIME) {
		NEED_TIME = nEED_TIME;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getNEED_ADDRESS() {
		return NEED_ADDRESS;
	}

	public void setNEED_ADDRESS(String nEED_ADDRESS) {
		NEED_ADDRESS = nEED_ADDRESS;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	public String getPRICE() {
		return PRICE;
	}

	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getSTATUS_NAME() {
		return STATUS_NAME;
	}

	public void setSTATUS_NAME(String sTATUS_NAME) {
		STATUS_NAME = sTATUS_NAME;
	}

	/**
	 * This flag is read with getNEED_PAY, while the other flag is read with isIS_SHOW; code that
	 * looks up these accessors by name must use each prefix as written.
	 */
	public boolean getNEED_PAY() {
		return NEED_PAY;
	}

	public void setNEED_PAY(boolean nEED_PAY) {
		NEED_PAY = nEED_PAY;
	}

	public boolean isIS_SHOW() {
		return IS_SHOW;
	}

	public void setIS_SHOW(boolean iS_SHOW) {
		IS_SHOW = iS_SHOW;
	}

}
