package com.pelnemex.workshop.bean;

/**
 * A hospital department, or a car type: an ID and its NAME.
 */
public class KeShiName {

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
