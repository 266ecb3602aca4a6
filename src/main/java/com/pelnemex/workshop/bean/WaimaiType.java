package com.pelnemex.workshop.bean;

import java.io.Serializable;

/**
 * A takeaway shop of the store list; distance is text such as "1.2km".
 */
public class WaimaiType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ID;
	private String NAME;
	private String ADDRESS;
	private String PIC_URL;
	/**
	 * Kept as text with its unit, so comparing two values as strings does not order them by
	 * distance: "10km" sorts before "2km".
	 */
	private String distance;

	public String getID() {
		return ID;
	}

	public String getNAME() {
		return NAME;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public String getPIC_URL() {
		return PIC_URL;
	}

	public String getDistance() {
		return distance;
	}
}
