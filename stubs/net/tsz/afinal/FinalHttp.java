/*
 * Stand-in for afinal's HTTP client (afinal is not served by any registry here). It hands each
 * request on to the xUtils stand-in, HttpUtils, which does the HTTP work on a background thread
 * and calls back on the main thread; the body text goes to AjaxCallBack.onSuccess.
 */
package net.tsz.afinal;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.util.Map;

public class FinalHttp {

	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send(HttpMethod.GET, url, params, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send(HttpMethod.POST, url, params, callBack);
	}

	private <T> void send(final HttpMethod method, String url, AjaxParams params,
			final AjaxCallBack<T> callBack) {
		RequestParams requestParams = new RequestParams();
		// Unlike afinal, which accepts null params, this throws on null.
		for (Map.Entry<String, String> param : params.params.entrySet()) {
			if (method == HttpMethod.GET) {
				requestParams.addQueryStringParameter(param.getKey(), param.getValue());
			} else {
				requestParams.addBodyParameter(param.getKey(), param.getValue());
			}
		}
		new HttpUtils().send(method, url, requestParams, new RequestCallBack<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				callBack.onSuccess((T) responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callBack.onFailure(error, error.getExceptionCode(), msg);
			}
		});
	}
}
