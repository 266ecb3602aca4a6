/*
 * Serializable holder for one list item's text fields, each with a plain getter and setter and no
 * other logic. Being Serializable, an instance can be carried in an Intent extra or a Bundle
 * between screens.
 */
package com.pelnemex.workshop.bean;

import java.io.Serializable;

public class TimeHallList implements Serializable {
	
	/**
	 * Every field is a String, including PRICE and the time fields, so nothing is parsed,
	 * validated or converted here; a price or time arrives exactly as the text that was set.
	 */
	private String ID;
	private String TITLE;
	private String NEED_INFO;
	private String PIC_URL;
	/**
	 * UTIME and U_TIME are two separate fields with their own accessors; setting one leaves the
	 * other unchanged.
	 */
	private String UTIME;
	private String CTIME;
	private String NEED_TIME;
	private String NEED_ADDRESS;
	private String PRICE;
	private String STATUS;
	private String STATUS_NAME;
	private String U_TIME;
	private String HEADER_IMAGE;
	/**
	 * USERNAME and HEADER_IMAGE travel with the item, so a list row can show the poster without a
	 * second lookup object.
	 */
	private String USERNAME;
	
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
	public String getUTIME() {
		return UTIME;
	}
	public void setUTIME(String uTIME) {
		UTIME = uTIME;
	}
	public String getCTIME() {
		return CTIME;
	}
	public void setCTIME(String cTIME) {
		CTIME = cTIME;
	}
	public String getNEED_TIME() {
		return NEED_TIME;
	}
	public void setNEED_TIME(String nEED_TIME) {
		NEED_TIME = nEED_TIME;
	}
	public String getNEED_ADDRESS() {
		return NEED_ADDRESS;
	}
	public void setNEED_ADDRESS(String nEED_ADDRESS) {
		NEED_ADDRESS = nEED_ADDRESS;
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
	public String getU_TIME() {
		return U_TIME;
	}
	public void setU_TIME(String u_TIME) {
		U_TIME = u_TIME;
	}
	public String getHEADER_IMAGE() {
		return HEADER_IMAGE;
	}
	public void setHEADER_IMAGE(String hEADER_IMAGE) {
		HEADER_IMAGE = hEADER_IMAGE;
	}
	public String getUSERNAME() {
		return USERNAME;
	}
	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}
	
}
