/*
 * Stand-in for xUtils 2's HTTP client (xUtils is not served by any registry here). Each request
 * runs on its own background thread over java.net.HttpURLConnection, which follows the JVM's
 * http.proxyHost / http.proxyPort; the callback runs on the main thread. Query parameters go on
 * the URL, body parameters as an application/x-www-form-urlencoded body.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, new RequestParams(), callBack);
	}

	/**
	 * Returns nothing in this stub and takes only String callbacks, unlike xUtils, whose send is
	 * generic over the result type and returns an HttpHandler that can cancel the request; each
	 * call here also starts its own thread instead of using a shared pool.
	 */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final ResponseInfo<String> response = request(method, url, params);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(response);
						}
					});
				} catch (final HttpException e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}, "HttpUtils").start();
	}

	private static ResponseInfo<String> request(HttpMethod method, String url, RequestParams params)
			throws HttpException {
		String query = params.getQueryString();
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				byte[] body = params.getBody().getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = connection.getResponseCode();
			if (code >= 300) {
				connection.disconnect();
				throw new HttpException(code, connection.getResponseMessage(), null);
			}
			String text = read(connection.getInputStream());
			connection.disconnect();
			return new ResponseInfo<String>(code, text);
		} catch (IOException e) {
			throw new HttpException(0, e.toString(), e);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
