/*
 * Stand-in for xUtils 2's HttpRequest (xUtils is not served by any registry here): only the
 * HttpMethod names the app sends with.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * The xUtils HttpMethod also has PUT, DELETE, HEAD and other methods.
		 */
		GET, POST
	}
}
