package com.pelnemex.workshop.bean;

import java.io.Serializable;

/**
 * A county or street of the area list.
 */
public class CountyList implements Serializable {

	/**
	 * Fixed version for serialization. Change it when the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String ID;
	private String NAME;

	public String getID() {
		return ID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}
}
