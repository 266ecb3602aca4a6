package com.pelnemex.workshop.bean;

import java.io.Serializable;

/**
 * A store of the store list: a restaurant to book a seat at, or a hospital.
 */
public class ShopList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ID;
	private String NAME;
	private String ADDRESS;
	/**
	 * Text, not a number. DingZuoAdapter shows it as it stands, followed by 元起.
	 */
	private String PRICE;
	private String PIC_URL;

	public String getID() {
		return ID;
	}

	public String getNAME() {
		return NAME;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public String getPRICE() {
		return PRICE;
	}

	public String getPIC_URL() {
		return PIC_URL;
	}
}
