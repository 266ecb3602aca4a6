/*
 * Stand-in for xUtils 2's ResponseInfo (xUtils is not served by any registry here): the status
 * code and body of an answered request.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final int statusCode;
	/**
	 * Only the status code and result are kept here, while the xUtils ResponseInfo also carries
	 * headers and the reason phrase.
	 */
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}

	@Override
	public String toString() {
		return "ResponseInfo [statusCode=" + statusCode + ", result=" + result + "]";
	}
}
