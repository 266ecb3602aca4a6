package com.pelnemex.workshop.bean;

/**
 * An expert of a hospital department.
 */
public class ZhuanJiaName {

	/**
	 * Not Serializable, unlike CountyList, so it cannot go into an Intent extra as it stands.
	 */
	private String ID;
	private String NAME;

	public String getID() {
		return ID;
	}

	public String getNAME() {
		return NAME;
	}
}
