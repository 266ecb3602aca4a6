/*
 * Serializable holder for one task row: id, title, NEED_INFO, a U_TIME string, an int status with
 * its display name, and a price kept as a String.
 */
package com.pelnemex.workshop.bean;

import java.io.Serializable;

public class TaskList implements Serializable {

	/**
	 * Fixed so that serialized TaskList data still loads after compatible changes to the class;
	 * changing this value makes earlier serialized copies fail to load.
	 */
	private static final long serialVersionUID = -8014557263239547856L;

	private String ID;
	private String TITLE;
	private String NEED_INFO;
	private String U_TIME;
	private String STATUS_NAME;
	/**
	 * An int code kept alongside the textual STATUS_NAME; it reads 0 when never set.
	 */
	private int STATUS;
	private String PRICE;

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

	public String getU_TIME() {
		return U_TIME;
	}

	public void setU_TIME(String u_TIME) {
		U_TIME = u_TIME;
	}

	public String getSTATUS_NAME() {
		return STATUS_NAME;
	}

	public void setSTATUS_NAME(String sTATUS_NAME) {
		STATUS_NAME = sTATUS_NAME;
	}

	public int getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(int sTATUS) {
		STATUS = sTATUS;
	}

	public String getPRICE() {
		return PRICE;
	}

	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}

	@Override
	public String toString() {
		return "TaskList [ID=" + ID + ", TITLE=" + TITLE + ", NEED_INFO="
				+ NEED_INFO + ", U_TIME=" + U_TIME + ", STATUS_NAME="
				+ STATUS_NAME + ", STATUS=" + STATUS + ", PRICE=" + PRICE + "]";
	}

}
