/*
 * Stand-in for afinal's AjaxCallBack (afinal is not served by any registry here): FinalHttp calls
 * it on the main thread, handing the response body text to onSuccess.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
