/*
 * Stand-in for xUtils 2's HttpException (xUtils is not served by any registry here): the error a
 * failed request hands to RequestCallBack.onFailure, with the HTTP status code when there was one.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String msg, Throwable cause) {
		super(msg, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
