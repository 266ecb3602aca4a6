/*
 * Stand-in for afinal's AjaxParams (afinal is not served by any registry here): the parameters
 * FinalHttp sends, on the URL for get and as a form body for post.
 */
package net.tsz.afinal.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

	public final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		// A null key or value is stored here, where afinal skips the pair.
		params.put(key, value);
	}
}
