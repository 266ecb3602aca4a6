package com.pelnemex.workshop.bean;

/**
 * The backend's answer with one result. resCode 1 means the token was refused and the caller logs
 * in again.
 */
public class BaseResponse<T> {

	/**
	 * Not Serializable, unlike BaseListResponse, so it cannot go into an Intent extra as it
	 * stands.
	 */
	private boolean success;
	private String message;
	private int resCode;
	private T result;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public T getResult() {
		return result;
	}
}
