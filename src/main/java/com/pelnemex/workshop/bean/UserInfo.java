package com.pelnemex.workshop.bean;

/**
 * The logged-in user the backend answers a login with.
 */
public class UserInfo {

	/**
	 * The fields have getters but no setters, so this code can only read an instance.
	 */
	private String USERNAME;
	private String TOKEN;
	private String HEADER_IMAGE;

	public String getUSERNAME() {
		return USERNAME;
	}

	public String getTOKEN() {
		return TOKEN;
	}

	public String getHEADER_IMAGE() {
		return HEADER_IMAGE;
	}
}
