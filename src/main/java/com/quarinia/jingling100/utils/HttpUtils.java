/*
 * Sends form POST requests through the app's shared Volley queue and passes the reply text to a
 * PostCommentResponseListener. Each request is cached under the url joined with the params'
 * toString, so Connect and the cache path of postJson can find an earlier reply by the same key.
 * The listener always hears requestStarted first, then either requestCompleted or
 * requestEndedWithError. A cached reply is delivered at once, on the caller's thread.
 */
package com.quarinia.jingling100.utils;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;

import org.json.JSONException;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * 网络请求：参数以表单POST发送，请求带标签 "jingling100"。
 * 每次成功的回复按 地址+参数 缓存；useCache 为 true（无网络）时读取缓存的回复。
 */
public class HttpUtils {
	private static final String TAG = "jingling100";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static HttpUtils httpUtils;

	/**
	 * The single instance is created on the first call and returned on every later call.
	 */
	public static HttpUtils getInstace(Context context) {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	/**
	 * 是否有该请求的缓存
	 */
	public boolean Connect(String url, Map<String, String> params) {
		// The key must match getCacheKey below; for a one-entry map it is the url followed by
		// {id=5}, for example.
		return BaseApplication.getInstance().getRequestQueue().getCache().get(url + params) != null;
	}

	public void postJson(final String url, final Map<String, String> params, boolean useCache,
			final PostCommentResponseListener listener) {
		listener.requestStarted();
		// If there is no cached entry, a cache request falls through to the network.
		if (useCache) {
			Cache.Entry entry = BaseApplication.getInstance().getRequestQueue().getCache().get(url + params);
			if (entry != null) {
				// Stored bytes are decoded as UTF-8, matching how parseNetworkResponse read them.
				complete(listener, new String(entry.data, UTF8));
				return;
			}
		}
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				complete(listener, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Some Volley errors carry no message, so the error's toString is used instead.
				listener.requestEndedWithError(error.getMessage() != null ? error.getMessage() : error.toString());
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley form-encodes this map as the POST body.
				return params;
			}

			@Override
			public String getCacheKey() {
				// The same key as the cache lookups above.
				return url + params;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// The body is read as UTF-8 whatever charset the headers name; the cache entry is
				// built from the response's caching headers.
				return Response.success(new String(response.data, UTF8), HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		// The tag lets Volley's cancelAll find these requests.
		request.setTag(TAG);
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	private void complete(PostCommentResponseListener listener, String response) {
		try {
			// A JSONException thrown while the listener handles the reply is reported back to it
			// as an error, so each request still ends with a single outcome call.
			listener.requestCompleted(response);
		} catch (JSONException e) {
			listener.requestEndedWithError(e.getMessage());
		}
	}
}
