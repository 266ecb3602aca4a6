/*
 * Mutable holder for one order's full detail, with every field kept as a String, including status
 * and price. It can be built empty and filled through setters, or built in one step by the
 * 23-argument constructor, which fills the order, status, contact, reservation, store, department
 * name, person name and title fields. The six fields declared first are reachable only through
 * their setters. toString prints most fields twice, once directly and once through their getters,
 * followed by identity information.
 */
package com.pelnemex.workshop.bean;

/**
 * 订单详情
 * 
 */
public class OrderDetail {
	/**
	 * These six are neither set by the full constructor nor printed by toString; they stay null
	 * until their setters run.
	 */
	private String AGE;
	private String CAR_NAME;
	private String CAR_TYPE;
	private String DEPARTMENT_ID;
	private String PERSON_ID;
	private String SEND_ADDRESS;

	/**
	 * The full constructor fills each of the 23 fields from here down; STATUS and PRICE are
	 * Strings here, unlike the int and float used in Order.
	 */
	private String ID;
	private String ORDER_NO;
	private String ORDER_DATE;
	private String TYPE_CODE;
	private String TYPE_NAME;
	private String STATUS;
	private String STATUS_NAME;
	private String REMARK;
	private String CTIME;
	private String UTIME;
	private String PRICE;
	private String CONTACTOR_PERSON;
	private String CONTACTOR_PHONE;
	private String RESERVATION_PERSON;
	private String RESERVATION_TIME;
	private String STORE_ID;
	private String STORE_NAME;
	private String STORE_ADDRESS;
	private String STORE_DESCRIPTION;
	private String CONTACTOR_ADDRESS;
	private String DEPARTMENT_NAME;
	private String PERSON_NAME;
	private String TITLE;

	public String getCAR_NAME() {
		return CAR_NAME;
	}

	public void setCAR_NAME(String cAR_NAME) {
		CAR_NAME = cAR_NAME;
	}

	public String getDEPARTMENT_ID() {
		return DEPARTMENT_ID;
	}

	public void setDEPARTMENT_ID(String dEPARTMENT_ID) {
		DEPARTMENT_ID = dEPARTMENT_ID;
	}

	public String getPERSON_ID() {
		return PERSON_ID;
	}

	public void setPERSON_ID(String pERSON_ID) {
		PERSON_ID = pERSON_ID;
	}

	public String getAGE() {
		return AGE;
	}

	public void setAGE(String aGE) {
		AGE = aGE;
	}

	public String getCAR_TYPE() {
		return CAR_TYPE;
	}

	public void setCAR_TYPE(String cAR_TYPE) {
		CAR_TYPE = cAR_TYPE;
	}

	public String getSEND_ADDRESS() {
		return SEND_ADDRESS;
	}

	public void setSEND_ADDRESS(String sEND_ADDRESS) {
		SEND_ADDRESS = sEND_ADDRESS;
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

	public String getTYPE_CODE() {
		return TYPE_CODE;
	}

	public void setTYPE_CODE(String tYPE_CODE) {
		TYPE_CODE = tYPE_CODE;
	}

	public String getTYPE_NAME() {
		return TYPE_NAME;
	}

	public void setTYPE_NAME(String tYPE_NAME) {
		TYPE_NAME = tYPE_NAME;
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

	public String getREMARK() {
		return REMARK;
	}

	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}

	public String getCTIME() {
		return CTIME;
	}

	public void setCTIME(String cTIME) {
		CTIME = cTIME;
	}

	public String getUTIME() {
		return UTIME;
	}

	public void setUTIME(String uTIME) {
		UTIME = uTIME;
	}

	public String getPRICE() {
		return PRICE;
	}

	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}

	public String getCONTACTOR_PERSON() {
		return CONTACTOR_PERSON;
	}

	public void setCONTACTOR_PERSON(String cONTACTOR_PERSON) {
		CONTACTOR_PERSON = cONTACTOR_PERSON;
	}

	public String getCONTACTOR_PHONE() {
		return CONTACTOR_PHONE;
	}

	public void setCONTACTOR_PHONE(String cONTACTOR_PHONE) {
		CONTACTOR_PHONE = cONTACTOR_PHONE;
	}

	public String getRESERVATION_PERSON() {
		return RESERVATION_PERSON;
	}

	public void setRESERVATION_PERSON(String rESERVATION_PERSON) {
		RESERVATION_PERSON = rESERVATION_PERSON;
	}

	public String getRESERVATION_TIME() {
		return RESERVATION_TIME;
	}

	public void setRESERVATION_TIME(String rESERVATION_TIME) {
		RESERVATION_TIME = rESERVATION_TIME;
	}

	public String getSTORE_ID() {
		return STORE_ID;
	}

	public void setSTORE_ID(String sTORE_ID) {
		STORE_ID = sTORE_ID;
	}

	public String getSTORE_NAME() {
		return STORE_NAME;
	}

	public void setSTORE_NAME(String sTORE_NAME) {
		STORE_NAME = sTORE_NAME;
	}

	public String getSTORE_ADDRESS() {
		return STORE_ADDRESS;
	}

	public void setSTORE_ADDRESS(String sTORE_ADDRESS) {
		STORE_ADDRESS = sTORE_ADDRESS;
	}

	public String getSTORE_DESCRIPTION() {
		return STORE_DESCRIPTION;
	}

	public void setSTORE_DESCRIPTION(String sTORE_DESCRIPTION) {
		STORE_DESCRIPTION = sTORE_DESCRIPTION;
	}

	public String getCONTACTOR_ADDRESS() {
		return CONTACTOR_ADDRESS;
	}

	public void setCONTACTOR_ADDRESS(String cONTACTOR_ADDRESS) {
		CONTACTOR_ADDRESS = cONTACTOR_ADDRESS;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	/**
	 * Leaves every field null; values then arrive only through the setters.
	 */
	public OrderDetail() {
		super();
	}

	public String getDEPARTMENT_NAME() {
		return DEPARTMENT_NAME;
	}

	public void setDEPARTMENT_NAME(String dEPARTMENT_NAME) {
		DEPARTMENT_NAME = dEPARTMENT_NAME;
	}

	public String getPERSON_NAME() {
		return PERSON_NAME;
	}

	public void setPERSON_NAME(String pERSON_NAME) {
		PERSON_NAME = pERSON_NAME;
	}

	/**
	 * Prints 21 fields by name and then the same 21 again through their getters, which return the
	 * fields unchanged, so each value appears twice. It then adds the class, the identity hashCode
	 * and super.toString, which is Object's class-name@hex-hash form and so does not call back
	 * into this method. DEPARTMENT_NAME and PERSON_NAME are set by the constructor but are not
	 * printed.
	 */
	@Override
	public String toString() {
		return "OrderDetail [ID=" + ID + ", ORDER_NO=" + ORDER_NO
				+ ", ORDER_DATE=" + ORDER_DATE + ", TYPE_CODE=" + TYPE_CODE
				+ ", TYPE_NAME=" + TYPE_NAME + ", TITLE=" + TITLE + ", STATUS="
				+ STATUS + ", STATUS_NAME=" + STATUS_NAME + ", REMARK="
				+ REMARK + ", CTIME=" + CTIME + ", UTIME=" + UTIME + ", PRICE="
				+ PRICE + ", CONTACTOR_PERSON=" + CONTACTOR_PERSON
				+ ", CONTACTOR_PHONE=" + CONTACTOR_PHONE
				+ ", RESERVATION_PERSON=" + RESERVATION_PERSON
				+ ", RESERVATION_TIME=" + RESERVATION_TIME + ", STORE_ID="
				+ STORE_ID + ", STORE_NAME=" + STORE_NAME + ", STORE_ADDRESS="
				+ STORE_ADDRESS + ", STORE_DESCRIPTION=" + STORE_DESCRIPTION
				+ ", CONTACTOR_ADDRESS=" + CONTACTOR_ADDRESS + ", getID()="
				+ getID() + ", getORDER_NO()=" + getORDER_NO()
				+ ", getORDER_DATE()=" + getORDER_DATE() + ", getTYPE_CODE()="
				+ getTYPE_CODE() + ", getTYPE_NAME()=" + getTYPE_NAME()
				+ ", getSTATUS()=" + getSTATUS() + ", getSTATUS_NAME()="
				+ getSTATUS_NAME() + ", getREMARK()=" + getREMARK()
				+ ", getCTIME()=" + getCTIME() + ", getUTIME()=" + getUTIME()
				+ ", getPRICE()=" + getPRICE() + ", getCONTACTOR_PERSON()="
				+ getCONTACTOR_PERSON() + ", getCONTACTOR_PHONE()="
				+ getCONTACTOR_PHONE() + ", getRESERVATION_PERSON()="
				+ getRESERVATION_PERSON() + ", getRESERVATION_TIME()="
				+ getRESERVATION_TIME() + ", getSTORE_ID()=" + getSTORE_ID()
				+ ", getSTORE_NAME()=" + getSTORE_NAME()
				+ ", getSTORE_ADDRESS()=" + getSTORE_ADDRESS()
				+ ", getSTORE_DESCRIPTION()=" + getSTORE_DESCRIPTION()
				+ ", getCONTACTOR_ADDRESS()=" + getCONTACTOR_ADDRESS()
				+ ", getTITLE()=" + getTITLE() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}

	/**
	 * Arguments follow the signature order, not field order: department name and person name come
	 * right after store address and before store description, and TITLE comes last. Because every
	 * parameter is a String, passing them in field-declaration order would compile and silently
	 * put values in the wrong fields.
	 */
	public OrderDetail(String iD, String oRDER_NO, String oRDER_DATE,
			String tYPE_CODE, String tYPE_NAME, String sTATUS,
			String sTATUS_NAME, String rEMARK, String cTIME, String uTIME,
			String pRICE, String cONTACTOR_PERSON, String cONTACTOR_PHONE,
			String rESERVATION_PERSON, String rESERVATION_TIME,
			String sTORE_ID, String sTORE_NAME, String sTORE_ADDRESS,
			String sDEPARTMENT_NAME, String sPERSON_NAME,
			String sTORE_DESCRIPTION, String cONTACTOR_ADDRESS,String TITLE) {
		super();
		ID = iD;
		ORDER_NO = oRDER_NO;
		ORDER_DATE = oRDER_DATE;
		TYPE_CODE = tYPE_CODE;
		TYPE_NAME = tYPE_NAME;
		STATUS = sTATUS;
		STATUS_NAME = sTATUS_NAME;
		REMARK = rEMARK;
		CTIME = cTIME;
		UTIME = uTIME;
		PRICE = pRICE;
		CONTACTOR_PERSON = cONTACTOR_PERSON;
		CONTACTOR_PHONE = cONTACTOR_PHONE;
		RESERVATION_PERSON = rESERVATION_PERSON;
		RESERVATION_TIME = rESERVATION_TIME;
		STORE_ID = sTORE_ID;
		STORE_NAME = sTORE_NAME;
		STORE_ADDRESS = sTORE_ADDRESS;
		STORE_DESCRIPTION = sTORE_DESCRIPTION;
		CONTACTOR_ADDRESS = cONTACTOR_ADDRESS;
		// sDEPARTMENT_NAME and sPERSON_NAME feed DEPARTMENT_NAME and PERSON_NAME; DEPARTMENT_ID
		// and PERSON_ID are left null.
		DEPARTMENT_NAME = sDEPARTMENT_NAME;
		PERSON_NAME = sPERSON_NAME;
		// The this. prefix is needed because the parameter TITLE shadows the field; a bare TITLE =
		// TITLE would only assign the parameter to itself and leave the field null.
		this.TITLE=TITLE;
	}

}
