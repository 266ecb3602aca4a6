package com.pelnemex.workshop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The backend's answer with a list of results. resCode 1 means the token was refused.
 */
public class BaseListResponse<T> implements Serializable {

	/**
	 * Serializable, but an instance serializes only when the elements of its result list are
	 * Serializable too.
	 */
	private boolean success;
	private String message;
	private int resCode;
	private List<T> result;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public List<T> getResult() {
		return result;
	}
}
